/*
 * Stores the background choice through the activity and then closes the screen, in that order.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;

/**
 * "Save": the chosen background is stored (for the peer or for every chat) and the screen closes.
 */
public class SaveClickListener implements View.OnClickListener
{
  final ChatBackgroundSettingActivity activity;

  public SaveClickListener(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  public void onClick(View paramView)
  {
    // Saved before finish, so the choice is stored even though the screen goes away right after.
    this.activity.saveBackgroundSetting();
    this.activity.finish();
  }
}
