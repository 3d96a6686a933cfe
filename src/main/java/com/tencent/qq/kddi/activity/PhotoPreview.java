/*
 * Previews one picture and hands it back in the form the request type asks for. onCreate reads
 * requestType, turns the intent's data uri into a local file path with resolvePhotoPath, and
 * decodes a screen-sized bitmap with decodeFitted, used only for display. Clicks go through
 * onClick to one of three outcomes: cancel, a doodle result, or confirm. confirm branches on
 * requestType: it compresses and records a sent picture, writes a background setting, or passes
 * the path back. decodeFitted, makeThumb and saveSendRecord are static and use no activity fields,
 * so they can run without an instance.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.service.MobileQQService;
import com.tencent.qq.kddi.service.message.MessageCache;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the picture of the intent's data and hands it back for what the caller asked
 * ("requestType"):
 * <ul>
 * <li>1, 2 (ChatActivity: a photo taken or picked): "send" stores the picture as a sent message of
 * the chat "friendUin" / "curType" and returns "filePath" and "fileId" (the record's id); "doodle"
 * returns "phototodoodle", "photofilepath", "rotation"; cancelling returns
 * ChatActivity.CANCEL_SEND_PHOTO.</li>
 * <li>10 (ChatActivity: a new own emoticon): returns "filePath".</li>
 * <li>101 (ChatActivity.VIEW: a picture of the chat): "add to my emoticons" returns "requestType"
 * 12 and "filePath"; "doodle" as above.</li>
 * <li>16, 17 (ChatBackgroundSettingActivity: a photo as chat background): the picture, fitted to
 * the screen, becomes the background of the chat "background_uin", or of every chat without
 * it.</li>
 * <li>801, 802 (a photo for the own album): returns "changed" and "added_filepath"; 803, 804 (a
 * photo as own portrait): returns "avatar_changed" and "avatar_filepath".</li>
 * </ul>
 */
public class PhotoPreview extends IphoneTitleBarActivity implements View.OnClickListener
{
  /**
   * Request codes read from the "requestType" extra; in this class 12 is never read as a request,
   * only written back by confirm for a 101 request.
   */
  public static final int REQUEST_SHOT_PHOTO = 1;
  public static final int REQUEST_LOCAL_PHOTO = 2;
  public static final int REQUEST_CUSTOM_EMOTION = 10;
  public static final int REQUEST_KEEP_AS_EMOTION = 12;
  public static final int REQUEST_BACKGROUND_ALBUM = 16;
  public static final int REQUEST_BACKGROUND_CAMERA = 17;
  public static final int REQUEST_VIEW = 101;
  public static final int REQUEST_ALBUM_SHOT = 801;
  public static final int REQUEST_ALBUM_LOCAL = 802;
  public static final int REQUEST_PORTRAIT_SHOT = 803;
  public static final int REQUEST_PORTRAIT_LOCAL = 804;

