package com.tencent.qq.kddi.service.friendlist.storage;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.service.message.EmoWindow;

import java.io.ByteArrayOutputStream;

public class StorageUnreadMsgFriendInfo
{
  private static int seqcnt = 0;
  public static final String TABLE_RECENT_USER = "StotageUnreadMsgFriendInfo";
  private QQAppInterface app = (QQAppInterface)((BaseApplicationImpl)BaseApplication.getContext()).appInterface;
  
  private String getDisplayName(String paramString)
  {
    String str = app.getTroopName(paramString);
    if (str == null) {
      return paramString;
    }
    return str;
  }
  
  private String getDisplayNameOr(String paramString1, String paramString2)
  {
    String str = app.findTroopNickname(paramString1, paramString2);
    paramString1 = str;
    if (str == null) {
      paramString1 = paramString2;
    }
    return paramString1;
  }
  
  private static int getFriendGroupId()
  {
    return 0;
  }
  
  public static String getUnreadMessage(byte[] paramArrayOfByte, int paramInt)
  {
    String str = null;
    try
    {
      if (paramInt == 0)
      {
        str = EmoWindow.EmoCode2Symbol(new String(EmoWindow.encodeEmo(paramArrayOfByte), "utf-8"));
      }
      else
      {
        byte[] arrayOfByte = transTroopPhotoToMsg(paramArrayOfByte);
        str = EmoWindow.EmoCode2Symbol(new String(EmoWindow.encodeEmo(arrayOfByte), "utf-8"));
      }
    }
    catch (Exception localException) {}
    return str;
  }
  
  // Returns the length of the 0x15 segment starting at the offset, or 0 if there is none.
  static int parseGroupMsg0x15(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    int i;
    if (paramInt2 < 6)
    {
      i = 0;
    }
    else if (paramArrayOfByte[paramInt1] == 21 && (paramArrayOfByte[(paramInt1 + 1)] == 54 || paramArrayOfByte[(paramInt1 + 1)] == 55))
    {
      i = (paramArrayOfByte[(paramInt1 + 3)] - 48) * 10 + (paramArrayOfByte[(paramInt1 + 4)] - 48);
      if (i <= 0 || paramInt2 < i) {
        i = 0;
      } else if (paramArrayOfByte[(i + paramInt1 - 1)] != 65) {
        i = 0;
      }
    }
    else
    {
      i = 0;
    }
    return i;
  }
  
  public static byte[] transTroopPhotoToMsg(byte[] paramArrayOfByte)
  {
    int i = 0;
    int j = paramArrayOfByte.length;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    while (i < j)
    {
      if (paramArrayOfByte[i] == 21)
      {
        int k = parseGroupMsg0x15(paramArrayOfByte, i, j - i);
        if (k > 0)
        {
          try
          {
            localByteArrayOutputStream.write(BaseApplication.getContext().getString(2131361808).getBytes("utf-8"));
          }
          catch (Exception localException) {}
          i += k;
          continue;
        }
      }
      localByteArrayOutputStream.write(paramArrayOfByte[i]);
      i++;
    }
    return localByteArrayOutputStream.toByteArray();
  }
}
