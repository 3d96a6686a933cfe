/*
 * Sets the minimum row height of the chat options dialog before each row is shown.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.widget.CustomAlertDialog$OnPrepareOptionMenuItem;

/**
 * Gives each row of the chat's options dialog a finger-sized height (44 dp).
 */
public class OptionMenuPrepareListener implements CustomAlertDialog$OnPrepareOptionMenuItem
{
  final ChatActivity activity;

  public OptionMenuPrepareListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onPrepareOptionMenuItem(View paramView)
  {
    // dp times density, truncated by the cast. For example, 1.5 gives 66 px and 1.33 gives 58.
    paramView.setMinimumHeight((int)(44.0F * ChatActivity.mDensity));
  }
}
