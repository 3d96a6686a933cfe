/*
 * Holds one background's fields and builds its local file paths from the md5 values.
 */
package unnamed;

import com.tencent.qq.kddi.activity.ChatBackgroundSettingActivity;
import com.tencent.qq.kddi.app.AppConstants;

/**
 * One background of the chat background list (a Pic of the config file): its thumbnail and its
 * picture, each with the md5 that names the local copy.
 */
public class PicInfo
{
  final ChatBackgroundSettingActivity activity;
  public String thumbMd5;
  public String thumbUrl;
  public String picMd5;
  public String picUrl;
  /** The picture is being downloaded. */
  public boolean downloading;

  public PicInfo(ChatBackgroundSettingActivity paramChatBackgroundSettingActivity)
  {
    this.activity = paramChatBackgroundSettingActivity;
  }

  public final String getThumbPath()
  {
    // The file name is the md5 plus ".png"; for example, "ab" gives "ab.png" in the thumbnail
    // folder.
    return AppConstants.PATH_SYSTEM_BACKGROUND_THUMBNAIL + this.thumbMd5 + ".png";
  }

  /** The local copy of the picture, which a chosen background is saved as. */
  public final String getPicPath()
  {
    // The picture is a ".jpg" under SDCARD_PATH, in the folder "background/pic/".
    return AppConstants.SDCARD_PATH + "background/pic/" + this.picMd5 + ".jpg";
  }
}
