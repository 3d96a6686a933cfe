/*
 * Background thread that clears expired files from two places: the photo directory, where only
 * ".encrypt" files are removed, and the secret-file directory, where files of any name are
 * removed. It does this with listing filters that delete files as they are visited.
 */
package com.tencent.mobileqq.activity;

import com.tencent.mobileqq.app.AppConstants;

import java.io.File;

class ChatActivity$25
  extends Thread
{
  final ChatActivity activity;
  
  ChatActivity$25(ChatActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // Priority 10 is Android's background level, so the sweep yields to the UI thread.
    android.os.Process.setThreadPriority(10);
    File photoDir = new File(AppConstants.SDCARD_PATH + "photo/");
    if ((photoDir.exists()) && (photoDir.isDirectory())) {
      photoDir.list(new ChatActivity$25$1(this));
    }
    File secretDir = new File(AppConstants.SDCARD_SECRETFILE_SAVE);
    if ((secretDir.exists()) && (secretDir.isDirectory())) {
      secretDir.list(new ChatActivity$25$2(this));
    }
  }
}
