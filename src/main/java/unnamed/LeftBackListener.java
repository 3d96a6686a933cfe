/*
 * Routes the tag editor's back button to the same handling the back key uses, so both paths behave
 * the same.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.EditTagActivity;

/**
 * The tag editor's back button: like the back key (changed tags ask whether to save first).
 */
public class LeftBackListener implements View.OnClickListener
{
  final EditTagActivity activity;

  public LeftBackListener(EditTagActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    this.activity.onBackEvent();
  }
}
