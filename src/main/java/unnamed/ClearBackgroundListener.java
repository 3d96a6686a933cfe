/*
 * Stores an empty string as the background path and raises backgroundChanged so the choice is
 * saved with the rest. The grid then redraws so its selection marks follow the new value.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;

/**
 * "Clear" (per-peer mode): the peer's chat gets no background picture; saved with the other
 * choices.
 */
public class ClearBackgroundListener implements View.OnClickListener
{
  final ChatBackgroundSettingActivity activity;

  public ClearBackgroundListener(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.backgroundPath = "";
    this.activity.backgroundChanged = true;
    this.activity.gridAdapter.notifyDataSetChanged();
  }
}
