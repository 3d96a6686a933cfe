/*
 * Holds a list of URL entries keyed by a one-byte type, filled with built-in defaults and
 * replaceable from binary streams or the database. readPayload adds types 1 to 52 in order, so the
 * entry for type t sits at position t - 1. addItem, updateStruct and readStructs place entries by
 * that rule, while getUrl, getTitle and the other getters index positions directly. writeStructs
 * and readStructs move entries and their default flags in one record layout, and readStructs needs
 * the list already filled. insert, afterLoad and beforeSave keep one header row in qq_config plus
 * one qq_config_url row per entry.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.service.storageutil.Storageable;
import com.tencent.qq.kddi.utils.httputils.PkgTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class URLConf
  extends BaseConf
{
  /**
   * Written to both the StructType and subStructGroup columns of the header row.
   */
  private static final int URLCONF = 5;
  
  public URLConf(short paramShort, byte paramByte)
  {
    super(paramShort, paramByte);
  }
  
  /**
   * Leaves isDefault at its constructor value of true; the arrays are stored as given, not copied.
   */
  public final URLConf$URLStruct createStruct(byte paramByte, String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    URLConf$URLStruct localURLStruct = new URLConf$URLStruct(this);
    localURLStruct.urlType = paramByte;
    localURLStruct.titles = paramArrayOfString1;
    localURLStruct.urls = paramArrayOfString2;
    return localURLStruct;
  }
  
  /**
   * Like createStruct, but sets the default flag from the caller, as readStructs does with the
   * flag read from a stream.
   */
  private URLConf$URLStruct restoreStruct(byte paramByte, String[] paramArrayOfString1, String[] paramArrayOfString2, boolean paramBoolean)
  {
    URLConf$URLStruct localURLStruct = new URLConf$URLStruct(this);
    localURLStruct.urlType = paramByte;
    localURLStruct.titles = paramArrayOfString1;
    localURLStruct.urls = paramArrayOfString2;
    localURLStruct.isDefault = paramBoolean;
    return localURLStruct;
  }
  
  /**
   * Resets the object to its built-in state: usingDefaults true, no validity window (-1 for both
   * times) and a list rebuilt from scratch.
   */
  @Override
  public final void readPayload()
  {
    this.usingDefaults = true;
    this.startTime = -1L;
    this.endTime = -1L;
    this.items.clear();
    // Each block below makes parallel title and URL arrays and appends an entry whose type is one
    // more than the entry before it, so after the last block position i holds type i + 1.
    String[] localObject1 = new String[1];
    localObject1[0] = "";
    String[] localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=39";
    this.items.add(createStruct((byte)1, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=43";
    this.items.add(createStruct((byte)2, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://av.example/";
    this.items.add(createStruct((byte)3, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=42";
    this.items.add(createStruct((byte)4, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=40";
    this.items.add(createStruct((byte)5, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=101";
    this.items.add(createStruct((byte)6, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=0";
    this.items.add(createStruct((byte)7, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    // A few titles come from the app's string resources through the application context, so this
    // method needs that context to be available.
    localObject1[0] = BaseApplication.getContext().getString(2131362792);
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=33&autoReg=true";
    this.items.add(createStruct((byte)8, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = BaseApplication.getContext().getString(2131362793);
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=56&g_f=393";
    this.items.add(createStruct((byte)9, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://203.0.113.1:8080/mobile/upload_action.jsp";
    this.items.add(createStruct((byte)10, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://blog.example/mobile/blog_type.jsp";
    this.items.add(createStruct((byte)11, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://blog.example/mobile/add_blog_action.jsp";
    this.items.add(createStruct((byte)12, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://album.example/album/album_browser.jsp";
    this.items.add(createStruct((byte)13, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://blog.example/mobile/blog_getsum.jsp";
    this.items.add(createStruct((byte)14, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=44";
    this.items.add(createStruct((byte)15, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://blog.example/blog_type.jsp";
    this.items.add(createStruct((byte)16, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=77";
    this.items.add(createStruct((byte)17, (String[])localObject1, (String[])localObject2));
    // Type 18 has five title and URL pairs; getTitles and getUrls return all of them, while
    // getTitle and getUrl give only the first, e.g. position 17 gives the first of the five.
    localObject1 = new String[5];
    localObject1[0] = BaseApplication.getContext().getString(2131362794);
    localObject1[1] = BaseApplication.getContext().getString(2131362795);
    localObject1[2] = BaseApplication.getContext().getString(2131362796);
    localObject1[3] = BaseApplication.getContext().getString(2131362797);
    localObject1[4] = BaseApplication.getContext().getString(2131362798);
    localObject2 = new String[5];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=87";
    localObject2[1] = "http://forward.example:8080/forward.jsp?bid=1";
    localObject2[2] = "http://forward.example:8080/forward.jsp?bid=84&f=08BR";
    localObject2[3] = "http://forward.example:8080/forward.jsp?bid=45&f=08BR";
    localObject2[4] = "http://forward.example:8080/forward.jsp?bid=61";
    this.items.add(createStruct((byte)18, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=71";
    this.items.add(createStruct((byte)19, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://mobile.example/g/s?aid=mobile&c";
    this.items.add(createStruct((byte)20, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=75";
    this.items.add(createStruct((byte)21, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://blog.example/mobile/recommend.jsp";
    this.items.add(createStruct((byte)22, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=73";
    this.items.add(createStruct((byte)23, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=74";
    this.items.add(createStruct((byte)24, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=76";
    this.items.add(createStruct((byte)25, (String[])localObject1, (String[])localObject2));
    // Entries can hold several values with empty titles; here three host names share type 26.
    localObject1 = new String[3];
    localObject1[0] = "";
    localObject1[1] = "";
    localObject1[2] = "";
    localObject2 = new String[3];
    localObject2[0] = "portal.example";
    localObject2[1] = "soso.com";
    localObject2[2] = "mail.example";
    this.items.add(createStruct((byte)26, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://wap.example/g/blackParam?g_key=0&sid=0&3g_sid=0&mz_sid=0";
    this.items.add(createStruct((byte)27, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=69";
    this.items.add(createStruct((byte)28, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "";
    // Type 29 has an empty URL, so getUrl(28) returns an empty string just as an out-of-range
    // index does.
    this.items.add(createStruct((byte)29, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://active.example/active/login_error.jsp";
    this.items.add(createStruct((byte)30, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://active.example/active/gkey2sid.jsp";
    this.items.add(createStruct((byte)31, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://active.example/active/verify/verify.jsp";
    this.items.add(createStruct((byte)32, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=111&g_f=749";
    this.items.add(createStruct((byte)33, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=106";
    this.items.add(createStruct((byte)34, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=104";
    this.items.add(createStruct((byte)35, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://active.example/active/mobile/msgtrans/friend_list.jsp";
    this.items.add(createStruct((byte)36, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=110&g_f=748";
    this.items.add(createStruct((byte)37, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[4];
    localObject1[0] = "";
    localObject1[1] = "";
    localObject1[2] = "";
    localObject1[3] = "";
    localObject2 = new String[4];
    localObject2[0] = "http://kiss.example/active/browser_log.jsp";
    localObject2[1] = "http://kiss2.example/active/browser_log.jsp";
    localObject2[2] = "http://kiss3.example/active/browser_log.jsp";
    localObject2[3] = "http://kiss4.example/active/browser_log.jsp";
    this.items.add(createStruct((byte)38, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=127";
    this.items.add(createStruct((byte)39, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=125";
    this.items.add(createStruct((byte)40, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=126";
    this.items.add(createStruct((byte)41, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://status.example/function/monline.jsp";
    this.items.add(createStruct((byte)42, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[4];
    localObject1[0] = "";
    localObject1[1] = "";
    localObject1[2] = "";
    localObject1[3] = "";
    localObject2 = new String[4];
    localObject2[0] = "http://203.0.113.2/images/systemHead/";
    localObject2[1] = "http://203.0.113.3/images/systemHead/";
    localObject2[2] = "http://203.0.113.4/images/systemHead/";
    localObject2[3] = "http://203.0.113.5/images/systemHead/";
    this.items.add(createStruct((byte)43, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=116";
    this.items.add(createStruct((byte)44, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://active.example/active/upgrade.jsp";
    this.items.add(createStruct((byte)45, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=136";
    this.items.add(createStruct((byte)46, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=160";
    this.items.add(createStruct((byte)47, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://forward.example:8080/forward.jsp?bid=140";
    this.items.add(createStruct((byte)48, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[1];
    localObject1[0] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://active.example/active/MTT/channels/kjava/";
    this.items.add(createStruct((byte)49, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[4];
    localObject1[0] = BaseApplication.getContext().getString(2131362799);
    localObject1[1] = BaseApplication.getContext().getString(2131362802);
    localObject1[2] = BaseApplication.getContext().getString(2131362800);
    localObject1[3] = BaseApplication.getContext().getString(2131362801);
    localObject2 = new String[4];
    localObject2[0] = "http://wap.soso.com/search?t=input&type=web&g_f=882&key=";
    localObject2[1] = "http://www.google.cn/wml/search?mrestrict=wml&q=";
    localObject2[2] = "http://wap.baidu.com/s?tn=fwapadv&bd_page_type=0&word=";
    localObject2[3] = "http://p.yicha.cn/p/ms2.do?key=";
    this.items.add(createStruct((byte)50, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[2];
    localObject1[0] = "";
    localObject1[1] = "";
    localObject2 = new String[2];
    localObject2[0] = "http://203.0.113.6:28000";
    localObject2[1] = "http://203.0.113.7:28000";
    this.items.add(createStruct((byte)51, (String[])localObject1, (String[])localObject2));
    localObject1 = new String[2];
    localObject1[0] = "";
    localObject1[1] = "";
    localObject2 = new String[1];
    localObject2[0] = "http://bs.example:20000";
    this.items.add(createStruct((byte)52, (String[])localObject1, (String[])localObject2));
  }
  
  /**
   * Reads a full config: a header (short wcid, long seq, long startTime, long endTime, byte
   * configType), an int entry count, then per entry a type byte, an int pair count and that many
   * UTF title and URL pairs. Entries are appended in stream order and keep isDefault true.
   */
  private void readConf(DataInputStream paramDataInputStream)
    throws IOException
  {
    // Cleared before reading, so an IOException partway leaves only the entries read so far.
    this.usingDefaults = false;
    this.items.clear();
    this.wcid = paramDataInputStream.readShort();
    this.seq = paramDataInputStream.readLong();
    this.startTime = paramDataInputStream.readLong();
    this.endTime = paramDataInputStream.readLong();
    this.configType = paramDataInputStream.readByte();
    int j = paramDataInputStream.readInt();
    int i = 0;
    while (i < j)
    {
      byte k = paramDataInputStream.readByte();
      int m = paramDataInputStream.readInt();
      // Titles and URLs share one count, so both arrays always have the same length here.
      String[] arrayOfString1 = new String[m];
      String[] arrayOfString2 = new String[m];
      m = 0;
      while (m < arrayOfString1.length)
      {
        arrayOfString1[m] = paramDataInputStream.readUTF();
        arrayOfString2[m] = paramDataInputStream.readUTF();
        m += 1;
      }
      this.items.add(createStruct(k, arrayOfString1, arrayOfString2));
      i += 1;
    }
  }
  
  /**
   * Writes the layout readConf reads, but only for a non-default config with at least one item;
   * otherwise nothing is written at all.
   */
  private void writeConf(DataOutputStream paramDataOutputStream)
    throws IOException
  {
    if ((!this.usingDefaults) && (getItemCount() > 0))
    {
      paramDataOutputStream.writeShort(this.wcid);
      paramDataOutputStream.writeLong(this.seq);
      paramDataOutputStream.writeLong(this.startTime);
      paramDataOutputStream.writeLong(this.endTime);
      paramDataOutputStream.writeByte(this.configType);
      paramDataOutputStream.writeInt(this.items.size());
      int i = 0;
      while (i < this.items.size())
      {
        URLConf$URLStruct localObject = (URLConf$URLStruct)this.items.get(i);
        paramDataOutputStream.writeByte(localObject.urlType);
        // The pair count comes from urls, so titles must have at least as many elements as urls.
        paramDataOutputStream.writeInt(localObject.urls.length);
        int j = 0;
        while (j < localObject.urls.length)
        {
          paramDataOutputStream.writeUTF(localObject.titles[j]);
          paramDataOutputStream.writeUTF(localObject.urls[j]);
          j += 1;
        }
        i += 1;
      }
    }
  }
  
  @Override
  public final void clearItems() {}
  
  /**
   * Builds a new config from a qq_config row, reading wCID, dwSEQ, dwSTM, dwETM and cType by their
   * column positions (1, 2, 3, 4 and 6). Its items are not loaded here; afterLoad fills them.
   */
  @Override
  public final Storageable fromCursor(Cursor paramCursor)
  {
    URLConf localURLConf = new URLConf((short)0, (byte)0);
    localURLConf.wcid = paramCursor.getShort(1);
    localURLConf.seq = paramCursor.getLong(2);
    localURLConf.startTime = paramCursor.getLong(3);
    localURLConf.endTime = paramCursor.getLong(4);
    localURLConf.configType = ((byte)paramCursor.getShort(6));
    localURLConf.seq = paramCursor.getLong(2);
    return localURLConf;
  }
  
  /**
   * Returns the first URL at a list position, or "" when the position is outside the list.
   */
  public final String getUrl(byte paramByte)
  {
    String str = "";
    if ((paramByte >= 0) && (paramByte < this.items.size())) {
      str = ((URLConf$URLStruct)this.items.get(paramByte)).urls[0];
    }
    // These entries hold several mirror URLs; one of them is picked at random.
    if ((paramByte == 9) || (paramByte == 37) || (paramByte == 42) || (paramByte == 50)) {
      try
      {
        URLConf$URLStruct localURLStruct = (URLConf$URLStruct)this.items.get(paramByte);
        // The random index runs from 0 to one less than the array length; any exception here, such
        // as an out-of-range position, falls back to the value found above.
        int i = Math.abs(new Random().nextInt()) % localURLStruct.urls.length;
        return localURLStruct.urls[i];
      }
      catch (Exception localException) {}
    }
    return str;
  }
  
  /**
   * Returns the stored array itself, so changes by the caller change the entry; null for a
   * position outside the list.
   */
  public final String[] getUrls(byte paramByte)
  {
    if ((paramByte >= 0) && (paramByte < this.items.size())) {
      return ((URLConf$URLStruct)this.items.get(paramByte)).urls;
    }
    return null;
  }
  
  /**
   * Searches from the end and changes only the last entry whose type matches; if none matches,
   * nothing changes. The new arrays are stored as given, and the entry is always left with
   * isDefault false.
   */
  public final void updateStruct(int paramInt, String[] paramArrayOfString1, String[] paramArrayOfString2)
  {
    int j = this.items.size() - 1;
    // Example: paramInt 4 looks for type 5, which readPayload put at position 4.
    while (j >= 0)
    {
      URLConf$URLStruct localURLStruct = (URLConf$URLStruct)this.items.get(j);
      // The entry at position paramInt has the url type paramInt + 1.
      if (localURLStruct.urlType != (byte)(paramInt + 1))
      {
        j -= 1;
        continue;
      }
      if (localURLStruct.urls.length == paramArrayOfString2.length)
      {
        int i = 0;
        while (i < localURLStruct.urls.length)
        {
          if (!localURLStruct.urls[i].equalsIgnoreCase(paramArrayOfString2[i]))
          {
            localURLStruct.isDefault = false;
            break;
          }
          i += 1;
        }
      }
      else
      {
        localURLStruct.isDefault = false;
      }
      localURLStruct.titles = paramArrayOfString1;
      localURLStruct.urls = paramArrayOfString2;
      localURLStruct.isDefault = false;
      break;
    }
  }
  
  /**
   * Takes a list position; any position outside the list counts as default.
   */
  public final boolean isDefault(int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < this.items.size())) {
      return ((URLConf$URLStruct)this.items.get(paramInt)).isDefault;
    }
    return true;
  }
  
  /**
   * Reads one record per current item, each a type byte, an int pair count, that many UTF title
   * and URL pairs, and a boolean default flag. This is the layout writeStructs produces.
   */
  public final void readStructs(DataInputStream paramDataInputStream)
  {
    int i = 0;
    try
    {
      // The record count is not in the stream; it is taken from the current list size, so the list
      // must already hold the right number of entries, e.g. the 52 from readPayload.
      while (i < this.items.size())
      {
        byte k = paramDataInputStream.readByte();
        int m = paramDataInputStream.readInt();
        String[] arrayOfString1 = new String[m];
        String[] arrayOfString2 = new String[m];
        m = 0;
        while (m < arrayOfString1.length)
        {
          arrayOfString1[m] = paramDataInputStream.readUTF();
          arrayOfString2[m] = paramDataInputStream.readUTF();
          m += 1;
        }
        boolean bool = paramDataInputStream.readBoolean();
        URLConf$URLStruct localURLStruct = restoreStruct(k, arrayOfString1, arrayOfString2, bool);
        // Each record replaces the entry at position type - 1. A type outside the list throws, and
        // the catch below ends reading silently, keeping the records already applied.
        this.items.remove(k - 1);
        this.items.add(k - 1, localURLStruct);
        i += 1;
      }
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * Checks for an exact, case-sensitive match among the URLs at a list position. It returns false
   * when the position is outside the list, and also whenever the list has fewer than two items.
   */
  public final boolean containsUrl(int paramInt, String paramString)
  {
    boolean bool2 = false;
    boolean bool1 = bool2;
    if (paramInt >= 0)
    {
      bool1 = bool2;
      if (paramInt < this.items.size())
      {
        bool1 = bool2;
        if (this.items.size() > 1)
        {
          URLConf$URLStruct localURLStruct = (URLConf$URLStruct)this.items.get(paramInt);
          paramInt = 0;
          do
          {
            bool1 = bool2;
            if (paramInt >= localURLStruct.urls.length) {
              break;
            }
            // paramString must not be null here, or equals is called on null.
            bool1 = paramString.equals(localURLStruct.urls[paramInt]);
            if (bool1) {
              break;
            }
            paramInt += 1;
          } while (!bool1);
        }
      }
    }
    return bool1;
  }
  
  /**
   * Ensures the qq_config table exists, ignoring failures, and adds this config's header row. It
   * then inserts every item into qq_config_url through the item's own insert, which creates that
   * table too.
   */
  @Override
  public final long insert(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      paramSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config(_ID INTEGER PRIMARY KEY autoincrement,wCID INTEGER,dwSEQ INTEGER,dwSTM INTEGER,dwETM INTEGER,StructType INTEGER,cType INTEGER,subStructGroup INTEGER,memo BLOB);");
    }
    catch (Throwable localThrowable) {}
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("wCID", Short.valueOf(this.wcid));
    localContentValues.put("dwSEQ", Long.valueOf(this.seq));
    localContentValues.put("dwSTM", Long.valueOf(this.startTime));
    localContentValues.put("dwETM", Long.valueOf(this.endTime));
    // StructType and subStructGroup both store URLCONF (5).
    localContentValues.put("StructType", Integer.valueOf(URLCONF));
    localContentValues.put("cType", Byte.valueOf(this.configType));
    localContentValues.put("subStructGroup", Integer.valueOf(URLCONF));
    paramSQLiteDatabase.insert("qq_config", localContentValues);
    int i = 0;
    while (i < this.items.size())
    {
      ((Storageable)this.items.get(i)).insert(paramSQLiteDatabase);
      i += 1;
    }
    // Returns 1 whatever the inserts returned; the row ids from the database are dropped.
    return 1L;
  }
  
  /**
   * Replaces the list with every struct the query returns from qq_config_url, each built by
   * URLStruct.fromCursor with this config as owner. The getters index by position, so they rely on
   * the rows coming back in type order.
   */
  @Override
  public final void afterLoad()
  {
    List localList = StorageManager.instance().queryList(new URLConf$URLStruct(this), "qq_config_url", null, null, null, null, null, null);
    // A new list is made, so any earlier list is no longer the one in use.
    this.items = new ArrayList();
    int i = 0;
    while (i < localList.size())
    {
      this.items.add(localList.get(i));
      i += 1;
    }
  }
  
  /**
   * Writes each item's encoded titles and URLs back over the rows that match this config's type
   * and the item's type; the urlType and cType columns are left as they are.
   */
  @Override
  public final void beforeSave()
  {
    int i = 0;
    while (i < this.items.size())
    {
      URLConf$URLStruct localURLStruct = (URLConf$URLStruct)this.items.get(i);
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("title", PkgTools.stringArray2byteArray(localURLStruct.titles));
      localContentValues.put("url", PkgTools.stringArray2byteArray(localURLStruct.urls));
      // Arguments are passed as decimal strings, e.g. configType 3 and urlType 7 give {"3", "7"}.
      StorageManager.instance().updateRows(localURLStruct, "qq_config_url", localContentValues, "cType=? AND urlType=?", new String[] { this.configType + "", localURLStruct.urlType + "" });
      i += 1;
    }
  }
  
  /**
   * Returns the first title at a list position, or "" outside the list.
   */
  public final String getTitle(byte paramByte)
  {
    if ((paramByte >= 0) && (paramByte < this.items.size())) {
      return ((URLConf$URLStruct)this.items.get(paramByte)).titles[0];
    }
    return "";
  }
  
  /**
   * Returns the stored titles array itself, or null outside the list.
   */
  public final String[] getTitles(byte paramByte)
  {
    if ((paramByte >= 0) && (paramByte < this.items.size())) {
      return ((URLConf$URLStruct)this.items.get(paramByte)).titles;
    }
    return null;
  }
  
  /**
   * Puts a URLStruct at position urlType - 1, replacing what was there. Example: with 52 items,
   * type 5 replaces position 4, while type 0 or a type above 52 is ignored. Any argument that is
   * not a URLStruct fails the cast.
   */
  @Override
  public final void addItem(Object paramObject)
  {
    int i = ((URLConf$URLStruct)paramObject).urlType - 1;
    if ((i >= 0) && (i < this.items.size()))
    {
      this.items.remove(i);
      this.items.add(i, paramObject);
    }
  }
  
  /**
   * Writes every item in list order in the layout readStructs reads, with the default flag last.
   */
  public final void writeStructs(DataOutputStream paramDataOutputStream)
  {
    int i = 0;
    while (i < this.items.size())
    {
      URLConf$URLStruct localURLStruct = (URLConf$URLStruct)this.items.get(i);
      // An IOException skips only the rest of the current item, so a failed item can leave a
      // partial record in the stream before the next one.
      try
      {
        paramDataOutputStream.writeByte(localURLStruct.urlType);
        paramDataOutputStream.writeInt(localURLStruct.urls.length);
        int j = 0;
        while (j < localURLStruct.urls.length)
        {
          // titles[j] is read for every URL index, so titles must be at least as long as urls, or
          // an exception not caught here ends the method.
          paramDataOutputStream.writeUTF(localURLStruct.titles[j]);
          paramDataOutputStream.writeUTF(localURLStruct.urls[j]);
          j += 1;
        }
        paramDataOutputStream.writeBoolean(localURLStruct.isDefault);
      }
      catch (IOException localIOException) {}
      i += 1;
    }
  }
}
