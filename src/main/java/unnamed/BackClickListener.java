/*
 * Every click goes to ChatBackgroundSettingActivity.onBackEvent whatever view was clicked, so this
 * exit shares one path with the back key.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;

/**
 * A click on the background setting screen outside its controls leaves it as back does (a
 * changed choice is saved).
 */
public class BackClickListener implements View.OnClickListener
{
  final ChatBackgroundSettingActivity activity;

  public BackClickListener(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.onBackEvent();
  }
}
