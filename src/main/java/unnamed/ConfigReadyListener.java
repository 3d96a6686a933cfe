/*
 * A Runnable that only calls loadBackgroundSettings. The thread it runs on is decided by the code
 * that posts or starts it, not by this class.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;

/**
 * Reads the stored background list and the current choice off the main thread, then asks the
 * server for a newer list.
 */
public class ConfigReadyListener implements Runnable
{
  final ChatBackgroundSettingActivity activity;

  public ConfigReadyListener(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  public void run()
  {
    this.activity.loadBackgroundSettings();
  }
}
