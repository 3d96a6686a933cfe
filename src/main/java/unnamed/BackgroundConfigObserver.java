/*
 * Handles two config events of the chat background screen: the result of an update check, and the
 * end of a download.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;
import com.tencent.qq.kddi.app.ConfigObserver;

/**
 * The background list's config: a newer list that was stored is read again; otherwise the
 * thumbnails still missing are fetched. A fetched thumbnail shows in the grid.
 */
public class BackgroundConfigObserver extends ConfigObserver
{
  final ChatBackgroundSettingActivity activity;

  public BackgroundConfigObserver(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  protected void onCheckUpdate(boolean isSuccess, boolean updated)
  {
    // A stored newer list is handed to app.execute as a ConfigReadyListener. Any result without an
    // update, including a failed check, goes to checkThumbnails.
    if (updated)
      this.activity.app.execute(new ConfigReadyListener(this.activity));
    else
      this.activity.checkThumbnails();
  }

  protected void onDownload(boolean isSuccess, String path)
  {
    // A failed download changes nothing. On success the grid binds its cells again, so the new
    // thumbnail file is decoded and shown.
    if (isSuccess)
      this.activity.gridAdapter.notifyDataSetChanged();
  }
}
