/*
 * Builds a localized system-message text from a type code and a display label. decode picks a
 * resource template by msgType and fills in label; for 190 and 187 it first reads a type byte and
 * a length-prefixed string from content and appends that string. Unknown types return null.
 */
package com.tencent.sc.utils;

import com.tencent.sc.R;

import com.tencent.qphone.base.util.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SysMsgDecoder
{
  public int type;
  public String payload;
  public String label;
  public String message;

  public SysMsgDecoder()
  {
  }

  /**
   * content becomes bytes in the platform default charset and the payload is decoded back the same
   * way. If content ends early, the caught EOFException leaves the already-created instance partly
   * filled with a null message.
   */
  public static SysMsgDecoder decode(String content, String label, int msgType)
  {
    SysMsgDecoder sysMsgDecoder = null;
    byte[] payload = content.getBytes();
    ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
    DataInputStream dis = new DataInputStream(inputStream);
    try {
      byte[] buffer = null;
      switch (msgType)
      {
      case 190:
        // one type byte, then a string prefixed by a one-byte length
        sysMsgDecoder = new SysMsgDecoder();
        sysMsgDecoder.type = dis.readUnsignedByte();
        // The length is one unsigned byte, so the payload holds at most 255 bytes.
        buffer = new byte[dis.readUnsignedByte()];
        dis.read(buffer);
        sysMsgDecoder.payload = new String(buffer);
        sysMsgDecoder.message = (String.format(BaseApplication.getContext().getString(R.string.become_friend_of), new Object[] { label }) + sysMsgDecoder.payload);
        break;
      case 191:
        sysMsgDecoder = new SysMsgDecoder();
        sysMsgDecoder.message = String.format(BaseApplication.getContext().getString(R.string.mutual_concern), new Object[] { label });
        break;
      case 189:
        sysMsgDecoder = new SysMsgDecoder();
        sysMsgDecoder.message = String.format(BaseApplication.getContext().getString(R.string.miss_you), new Object[] { label });
        break;
      case 188:
        sysMsgDecoder = new SysMsgDecoder();
        sysMsgDecoder.message = String.format(BaseApplication.getContext().getString(R.string.love_you), new Object[] { label });
        break;
      case 187:
        sysMsgDecoder = new SysMsgDecoder();
        sysMsgDecoder.type = dis.readUnsignedByte();
        buffer = new byte[dis.readUnsignedByte()];
        dis.read(buffer);
        sysMsgDecoder.payload = new String(buffer);
        sysMsgDecoder.message = (String.format(BaseApplication.getContext().getString(R.string.mutual_concern), new Object[] { label }) + sysMsgDecoder.payload);
      }

    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return sysMsgDecoder;
  }
}
