/*
 * Wraps one uiHandler message kind as a Runnable. run builds the message and hands it straight to
 * dispatchMessage, so it is handled synchronously on the thread calling run rather than queued.
 */
package com.tencent.qq.kddi.activity;

import android.os.Message;

/**
 * Runs one of the UI handler's messages (what) at once, on the main thread.
 */
public class UiRunnable implements Runnable
{
  final ProfileActivity activity;
  final int what;

  public UiRunnable(ProfileActivity activity, int what)
  {
    this.activity = activity;
    this.what = what;
  }

  public void run()
  {
    Message msg = this.activity.uiHandler.obtainMessage(this.what);
    this.activity.uiHandler.dispatchMessage(msg);
  }
}
