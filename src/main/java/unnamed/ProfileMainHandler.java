/*
 * Bound to the main looper, so refreshUi always runs on the UI thread, whichever thread posts;
 * msg.what and the payload are never read.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.activity.ProfileActivity;

/**
 * Any message redraws the profile from its card.
 */
public class ProfileMainHandler extends Handler
{
  final ProfileActivity activity;

  public ProfileMainHandler(ProfileActivity activity)
  {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    this.activity.refreshUi();
  }
}
