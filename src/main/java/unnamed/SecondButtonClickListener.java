/*
 * Opens ProfileActivity on the signed-in account's own card.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * "Edit card" on an empty visitors or voters screen: the own card.
 */
public class SecondButtonClickListener implements View.OnClickListener
{
  final VisitorsActivity activity;

  public SecondButtonClickListener(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    Intent intent = new Intent(this.activity, ProfileActivity.class);
    // The extra carries the account from app.getAccount and the value 5; the profile screen reads
    // both from the "AllInOne" key.
    intent.putExtra("AllInOne", new ProfileActivity$AllInOne(this.activity.app.getAccount(), 5));
    this.activity.startActivity(intent);
  }
}
