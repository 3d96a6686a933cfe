/*
 * Handles taps in the background grid, where position 0 is a fixed photo cell and position n shows
 * pictureList entry n-1. A listed entry whose local file exists and is non-empty becomes the
 * activity's chosen background path and is highlighted. Otherwise, if no download is running and
 * the entry has a url, it is marked as downloading and an HTTP download to that same path starts.
 * The photo cell opens a two-item dialog, and the choice starts an album pick or a camera capture
 * under their request codes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.transfile.HttpDownloadFileProcessor;

import java.io.File;

/**
 * A cell of the background grid: the first offers a photo (from the album or taken now, then
 * shown in PhotoPreview); a listed background is chosen when its picture is here, else its
 * picture is downloaded first (TransHandler chooses it then).
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener
{
  final ChatBackgroundSettingActivity activity;

  public GridItemClickListener(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (paramInt == 0)
    {
      choosePhoto();
      return;
    }
    // Offset by one because position 0 is the photo cell; e.g. position 3 reads pictureList index
    // 2.
    PicInfo info = (PicInfo)this.activity.pictureList.get(paramInt - 1);
    File pic = new File(info.getPicPath());
    // A zero-length file counts as missing, so an empty picture goes down the download branch.
    if ((pic.exists()) && (pic.length() > 0L))
    {
      this.activity.backgroundPath = pic.getPath();
      this.activity.backgroundChanged = true;
      this.activity.highlightSelected(paramView);
    }
    else if ((!info.downloading) && (info.picUrl != null) && (info.picUrl.length() > 0))
    {
      // Set before the download starts, so a second tap while it runs starts no other download.
      info.downloading = true;
      // The target directory must exist before the processor writes the file.
      pic.getParentFile().mkdirs();
      new HttpDownloadFileProcessor(this.activity.app.getHttpCommunicator(), info.picUrl, pic.getPath()).start();
      // Redraws the grid so the entry's new downloading state can show.
      this.activity.gridAdapter.notifyDataSetChanged();
    }
  }

  private void choosePhoto()
  {
    String[] items = { this.activity.getString(R.string.background_from_album), this.activity.getString(R.string.background_from_camera) };
    new AlertDialog.Builder(this.activity).setTitle(R.string.background_photo).setItems(items, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // Item 0 is the album entry and item 1 the camera entry, in the order of the items array.
        if (which == 0)
        {
          Intent intent = new Intent("android.intent.action.GET_CONTENT");
          intent.setType("image/*");
          GridItemClickListener.this.activity.startActivityForResult(intent, ChatActivity.SELECT_CHAT_BACKGROUND_REQUEST);
        }
        else
        {
          File dir = new File(AppConstants.SDCARD_PATH + "photo/");
          dir.mkdirs();
          // The millisecond timestamp gives each capture its own file name. The uri is kept on the
          // activity so it outlives this dialog.
          GridItemClickListener.this.activity.cameraImageUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
          Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
          intent.putExtra("output", GridItemClickListener.this.activity.cameraImageUri);
          GridItemClickListener.this.activity.startActivityForResult(intent, ChatActivity.SNAPSHOT_CHAT_BACKGROUND_REQUEST);
        }
      }
    }).show();
  }
}
