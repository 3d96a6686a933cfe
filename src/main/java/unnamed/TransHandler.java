/*
 * Matches each transfer message to a picture in the activity's pictureList by file path. It then
 * updates that picture's downloading flag and the grid. A finished download also becomes the
 * activity's backgroundPath.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;

/**
 * The download of a background picture the user chose: once it is there it is the chosen
 * background; a failed one can be chosen again.
 */
public class TransHandler extends TransProcessorHandler
{
  final ChatBackgroundSettingActivity activity;

  public TransHandler(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    super(Looper.getMainLooper());
    this.activity = paramChatBackgroundSettingActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    FileMsg file = (FileMsg)paramMessage.obj;
    // Messages without a FileMsg or a path cannot be matched and are dropped.
    if ((file == null) || (file.filePath == null))
      return;
    PicInfo info = null;
    // The whole list is scanned, so if several pictures share the path the last one wins.
    for (int i = 0; i < this.activity.pictureList.size(); i++)
    {
      PicInfo pic = (PicInfo)this.activity.pictureList.get(i);
      if (file.filePath.equals(pic.getPicPath()))
        info = pic;
    }
    // A file that is not in the list is ignored.
    if (info == null)
      return;
    switch (paramMessage.what)
    {
    case FileMsg.STATUS_RECV_FINISHED:
      info.downloading = false;
      // backgroundChanged records that a new background was picked, alongside the path itself.
      this.activity.backgroundPath = info.getPicPath();
      this.activity.backgroundChanged = true;
      this.activity.gridAdapter.notifyDataSetChanged();
      break;
    case FileMsg.STATUS_RECV_CANCEL:
    // Cancel and error are handled alike: the flag clears so the picture can be chosen again, and
    // a toast is shown.
    case FileMsg.STATUS_RECV_ERROR:
      info.downloading = false;
      this.activity.gridAdapter.notifyDataSetChanged();
      Toast.makeText(this.activity, R.string.background_download_failed, Toast.LENGTH_SHORT).show();
      break;
    }
  }
}
