/*
 * Builds UniPacket requests to the "dloader" servant for three server functions and sends each
 * through a QZoneNetTask that reports back to this object. Each task carries a "typekey" in its
 * extras, and onCompleted uses it to pick the decoder for the bytes that onDataReceived gathered.
 * Good cooperate CMS and software lists go to the listener, and their raw response bytes are
 * written to per-type cache files under a fixed directory. GetCooperatelistfromlocation reads a
 * cached CMS file and stores its data version in a static per-type field, and requestCooperateCms
 * sends that value as preTime. The instance's response buffer and length are reset after
 * completion, failure or cancellation.
 */
package com.tencent.sc.wup;

import acs.CooperateCms;
import acs.ReqGetCooperateCms;
import acs.ReqGetSoftwaresOnTop;
import acs.ReqHeader;
import acs.ResCommon;
import acs.ResGetCooperateCms;
import acs.ResGetSoftwaresOnTop;
import acs.ResHeader;

import android.os.Build;
import android.os.Bundle;

import com.qq.jce.wup.UniPacket;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.net.QZoneNetListener;
import com.tencent.sc.net.QZoneNetTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UtilsWUP implements QZoneNetListener
{
  /**
   * Same value as the "typekey" given to cooperate CMS tasks.
   */
  public static final int GetCoop = 2;
  /**
   * Same value as the "typekey" given to getG_fByQua tasks.
   */
  public static final int GetT_id = 3;
  private static final String PkgEncodeName = "UTF-8";
  private static final String PkgServantName = "dloader";
  private static final byte ResponseCode_FormatError = 1;
  private static final byte ResponseCode_SUCCESS = 0;
  private static final byte ResponseCode_ServerFail = 2;
  /**
   * Same directory as the literal used for every cache file in this class.
   */
  public static final String path = "data/data/com.tencent.qq.kddi/";
  /**
   * Static counter shared by all instances, starting at 1. Every packet builder post-increments
   * it, including the make* methods that only encode.
   */
  private static int requestId = 1;
  /**
   * Data versions last read from each CMS type's cache file. Each stays 0 until that type's file
   * is read, and it becomes 0 again if the file has an empty body or a failed header.
   */
  private static long Retime22 = 0L;
  private static long Retime27 = 0L;
  private static long Retime28 = 0L;
  private static long Retime23 = 0L;
  private final int defaultFlag = 1;
  /**
   * Set by requestCooperateCms and read in onCompleted to choose the callback argument and the
   * cache file name.
   */
  private int cmsType;
  /**
   * Growing buffer for the current response. Its capacity can exceed receivedLength, which counts
   * the bytes actually written.
   */
  private byte[] responseData = null;
  private int receivedLength = 0;
  /**
   * May be null; onCompleted then still decodes responses but neither delivers nor caches them.
   */
  private wupListener listener;

  public final void setListener(wupListener listener)
  {
    this.listener = listener;
  }

  /**
   * Reads software.dat, which onCompleted writes for typekey 1, and decodes it. Returns null when
   * the file is missing or empty, when reading throws, or when decoding yields nothing.
   */
  private static ArrayList Getsoftwarelistfromlocation()
  {
    File file = new File("data/data/com.tencent.qq.kddi/", "software.dat");
    ArrayList list;
    if ((file.exists()) && (file.length() != 0L))
    {
      list = null;
      try
      {
        FileInputStream stream = new FileInputStream(file);
        byte[] data = new byte[stream.available()];
        stream.read(data);
        list = DecodePkgGetSoftwaresOnTop(data);
      }
      catch (FileNotFoundException e)
      {
      }
      catch (IOException e)
      {
      }
    }
    else
    {
      list = null;
    }
    return list;
  }

  /**
   * Returns the body's data version from a cached CMS response, or 0 for empty input or a header
   * that is missing or has a nonzero svrcode.
   */
  private static long getretime(byte[] data)
  {
    if ((data == null) || (data.length == 0))
      return 0L;
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.decode(data);
    ResHeader header = (ResHeader)packet.get("resHeader");
    if ((header == null) || (header.svrcode != 0))
      return 0L;
    return ((ResGetCooperateCms)packet.get("body")).getDataVersion();
  }

  /**
   * Types 22, 23, 27 and 28 each map to one file. Any other type returns null without touching the
   * version fields.
   */
  public static ArrayList GetCooperatelistfromlocation(int type)
  {
    ArrayList list = null;
    File file;
    // each CMS type is cached in its own file; the stored data version is kept for the next request
    switch (type)
    {
    case 22:
      file = new File("data/data/com.tencent.qq.kddi/", "daohang.dat");
      if ((file.exists()) && (file.length() != 0L))
      {
        try
        {
          FileInputStream stream = new FileInputStream(file);
          byte[] data = new byte[stream.available()];
          stream.read(data);
          // The version is stored before filtering, so it is kept even when every entry is
          // filtered out and the list comes back null. Example: a valid daohang.dat with version V
          // sets Retime22 to V, so the next requestCooperateCms(22) sends preTime V.
          Retime22 = getretime(data);
          list = DecodePkgGetCooperateCms(data);
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
      }
      break;
    case 23:
      file = new File("data/data/com.tencent.qq.kddi/", "tcsoftware.dat");
      if ((file.exists()) && (file.length() != 0L))
      {
        try
        {
          FileInputStream stream = new FileInputStream(file);
          byte[] data = new byte[stream.available()];
          stream.read(data);
          Retime23 = getretime(data);
          list = DecodePkgGetCooperateCms(data);
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
      }
      break;
    case 27:
      file = new File("data/data/com.tencent.qq.kddi/", "tcrecommd.dat");
      if ((file.exists()) && (file.length() != 0L))
      {
        try
        {
          FileInputStream stream = new FileInputStream(file);
          byte[] data = new byte[stream.available()];
          stream.read(data);
          Retime27 = getretime(data);
          list = DecodePkgGetCooperateCms(data);
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
      }
      break;
    case 28:
      file = new File("data/data/com.tencent.qq.kddi/", "qiangtui.dat");
      if ((file.exists()) && (file.length() != 0L))
      {
        try
        {
          FileInputStream stream = new FileInputStream(file);
          byte[] data = new byte[stream.available()];
          stream.read(data);
          Retime28 = getretime(data);
          list = DecodePkgGetCooperateCms(data);
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
      }
      break;
    default:
      list = null;
      break;
    }
    return list;
  }

  /**
   * Requests page 1 with 5 entries and sort type 1. The answer reaches onCompleted under typekey
   * 1.
   */
  private void requestSoftwaresOnTop()
  {
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.setRequestId(requestId++);
    packet.setServantName("dloader");
    packet.setFuncName("getSoftwaresOnTop");
    ReqHeader header = new ReqHeader();
    // The fixed prefix is followed by the device's Android release string, so a device reporting
    // "13" sends the prefix with "13" appended.
    StringBuffer qua = new StringBuffer().append("AQC_A1_01/100083&NA/000000&ADR&NA&Android").append(Build.VERSION.RELEASE);
    // Guid is the uin parsed as an int, or 0 when it is null or not numeric.
    header.setGuid(convertInt(AccountInfo.uin, 0));
    header.setQua(qua.toString());
    header.setVersion(1);
    header.setSid(AccountInfo.sid);
    packet.put("reqHeader", header);
    ReqGetSoftwaresOnTop body = new ReqGetSoftwaresOnTop();
    body.setPageno(1);
    body.setPagesize(5);
    body.setSorttype((byte)1);
    packet.put("body", body);
    byte[] data = packet.encode();
    QZoneNetTask task = new QZoneNetTask();
    task.listener = this;
    task.requestData = data;
    Bundle extras = new Bundle();
    extras.putInt("typekey", 1);
    task.extras = extras;
    task.start();
  }

  /**
   * preTime comes from the static version field for the type, so GetCooperatelistfromlocation must
   * run first for a nonzero value. Other types send 0.
   */
  public final void requestCooperateCms(int type)
  {
    // Overwritten on every call; onCompleted reads whatever value the latest call left here.
    this.cmsType = type;
    long preTime = 0L;
    if (type == 22)
      preTime = Retime22;
    else if (type == 23)
      preTime = Retime23;
    else if (type == 27)
      preTime = Retime27;
    else if (type == 28)
      preTime = Retime28;
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.setRequestId(requestId++);
    packet.setServantName("dloader");
    packet.setFuncName("getCooperateCms");
    ReqHeader header = new ReqHeader();
    StringBuffer qua = new StringBuffer().append("AQC_A1_01/100083&NA/000000&ADR&NA&Android").append(Build.VERSION.RELEASE);
    header.setGuid(convertInt(AccountInfo.uin, 0));
    header.setQua(qua.toString());
    header.setVersion(1);
    header.setSid(AccountInfo.sid);
    packet.put("reqHeader", header);
    ReqGetCooperateCms body = new ReqGetCooperateCms();
    body.setCmsType(type);
    body.setPreTime(preTime);
    packet.put("body", body);
    byte[] data = packet.encode();
    QZoneNetTask task = new QZoneNetTask();
    task.listener = this;
    task.requestData = data;
    Bundle extras = new Bundle();
    extras.putInt("typekey", 2);
    task.extras = extras;
    task.start();
  }

  /**
   * Sends only the header, with no body. The reply is decoded in onCompleted under typekey 3.
   */
  private void requestGfByQua()
  {
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.setRequestId(requestId++);
    packet.setServantName("dloader");
    packet.setFuncName("getG_fByQua");
    ReqHeader header = new ReqHeader();
    StringBuffer qua = new StringBuffer().append("AQC_A1_01/100083&NA/000000&ADR&NA&Android").append(Build.VERSION.RELEASE);
    header.setGuid(convertInt(AccountInfo.uin, 0));
    header.setQua(qua.toString());
    header.setVersion(1);
    header.setSid(AccountInfo.sid);
    packet.put("reqHeader", header);
    byte[] data = packet.encode();
    QZoneNetTask task = new QZoneNetTask();
    task.listener = this;
    task.requestData = data;
    Bundle extras = new Bundle();
    extras.putInt("typekey", 3);
    task.extras = extras;
    task.start();
  }

  /**
   * Returns the parsed value, or 0 when value is null or Integer.parseInt throws, for example on
   * "12a" or on a number beyond int range.
   */
  private static int convertInt(String value, int defaultValue)
  {
    int result = 0;
    try
    {
      if (value != null)
        result = Integer.parseInt(value);
    }
    catch (Exception e)
    {
    }
    return result;
  }

  /**
   * Encodes the same packet as requestSoftwaresOnTop without sending it.
   */
  private static byte[] makePkgGetSoftwaresOnTop()
  {
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.setRequestId(requestId++);
    packet.setServantName("dloader");
    packet.setFuncName("getSoftwaresOnTop");
    ReqHeader header = new ReqHeader();
    StringBuffer qua = new StringBuffer().append("AQC_A1_01/100083&NA/000000&ADR&NA&Android").append(Build.VERSION.RELEASE);
    header.setGuid(convertInt(AccountInfo.uin, 0));
    header.setQua(qua.toString());
    header.setVersion(1);
    header.setSid(AccountInfo.sid);
    packet.put("reqHeader", header);
    ReqGetSoftwaresOnTop body = new ReqGetSoftwaresOnTop();
    body.setPageno(1);
    body.setPagesize(5);
    body.setSorttype((byte)1);
    packet.put("body", body);
    return packet.encode();
  }

  /**
   * Encodes the same packet as requestCooperateCms, but the caller supplies preTime directly.
   */
  private static byte[] makePkgGetCooperateCms(int type, long preTime)
  {
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.setRequestId(requestId++);
    packet.setServantName("dloader");
    packet.setFuncName("getCooperateCms");
    ReqHeader header = new ReqHeader();
    StringBuffer qua = new StringBuffer().append("AQC_A1_01/100083&NA/000000&ADR&NA&Android").append(Build.VERSION.RELEASE);
    header.setGuid(convertInt(AccountInfo.uin, 0));
    header.setQua(qua.toString());
    header.setVersion(1);
    header.setSid(AccountInfo.sid);
    packet.put("reqHeader", header);
    ReqGetCooperateCms body = new ReqGetCooperateCms();
    body.setCmsType(type);
    body.setPreTime(preTime);
    packet.put("body", body);
    return packet.encode();
  }

  private static byte[] makePkgcommrequest()
  {
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    packet.setRequestId(requestId++);
    packet.setServantName("dloader");
    packet.setFuncName("getG_fByQua");
    ReqHeader header = new ReqHeader();
    StringBuffer qua = new StringBuffer().append("AQC_A1_01/100083&NA/000000&ADR&NA&Android").append(Build.VERSION.RELEASE);
    header.setGuid(convertInt(AccountInfo.uin, 0));
    header.setQua(qua.toString());
    header.setVersion(1);
    header.setSid(AccountInfo.sid);
    packet.put("reqHeader", header);
    return packet.encode();
  }

  /**
   * Returns null for empty input, a decode exception, or a header that is missing or has a nonzero
   * svrcode. Otherwise it returns the body's softs list.
   */
  private static ArrayList DecodePkgGetSoftwaresOnTop(byte[] data)
  {
    if ((data == null) || (data.length == 0))
      return null;
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    try
    {
      packet.decode(data);
    }
    catch (Exception e)
    {
      return null;
    }
    ResHeader header = (ResHeader)packet.get("resHeader");
    if ((header == null) || (header.svrcode != 0))
      return null;
    ResGetSoftwaresOnTop body = (ResGetSoftwaresOnTop)packet.get("body");
    return body.getSofts();
  }

  /**
   * Returns only the entries that pass the filter. Example: of three entries, one with a
   * 10-character url is dropped and two are returned.
   */
  public static ArrayList DecodePkgGetCooperateCms(byte[] data)
  {
    if ((data == null) || (data.length == 0))
      return null;
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    try
    {
      packet.decode(data);
    }
    catch (Exception e)
    {
      return null;
    }
    ResHeader header = (ResHeader)packet.get("resHeader");
    if ((header == null) || (header.svrcode != 0))
      return null;
    // A null list from the body skips the loop and leads to the null return below.
    ArrayList received = ((ResGetCooperateCms)packet.get("body")).getCooperateCms();
    ArrayList result = new ArrayList();
    if (received != null)
    {
      int size = received.size();
      for (int i = 0; i < size; i++)
      {
        CooperateCms cms = (CooperateCms)received.get(i);
        // keep only entries with a title and plausible link and picture URLs
        if ((cms.title == null) || (cms.title.length() <= 0) || (cms.url == null) || (cms.url.length() < 15) || (cms.picUrl == null) || (cms.picUrl.length() < 15))
          continue;
        result.add(cms);
      }
    }
    // Returns null rather than an empty list, which callers treat as no data.
    if (result.size() == 0)
      return null;
    return result;
  }

  /**
   * Returns 0 when decode throws, and -1 when the header is missing, svrcode is nonzero or the
   * body is missing. Otherwise it returns the body's cInt, so a cInt of 0 looks the same as a
   * decode failure.
   */
  private static int DecodePkgrecommdres(byte[] data)
  {
    UniPacket packet = new UniPacket();
    packet.setEncodeName("UTF-8");
    int result = 0;
    try
    {
      packet.decode(data);
    }
    catch (Exception e)
    {
      return result;
    }
    ResHeader header = (ResHeader)packet.get("resHeader");
    if (header == null)
    {
      result = -1;
    }
    else if (header.svrcode != 0)
    {
      result = -1;
    }
    else
    {
      ResCommon common = (ResCommon)packet.get("body");
      if (common == null)
        result = -1;
      else
        result = common.cInt;
    }
    return result;
  }

  @Override
  public final void onStarted()
  {
  }

  /**
   * Discards partial data so the next response starts at offset 0. The listener is not notified.
   */
  @Override
  public final void onCancelled()
  {
    this.responseData = null;
    this.receivedLength = 0;
  }

  /**
   * The buffer starts at 1024 bytes. The fast path needs the chunk to be strictly smaller than the
   * free space. Example: with 1000 of 1024 used and a 100-byte chunk, 100 < 24 fails, so the
   * buffer grows to 100 + 2048 = 2148, the old bytes are copied, and receivedLength becomes 1100.
   */
  @Override
  public final void onDataReceived(byte[] chunk, int length)
  {
    if (this.responseData == null)
      this.responseData = new byte[1024];
    if (length < this.responseData.length - this.receivedLength)
    {
      System.arraycopy(chunk, 0, this.responseData, this.receivedLength, length);
      this.receivedLength += length;
      return;
    }
    // grow the buffer before appending the chunk
    byte[] grown = new byte[length + 2 * this.responseData.length];
    System.arraycopy(this.responseData, 0, grown, 0, this.responseData.length);
    this.responseData = grown;
    System.arraycopy(chunk, 0, this.responseData, this.receivedLength, length);
    this.receivedLength += length;
  }

  /**
   * Same reset as onCancelled; the listener gets no callback on failure.
   */
  @Override
  public final void onFailed()
  {
    this.responseData = null;
    this.receivedLength = 0;
  }

  /**
   * Returns at once when no chunk arrived, and the listener is not called.
   */
  @Override
  public final void onCompleted(Bundle extras)
  {
    if (this.responseData == null)
      return;
    // "typekey": 1 = softwares on top, 2 = cooperate CMS, 3 = getG_fByQua
    switch (extras.getInt("typekey"))
    {
    case 1:
    {
      ArrayList softwares = DecodePkgGetSoftwaresOnTop(this.responseData);
      // Decoding happens before the listener check, but without a listener nothing is delivered or
      // cached.
      if (this.listener == null)
        break;
      if ((softwares != null) && (softwares.size() > 0))
      {
        // The listener is notified before the cache write. On an empty or failed decode, null is
        // delivered and the old cache file is left as it was.
        this.listener.onRecommendResponse(softwares);
        File file = new File("data/data/com.tencent.qq.kddi/", "software.dat");
        try
        {
          FileOutputStream stream = new FileOutputStream(file);
          // Raw response bytes are stored, so Getsoftwarelistfromlocation decodes them with the
          // same decoder.
          stream.write(this.responseData);
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
        break;
      }
      this.listener.onRecommendResponse(null);
      break;
    }
    case 2:
    {
      ArrayList cmsList = DecodePkgGetCooperateCms(this.responseData);
      if (this.listener == null)
        break;
      if ((cmsList == null) || (cmsList.size() == 0))
      {
        // The type is passed even on failure, so the listener can tell which request returned
        // nothing.
        this.listener.onWupResponse(null, this.cmsType);
        break;
      }
      this.listener.onWupResponse(cmsList, this.cmsType);
      String fileName = null;
      // Types other than 22, 23, 27 and 28 are still delivered but not cached.
      if (this.cmsType == 22)
        fileName = "daohang.dat";
      else if (this.cmsType == 23)
        fileName = "tcsoftware.dat";
      else if (this.cmsType == 27)
        fileName = "tcrecommd.dat";
      else if (this.cmsType == 28)
        fileName = "qiangtui.dat";
      if (fileName != null)
      {
        File file = new File("data/data/com.tencent.qq.kddi/", fileName);
        try
        {
          FileOutputStream stream = new FileOutputStream(file);
          stream.write(this.responseData);
        }
        catch (FileNotFoundException e)
        {
        }
        catch (IOException e)
        {
        }
      }
      break;
    }
    case 3:
      // The decoded result is discarded, and no listener callback follows.
      DecodePkgrecommdres(this.responseData);
      break;
    default:
      break;
    }
    // Clears the buffer so the next task's chunks start at offset 0.
    this.responseData = null;
    this.receivedLength = 0;
  }
}
