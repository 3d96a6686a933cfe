/*
 * Relayouts the background grid and then refreshes its adapter.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;

/**
 * The background list was read: the grid is sized for it and shows it (on the main thread).
 */
public class RefreshBackgroundRunnable implements Runnable
{
  final ChatBackgroundSettingActivity activity;

  public RefreshBackgroundRunnable(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  public void run()
  {
    // The layout is updated first, so the adapter's redraw uses the new grid size.
    this.activity.updateGridLayout();
    this.activity.gridAdapter.notifyDataSetChanged();
  }
}
