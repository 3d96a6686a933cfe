/*
 * Opens EditTagActivity with a plain Intent that carries no extras; it does not wait for a result,
 * so nothing comes back to the visitors screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.EditTagActivity;
import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * The third button of an empty visitors or voters screen: the tags of the own card.
 */
public class ThirdButtonClickListener implements View.OnClickListener
{
  final VisitorsActivity activity;

  public ThirdButtonClickListener(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.startActivity(new Intent(this.activity, EditTagActivity.class));
  }
}
