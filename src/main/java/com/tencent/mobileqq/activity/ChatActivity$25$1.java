/*
 * Filter used only for its side effect: it deletes expired files whose names end in ".encrypt",
 * ignores all other names, and returns false so list() collects no names.
 */
package com.tencent.mobileqq.activity;

import java.io.File;
import java.io.FilenameFilter;

class ChatActivity$25$1
  implements FilenameFilter
{
  final ChatActivity$25 outer;
  
  ChatActivity$25$1(ChatActivity$25 outer)
  {
    this.outer = outer;
  }
  
  @Override
  public boolean accept(File dir, String name)
  {
    if ((name != null) && (name.endsWith(".encrypt")))
    {
      File file = new File(dir, name);
      // delete files older than seven days
      if ((file.exists()) && (file.lastModified() + 604800000L <= System.currentTimeMillis())) {
        file.delete();
      }
    }
    return false;
  }
}