  /**
   * -1 when the extra is missing, which takes the default branches: the confirm button reads
   * "use", cancel returns RESULT_CANCELED, and confirm returns RESULT_OK with an empty intent.
   */
  public int requestType;
  /**
   * Null when the uri could not be resolved to a file; the bitmap is then null too, so confirm and
   * doodle get disabled and never run with a missing path.
   */
  public String photoPath;
  private ImageView imageView;
  /**
   * Decoded for display only and recycled in onDestroy; no result carries it.
   */
  private Bitmap bitmap;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.photo_preview);
    setTitle(getString(R.string.photo_preview_title));
    this.requestType = getIntent().getIntExtra("requestType", -1);
    this.imageView = ((ImageView)findViewById(R.id.photo_preview_image));
    findViewById(R.id.photo_preview_cancel).setOnClickListener(this);
    Button confirm = (Button)findViewById(R.id.photo_preview_confirm);
    confirm.setOnClickListener(this);
    View doodle = findViewById(R.id.photo_preview_doodle);
    doodle.setOnClickListener(this);
    // Only 1, 2 and 101 show the doodle button; for other types this switch leaves its visibility
    // as the layout sets it.
    switch (this.requestType)
    {
    case REQUEST_SHOT_PHOTO:
    case REQUEST_LOCAL_PHOTO:
      doodle.setVisibility(View.VISIBLE);
      break;
    case REQUEST_VIEW:
      doodle.setVisibility(View.VISIBLE);
      confirm.setText(R.string.photo_preview_keep);
      break;
    default:
      confirm.setText(R.string.photo_preview_use);
    }

    // Resolved before decoding because BitmapFactory works on a path; a uri with no file behind it
    // is copied first.
    this.photoPath = resolvePhotoPath(getIntent().getData());
    if (this.photoPath != null)
    {
      DisplayMetrics dm = getResources().getDisplayMetrics();
      // The screen size is the target: a 4000x3000 photo on a 1080x1920 screen decodes with
      // inSampleSize 2, giving about 2000x1500.
      this.bitmap = decodeFitted(this.photoPath, dm.widthPixels, dm.heightPixels);
    }
    // A null bitmap covers both an unresolvable uri and an undecodable file; cancel stays usable
    // either way.
    if (this.bitmap == null)
    {
      Toast.makeText(this, R.string.photo_preview_failed, Toast.LENGTH_SHORT).show();
      confirm.setEnabled(false);
      doodle.setEnabled(false);
    }
    else
    {
      this.imageView.setImageBitmap(this.bitmap);
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // The view lets go of the bitmap before it is recycled, so it never draws a recycled bitmap.
    this.imageView.setImageBitmap(null);
    if (this.bitmap != null)
    {
      this.bitmap.recycle();
      this.bitmap = null;
    }
  }

  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.photo_preview_cancel)
    {
      cancel();
    }
    else if (id == R.id.photo_preview_doodle)
    {
      Intent data = new Intent();
      data.putExtra("phototodoodle", true);
      data.putExtra("photofilepath", this.photoPath);
      // The picture is handed over unrotated; rotation is always 0 here.
      data.putExtra("rotation", 0);
      setResult(RESULT_OK, data);
      finish();
    }
    else if (id == R.id.photo_preview_confirm)
    {
      confirm();
    }
  }

  protected boolean onBackEvent()
  {
    // Back takes the same path as the cancel button, so the caller gets the same cancel result
    // either way.
    cancel();
    return true;
  }

  private void cancel()
  {
    // The chat requests (1, 2, 10) report ChatActivity.CANCEL_SEND_PHOTO; every other type reports
    // RESULT_CANCELED.
    if ((this.requestType == REQUEST_SHOT_PHOTO) || (this.requestType == REQUEST_LOCAL_PHOTO) || (this.requestType == REQUEST_CUSTOM_EMOTION))
      setResult(ChatActivity.CANCEL_SEND_PHOTO);
    else
      setResult(RESULT_CANCELED);
    finish();
  }

  private void confirm()
  {
    // One result intent serves all branches; background requests (16, 17) and unknown types return
    // it empty with RESULT_OK.
    Intent data = new Intent();
    switch (this.requestType)
    {
    case REQUEST_SHOT_PHOTO:
    case REQUEST_LOCAL_PHOTO:
      String friendUin = getIntent().getStringExtra("friendUin");
      int curType = getIntent().getIntExtra("curType", 0);
      // The send copy goes to the path ImageUtil derives for this file; its directory is created
      // first so compressPicToSend can write there.
      String sendPath = ImageUtil.getToSendPicPath(this, Uri.fromFile(new File(this.photoPath)));
      new File(sendPath).getParentFile().mkdirs();
      String compressed = ImageUtil.compressPicToSend(this, this.photoPath, sendPath);
      // When compression gives no path, the original file is sent, recorded and returned instead.
      if (compressed == null)
        compressed = this.photoPath;
      // The thumbnail is made from the file actually sent, before the message record that names it
      // is stored.
      makeThumb(this, compressed);
      // The id saveSendRecord returns becomes the "fileId" extra.
      long fileId = saveSendRecord(this.app, friendUin, curType, compressed);
      data.putExtra("filePath", compressed);
      data.putExtra("fileId", fileId);
      data.putExtra("deleteImage", false);
      break;
    case REQUEST_CUSTOM_EMOTION:
      data.putExtra("filePath", this.photoPath);
      break;
    case REQUEST_VIEW:
      // A 101 result is relabelled as 12, so the caller handles it as keeping an emoticon rather
      // than as the view it started.
      data.putExtra("requestType", REQUEST_KEEP_AS_EMOTION);
      data.putExtra("filePath", this.photoPath);
      break;
    case REQUEST_BACKGROUND_ALBUM:
    case REQUEST_BACKGROUND_CAMERA:
      // A missing "background_uin" extra gives null, which saveBackground treats as every chat.
      saveBackground(getIntent().getStringExtra("background_uin"));
      break;
    case REQUEST_ALBUM_SHOT:
    case REQUEST_ALBUM_LOCAL:
      data.putExtra("changed", true);
      data.putExtra("added_filepath", this.photoPath);
      break;
    case REQUEST_PORTRAIT_SHOT:
    case REQUEST_PORTRAIT_LOCAL:
      data.putExtra("avatar_changed", true);
      data.putExtra("avatar_filepath", this.photoPath);
      break;
    }
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * The picture, fitted to the screen, is stored under background/ and becomes the chat
   * background of peerUin, or of every chat (the per-peer choices are dropped) when peerUin is
   * null; the same keys ChatBackgroundSettingActivity writes and ChatActivity reads.
   */
  private void saveBackground(String peerUin)
  {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    File dir = new File(AppConstants.SDCARD_PATH + "background/");
    dir.mkdirs();
    // The name carries a millisecond stamp, so a new background does not overwrite an earlier
    // background file.
    String target = dir.getPath() + "/custom_" + System.currentTimeMillis() + ".jpg";
    // Scaled to the screen size at JPEG quality 80.
    String path = ImageUtil.compressImageJpg(this, this.photoPath, target, dm.widthPixels, dm.heightPixels, 80);
    // If compression fails or leaves no file behind, the original picture's path is stored
    // instead.
    if ((path == null) || (!new File(path).exists()))
      path = this.photoPath;
    // One preferences file per account, named with the account; mode 0 is MODE_PRIVATE.
    SharedPreferences.Editor editor = getSharedPreferences("chat_background_path_" + this.app.getAccount(), 0).edit();
    if (peerUin == null)
    {
      // clear() drops every key of the file, including the changed flag; the flag is set again
      // below before the single commit.
      editor.clear();
      editor.putString("chat_uniform_bg", path);
    }
    else
    {
      editor.putString(peerUin, path);
    }
    // The flag is set in both branches; none of these edits reach the file until commit.
    editor.putBoolean("chat_background_changed", true);
    editor.commit();
  }

  /**
   * A local file for the uri: its path when it names one, else a copy of its content under
   * photo/. null when it cannot be read.
   */
  private String resolvePhotoPath(Uri uri)
  {
    if (uri == null)
      return null;
    String path = null;
    try
    {
      // An exception from the lookup is only logged; the copy below is the fallback.
      path = ImageUtil.getRealPathFromContentURI(this, uri);
    }
    catch (Exception e)
    {
      QLog.d("PhotoPreview", "no path for " + uri + ": " + e);
    }
    // A returned path that names no existing file is treated like no path at all.
    if ((path != null) && (new File(path).exists()))
      return path;
    try
    {
      InputStream in = getContentResolver().openInputStream(uri);
      File dir = new File(AppConstants.SDCARD_PATH + "photo/");
      dir.mkdirs();
      File copy = new File(dir, System.currentTimeMillis() + ".jpg");
      OutputStream out = new FileOutputStream(copy);
      byte[] buffer = new byte[4096];
      int n;
      // Copies in 4 KB chunks until read reports no more bytes.
      while ((n = in.read(buffer)) > 0)
        out.write(buffer, 0, n);
      out.close();
      in.close();
      return copy.getPath();
    }
    catch (Exception e)
    {
      // Any failure to open, create or copy yields null, which leaves the preview without a
      // bitmap.
      QLog.e("PhotoPreview", "cannot read " + uri + ": " + e);
      return null;
    }
  }

  /** The picture at path, subsampled so that it is not much larger than width x height. */
  static Bitmap decodeFitted(String path, int width, int height)
  {
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    // The first pass reads only the dimensions; no pixels are allocated.
    BitmapFactory.decodeFile(path, bounds);
    // A non-positive size means the file could not be read as an image.
    if ((bounds.outWidth <= 0) || (bounds.outHeight <= 0))
      return null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    // The sample size doubles while one more halving would still leave the image at least as wide
    // or as tall as the target. For 4000x3000 at 1080x1920: 2000 >= 1080 gives 2; then 1000 and
    // 750 are both below the target, so it stops at 2. A width or height of 0 skips scaling.
    while ((width > 0) && (height > 0) && ((bounds.outWidth / (options.inSampleSize * 2) >= width) || (bounds.outHeight / (options.inSampleSize * 2) >= height)))
      options.inSampleSize *= 2;
    // The second pass decodes the pixels through BitmapManager with the chosen sample size.
    return BitmapManager.decodeFile(path, options);
  }

  /** The thumbnail the chat list shows for the picture at path (ImageUtil.getThumbPath). */
  static void makeThumb(IphoneTitleBarActivity activity, String path)
  {
    // The thumb directory is created first so the thumbnail can be written; compressImagetoSize is
    // given 160 and 120 as the size.
    new File(AppConstants.SDCARD_PATH + "thumb/").mkdirs();
    ImageUtil.compressImagetoSize(activity, path, ImageUtil.getThumbPath(activity, Uri.parse(path)), 160, 120);
  }

  /**
   * Stores a picture as a sent message of the chat with uin (chat type type), like
   * ChatActivity's own records of sent files; returns the record's id.
   */
  static long saveSendRecord(QQAppInterface app, String uin, int type, String path)
  {
    MessageRecord record = new MessageRecord();
    record.selfuin = app.selfUin;
    record.frienduin = uin;
    record.senderuin = app.selfUin;
    // msg holds TransfileUtile's protocol data naming the local file, not text.
    record.msg = TransfileUtile.makeTransFileProtocolData(path, 0L, 1, true);
    // The time comes from MessageCache's corrected clock rather than the device clock.
    record.time = MessageCache.getMessageCorrectTime();
    // Marked read and sent, since it is the user's own outgoing message.
    record.isread = true;
    record.issend = true;
    record.istroop = type;
    // Takes the current value of the shared MobileQQService.seq counter and advances it, so
    // successive records get successive sequence numbers.
    record.msgseq = MobileQQService.seq++;
    // Added as a one-record batch for the own uin; the returned long is what confirm passes back
    // as fileId.
    return app.getMessageFacade().addMessages(new MessageRecord[] { record }, app.selfUin);
  }
}
