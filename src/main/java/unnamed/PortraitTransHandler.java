/*
 * Every transfer message passes one gate first: it must carry a FileMsg, the activity must be
 * live, and the profile type must be neither 4 nor 9. A pending verify code takes precedence over
 * the status. Finished, failed or cancelled receives drop the file's entry from downloadTasks
 * through forget, so the same key can be fetched again. Only finished transfers change the screen.
 */
package unnamed;

import android.os.Message;

import com.tencent.qq.kddi.activity.ProfileActivity;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.service.lbs.LBSUtil;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;

import java.io.File;

/**
 * Profile picture transfers (PortraitTransfileProcessor) while a profile is open: a file server
 * asking for a verify code gets one; a downloaded background becomes the header when it is the
 * card's; a downloaded album picture shows in the album; a sent picture (portrait or album) makes
 * the own card and head be asked for again, which then hold it.
 */
public class PortraitTransHandler extends TransProcessorHandler
{
  final ProfileActivity activity;

  public PortraitTransHandler(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    ProfileActivity a = this.activity;
    // Types 4 and 9 are left out here, as they are in the card checks of
    // ProfileFriendListObserver, so transfers never update those profiles.
    if ((!(msg.obj instanceof FileMsg)) || (a.isFinishing()) || (a.profileParams == null) || (a.profileParams.type == 4) || (a.profileParams.type == 9)) {
      return;
    }
    FileMsg fileMsg = (FileMsg)msg.obj;
    // A verify code is shown whatever status msg.what carries, and the message is not handled any
    // further.
    if (fileMsg.verifyCode != null)
    {
      a.showVerifyCode(fileMsg);
      return;
    }
    switch (msg.what)
    {
    case FileMsg.STATUS_RECV_FINISHED: 
      forget(fileMsg.filePath);
      if ((fileMsg.filePath != null) && (fileMsg.filePath.contains("/background/")))
      {
        // A background that is not the one named by the current card's vBackground is dropped, so
        // a late download of another background does not replace the header.
        if ((a.card != null) && (a.card.vBackground != null) && (fileMsg.filePath.equals(ProfileActivity.haveBackground(a.card.vBackground)))) {
          a.setWallpaperFromPath(fileMsg.filePath);
        }
      }
      else
      {
        // Any other finished receive is treated as an album picture, and message 17 goes to the
        // activity's UI handler.
        a.uiHandler.sendEmptyMessage(17);
      }
      break;
    case FileMsg.STATUS_RECV_ERROR: 
    case FileMsg.STATUS_RECV_CANCEL: 
      forget(fileMsg.filePath);
      break;
    case FileMsg.STATUS_SEND_FINISHED: 
      // Only a send made while one's own profile is open refreshes data; sends seen on someone
      // else's profile do nothing here.
      if (a.profileParams.uin.equals(a.app.getCurrentUin())) {
        // the own head may be new: it is asked for again, however lately it was
        FriendListHandler friends = (FriendListHandler)a.app.getBusinessHandler("friendlist");
        // Removing the uin from requestedUins drops the record that it was already asked for, so
        // the head request is made again; without a card, face id 0 is sent.
        friends.requestedUins.remove(a.profileParams.uin);
        friends.addHeadRequest(a.profileParams.uin, a.card != null ? a.card.nFaceID : 0);
        LBSUtil.getMakeFriendsCard(a.app.getServiceHelper(), a.app.getCurrentUin(), (byte)1, 0);
      }
      break;
    }
  }

  /** The download of this file (keyed by its file key, the name without ".jpg") is over. */
  private void forget(String filePath)
  {
    if ((filePath == null) || (this.activity.downloadTasks == null)) {
      return;
    }
    // Only the last part of the path is used: e.g. /x/album/ab12.jpg gives the key ab12, and a
    // name without ".jpg" is used whole.
    String name = new File(filePath).getName();
    if (name.endsWith(".jpg")) {
      name = name.substring(0, name.length() - 4);
    }
    this.activity.downloadTasks.remove(name);
  }
}
