/*
 * Receives the service's answer about a verify code. On success it starts the profile screen's
 * album picture download again, and on failure it does nothing.
 */
package unnamed;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

import com.tencent.qq.kddi.activity.ProfileActivity;

/**
 * The answer to a verify code the file server asked for during a profile picture transfer: once
 * it is taken, the album pictures still missing are fetched again.
 */
public class VerifyCodeActionListener extends BaseActionListener
{
  final ProfileActivity activity;

  public VerifyCodeActionListener(ProfileActivity activity)
  {
    this.activity = activity;
  }

  public void onActionResult(FromServiceMsg msg)
  {
    if (msg.isSuccess()) {
      this.activity.downloadAlbumPics();
    }
  }
}
