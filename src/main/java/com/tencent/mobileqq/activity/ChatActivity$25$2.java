/*
 * Filter used only for its side effect: it deletes every expired file in the listed directory,
 * whatever its name, and returns false so list() collects nothing.
 */
package com.tencent.mobileqq.activity;

import java.io.File;
import java.io.FilenameFilter;

class ChatActivity$25$2
  implements FilenameFilter
{
  final ChatActivity$25 outer;
  
  ChatActivity$25$2(ChatActivity$25 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public boolean accept(File dir, String name)
  {
    File file = new File(dir, name);
    // delete files older than seven days
    if ((file.exists()) && (file.lastModified() + 604800000L <= System.currentTimeMillis())) {
      file.delete();
    }
    return false;
  }
}
