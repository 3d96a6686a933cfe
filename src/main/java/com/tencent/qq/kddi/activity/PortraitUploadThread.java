/*
 * Runs the album upload off the main thread through the app's transfer controller, for the own
 * account uin.
 */
package com.tencent.qq.kddi.activity;

import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;

/**
 * Uploads a picture added to the own album (scale IMG_SCALE_ORG: an album picture, where the
 * portrait goes with AVATAR_SCALE_100). When it is sent, PortraitTransHandler asks for the card
 * again, which then holds the picture's key.
 */
public class PortraitUploadThread extends Thread
{
  final ProfileActivity activity;
  final String filePath;

  public PortraitUploadThread(ProfileActivity activity, String filePath)
  {
    this.activity = activity;
    this.filePath = filePath;
  }

  public void run()
  {
    // IMG_SCALE_ORG is narrowed to a byte, the type uploadAvatar takes.
    this.activity.app.getTransFileController().uploadAvatar(this.activity.app.accountUin, this.filePath, (byte)LbsPortraitUtil.IMG_SCALE_ORG);
  }
}
