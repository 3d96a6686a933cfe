/*
 * Manages one picture-or-ad configuration: a list of PicStruct entries whose handling depends on
 * configType (6 and 7 get built-in entries, 8 holds downloaded ad pictures, 9 a flash logo file).
 * readPayload resets the list for the type, and insertStruct starts HTTP downloads of .png
 * addresses. handleResponse or saveImage then match the fetched URL to an entry by prefix and
 * write the bytes under the app files directory. The header row lives in qq_config and the entries
 * in qq_config_pic; afterLoad reloads entries by cType and beforeSave updates or inserts them.
 * pendingAdCount links the ad downloads, so that ContactActivity's handler gets one delayed
 * message once the count falls back to zero.
 */
package com.tencent.qq.kddi.config.struct;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.config.Config;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.service.storageutil.Storageable;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.utils.httputils.HttpMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PicAndAdConf extends BaseConf implements ImgConfHandler
{
  public static final int PICANDADCONF = 1;
  /**
   * Name of the entry table. The same name also appears literally in the SQL strings and queries
   * below, so renaming it means changing every one.
   */
  public static final String SUBTABLENAME = "qq_config_pic";
  public boolean enabled2 = true;
  /**
   * Number of ad image downloads still outstanding; raised in deleteImage and lowered on each
   * stored or failed ad image, and the contact screen refresh is posted only when it returns to zero.
   */
  public int pendingAdCount=0;

  /**
   * Both arguments are handed to BaseConf unchanged. fromCursor passes zeros here and then fills
   * the fields from the row.
   */
  public PicAndAdConf(short paramShort, byte paramByte)
  {
    super(paramShort, paramByte);
  }

  /**
   * Builds an entry with no image bytes and cType 3. readPayload uses it with ids -1, -2 and so on
   * for the built-in entries of types 6 and 7.
   */
  public final PicAndAdConf$PicStruct createStruct(long paramLong, String paramString1, String paramString2, String paramString3)
  {
    PicAndAdConf$PicStruct localPicStruct = new PicAndAdConf$PicStruct(this);
    localPicStruct.id = paramLong;
    localPicStruct.description = paramString1;
    localPicStruct.imageAddress = paramString2;
    localPicStruct.imageData = null;
    localPicStruct.adStr = paramString3;
    localPicStruct.cType = 3;
    return localPicStruct;
  }

    /**
     * Like createStruct, but also sets imagePath, time and weight, which are the fields only
     * configType 8 persists. imageData stays null from the constructor.
     */
    public final PicAndAdConf$PicStruct createTimedStruct(long cID , String description , String imageAddress ,String adStr
            ,String iamgePath , int time ,short weight){
        PicAndAdConf$PicStruct tmpStruct = new PicAndAdConf$PicStruct(this);
        tmpStruct.id = cID;
        tmpStruct.description = description;
        tmpStruct.imageAddress = imageAddress;
        tmpStruct.adStr = adStr;
        tmpStruct.cType = 3;
        tmpStruct.imagePath = iamgePath;
        tmpStruct.time = time;
        tmpStruct.weight = weight;
       return tmpStruct;

    }
  /**
   * Variant that attaches image bytes already in hand, so getBitmap can decode them without a
   * file.
   */
  private PicAndAdConf$PicStruct createByteStruct(long paramLong, String paramString1, String paramString2, byte[] paramArrayOfByte, String paramString3)
  {
    PicAndAdConf$PicStruct localPicStruct = new PicAndAdConf$PicStruct(this);
    localPicStruct.id = paramLong;
    localPicStruct.description = paramString1;
    localPicStruct.imageAddress = paramString2;
    localPicStruct.imageData = paramArrayOfByte;
    localPicStruct.adStr = paramString3;
    localPicStruct.cType = 3;
    return localPicStruct;
  }

  /**
   * Sets the same fields as createTimedStruct; both leave imageData null.
   */
  public final PicAndAdConf$PicStruct createScheduledStruct(long paramLong, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, short paramShort)
  {
    PicAndAdConf$PicStruct localPicStruct = new PicAndAdConf$PicStruct(this);
    localPicStruct.id = paramLong;
    localPicStruct.description = paramString1;
    localPicStruct.imageAddress = paramString2;
    localPicStruct.adStr = paramString3;
    localPicStruct.cType = 3;
    localPicStruct.imagePath = paramString4;
    localPicStruct.time = paramInt;
    localPicStruct.weight = paramShort;
    return localPicStruct;
  }

  @Override
  public void readPayload()
  {

    // Every call resets the config to enabled with no validity window (start and end -1) and an
    // empty list, then fills it by type. Types other than 6 and 7 finish with no entries.
    enabled = true;
    startTime = -1L;
    endTime = -1L;
    items.clear();
    switch (configType)
    {
      case 6:
        // Each built-in entry has an empty imageAddress and an adStr made of KEY=value pairs
        // joined by &. Their ids run from -1 down to -12, and getImageSize returns these ids
        // unchanged for type 6.
        items.add(createStruct(-1L, BaseApplication.getContext().getString(2131362772), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?g_q=1%26bid=0&RESPCONTENTS="));
        items.add(createStruct(-2L, BaseApplication.getContext().getString(2131362941), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?bid=4%26g_q=1%26cid=mq08&RESPCONTENTS="));
        items.add(createStruct(-3L, BaseApplication.getContext().getString(2131362773), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?g_q=1%26bid=61&RESPCONTENTS="));
        items.add(createStruct(-4L, BaseApplication.getContext().getString(2131362774), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=LOCAL&RESPDEST=7&RESPCONTENTS="));
        items.add(createStruct(-5L, "QQ", "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=LOCAL&RESPDEST=1&RESPCONTENTS="));
        items.add(createStruct(-6L, BaseApplication.getContext().getString(2131362775), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?bid=56&g_f=393&RESPCONTENTS="));
        items.add(createStruct(-7L, BaseApplication.getContext().getString(2131362776), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?g_q=1%26bid=6&RESPCONTENTS="));
        items.add(createStruct(-8L, BaseApplication.getContext().getString(2131362564), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=LOCAL&RESPDEST=5&RESPCONTENTS="));
        items.add(createStruct(-9L, BaseApplication.getContext().getString(2131362777), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?from%3DQQ_tx_UA_2008b1_0%26bid%3D113%26g_q%3D1&RESPCONTENTS="));
        items.add(createStruct(-10L, BaseApplication.getContext().getString(2131362565), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?g_q=1%26bid=41&RESPCONTENTS="));
        items.add(createStruct(-11L, BaseApplication.getContext().getString(2131362778), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?g_q=1%26bid=49&RESPCONTENTS="));
        items.add(createStruct(-12L, BaseApplication.getContext().getString(2131362779), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?g_q=1%26bid=13&RESPCONTENTS="));
        break;
        case 7:
            items.add(createStruct(-1L, BaseApplication.getContext().getString(2131362277), "", "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=http://fwd.example:8080/forward.jsp?from=QQ_tx_UA_2008b1_0&bid=0"));
            break;

        case 8:{
            // Type 8 clears stored ad rows and the ADPic directory, so that later downloads start
            // from an empty set.
            ensureTable();
            break;
        }
        case 9:
        {
            // Type 9 removes the stored flash logo file. A failing delete is ignored, and the
            // switch ends either way.
            File localFile1 = new File(BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/flashlogo.png");
            try
            {
                if (localFile1.exists())
                    localFile1.delete();
                break;
            }

            catch (Exception localException2)
            {
                break;
            }
        }
        default:
            break;

    }
  }

  /**
   * Creates qq_config if needed, then deletes every qq_config_pic row with this configType, and
   * finally deletes the whole ADPic directory. The file removal has its own try, so a database
   * failure still lets the files be deleted.
   */
  public final void ensureTable()
  {
    try
    {
      StorageManager.instance();

      SQLiteDatabase localSQLiteDatabase = StorageManager.getWritableDatabase();
      try
      {
        localSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config(_ID INTEGER PRIMARY KEY autoincrement,wCID INTEGER,dwSEQ INTEGER,dwSTM INTEGER,dwETM INTEGER,StructType INTEGER,cType INTEGER,subStructGroup INTEGER,memo BLOB);");
      }
      catch (Throwable localThrowable)
      {
      }
      StorageManager.instance();

      // The selection argument is the type as text; for example, configType 8 gives the argument
      // "8".
      StorageManager.getWritableDatabase().delete("qq_config_pic", "cType=?", new String[] { "" + (int) this.configType });
    }
    catch (Exception localException1)
    {
    }
    File localFile = new File(BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/ADPic");
    try
    {
      deleteRecursively(localFile);
    }
    catch (Exception localException2)
    {
    }
  }

  /**
   * Deletes depth first, removing children before their directory, because File.delete does not
   * remove a non-empty directory. A directory whose listing comes back null is left in place.
   */
  private void deleteRecursively(File paramFile)
  {
    if (!paramFile.exists())
      return;
    if (paramFile.isFile())
      paramFile.delete();
    else if (paramFile.isDirectory())
    {
      File[] arrayOfFile = paramFile.listFiles();
      if (arrayOfFile == null)
        return;
      for (int i = 0; i < arrayOfFile.length; i++)
        deleteRecursively(arrayOfFile[i]);
    }
    paramFile.delete();
  }

  /**
   * Maps an address to the form used for requests or files, based on the kind byte. Kind 1 adds a
   * leading slash ("a.png" becomes "/a.png"), and kind 2 is returned unchanged. Kind 3 adds a
   * screen-dependent .png suffix to http addresses that do not already end in .png. Anything else,
   * including a kind-3 address that is not http or already ends in .png, is returned as given.
   */
  @Override
  public final String getLocalImgPath(String paramString, byte paramByte)
  {
    switch (paramByte)
    {
    case 1:
      if (!paramString.startsWith("/"))
        return "/" + paramString;
      break;
    case 2:
      return paramString;
    case 3:
      if (paramString.startsWith("http://") && !paramString.endsWith(".png"))
      {
          if(this.configType == 6)
              return paramString + "_" + (int) Config.UI_MATRIX_STYLE + "_" + (int) Config.SCREEN_SIZE_TYPE + ".png";
          else if( this.configType == 8)
              return paramString + "_" + (Config.SCREEN_SIZE_TYPE-2) + ".png";
          else
              return paramString + "_" + (int) Config.SCREEN_SIZE_TYPE + ".png";
      }
      break;
    default:
      break;
    }
    return paramString;
  }

  @Override
  public final void insertStruct(String paramString)
  {
     // Only http addresses ending in .png are fetched. Each request raises pendingAdCount by one,
     // whatever the config type, while the count is lowered again only on the type-8 paths of
     // saveImage, handleResponse and handleError.
     if ((paramString != null) && (paramString.startsWith("http://")) && (paramString.endsWith(".png")))
     {
        this.pendingAdCount += 1;
        Config.httpComm.sendRequest(new HttpMsg(paramString, null, this, true));
     }
 }

  @Override
  public final void saveImage(String paramString, byte[] paramArrayOfByte)
  {
    // Empty or null bytes or URL return at once, without touching pendingAdCount.
    if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 0) || (paramString == null) || (paramString.length() <= 0))
      return;
    for (int i = 0; i < this.items.size(); i++)
    {
        PicAndAdConf$PicStruct localPicStruct = (PicAndAdConf$PicStruct)this.items.get(i);
        // The first entry whose imageAddress is a prefix of the URL takes the bytes, and later
        // matches are not reached. An entry with an empty imageAddress matches any URL.
        if (!paramString.startsWith(localPicStruct.imageAddress))
            continue;
        // Type 9 writes the bytes to flashlogo.png, and that imagePath is what getBitmap later
        // decodes while the logo is inside its window.
        if (this.configType == 9)
        {
              localPicStruct.imagePath = (BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/flashlogo.png");
              saveFlashPic(paramArrayOfByte, localPicStruct.imagePath, this.startTime);
              return;
        }
        if (this.configType == 8)
        {
           // Type 8 stores the bytes as ADPic/<id>; for example, entry id 42 goes to ADPic/42. The
           // count is lowered even when saveADPic reports failure.
           saveADPic(paramArrayOfByte, String.valueOf(localPicStruct.id));
           this.pendingAdCount -= 1;
           // all pending ad images are stored: let the contact screen refresh
           if(this.pendingAdCount==0){
               QQAppInterface.getHandler(ContactActivity.class).sendEmptyMessageDelayed(1011 , 2000L);
           }
        }
        // For other types, the matching entry ends the loop without saving anything.
        return;
    }
  }

  /**
   * Deletes and recreates the file so no old bytes remain, even though the stream opens in append
   * mode. paramLong is stored as logoStartTime in the mobileQQ preferences only after the write
   * succeeds. Any exception ends the method silently.
   */
  private static void saveFlashPic(byte[] paramArrayOfByte, String paramString, long paramLong)
  {
    File localFile = new File(paramString);
    try
    {
      if (!localFile.exists())
      {
        localFile.createNewFile();
      }
      else
      {
        localFile.delete();
        localFile.createNewFile();
      }
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile, true);
      localFileOutputStream.write(paramArrayOfByte);
      localFileOutputStream.flush();
      localFileOutputStream.close();

      SharedPreferences localSharedPreferences = Config.app.getRuntime().getSharedPreferences("mobileQQ", 0);
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putLong("logoStartTime", paramLong);
      localEditor.commit();
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Creates ADPic if it is absent and replaces the file named by paramString. Returns true only
   * when the write and close finished without an exception.
   */
  private static boolean saveADPic(byte[] paramArrayOfByte, String paramString)
  {
    boolean bool = false;
    File localFile1 = new File(BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/ADPic");
    File localFile2 = new File(BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/ADPic/" + paramString);
    try
    {
      if (!localFile1.exists())
        localFile1.mkdirs();
      if (!localFile2.exists())
      {
        localFile2.createNewFile();
      }
      else
      {
        localFile2.delete();
        localFile2.createNewFile();
      }
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile2, true);
      localFileOutputStream.write(paramArrayOfByte);
      localFileOutputStream.flush();
      localFileOutputStream.close();
      bool = true;
    }
    catch (Exception localException)
    {
    }
    return bool;
  }

  @Override
  public final Bitmap getBitmap(int paramInt)
  {
    // An index out of range gives null. cType 1 decodes imageAddress as a file path, cType 3 uses
    // imagePath or imageData, and any other cType gives null.
    if ((paramInt >= 0) && (paramInt < this.items.size()))
    {
      PicAndAdConf$PicStruct localPicStruct = (PicAndAdConf$PicStruct)this.items.get(paramInt);
      switch (localPicStruct.cType)
      {
      default:
          break;
      case 1:
        try
        {
          Bitmap localBitmap3 = BitmapManager.decodeFile(localPicStruct.imageAddress);
          return localBitmap3;
        }
        catch (Exception localException)
        {
          break;
        }
      case 3:
        byte[] arrayOfByte = ((PicAndAdConf$PicStruct)this.items.get(paramInt)).imageData;
        String str = ((PicAndAdConf$PicStruct)this.items.get(paramInt)).imagePath;
        // the flash logo file is only shown within its validity period
        if ((str != null) && (this.configType == 9)
                && ((this.endTime <= 0L) || (this.endTime > System.currentTimeMillis()))
                && (this.startTime <= System.currentTimeMillis()))
        {
            // An endTime of zero or less means no end. For example, with startTime 1000 and
            // endTime 0, the file is decoded at any time from 1000 on.
            return BitmapManager.decodeFile(str);
        }
        if ((arrayOfByte != null) && (arrayOfByte.length > 0))
        {
          try
          {
            // Decoding problems, including errors as well as exceptions, are caught as Throwable
            // and give null.
            return BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
          }
          catch (Throwable localThrowable)
          {
              return null;
          }
        }
        break;
      }
    }
    return null;
  }

  /**
   * Returns the entry's description field. An index out of range gives an empty string rather than
   * null.
   */
  @Override
  public final String getImagePath(int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < this.items.size()))
      return ((PicAndAdConf$PicStruct)this.items.get(paramInt)).description;
    return "";
  }

  /**
   * Same bounds rule: returns the entry's adStr, or "" when out of range.
   */
  public final String getAdStr(int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < this.items.size()))
      return ((PicAndAdConf$PicStruct)this.items.get(paramInt)).adStr;
    return "";
  }

  @Override
  public final long getImageSize(int paramInt)
  {
    // Returns an identifier, not a byte count. Types 6 and 10 give the raw entry id, types 7 to 9
    // pack it together with wcid, and other types or bad indexes give 0.
    long l = 0L;
    if ((paramInt >= 0) && (paramInt < this.items.size()))
    {
      PicAndAdConf$PicStruct localPicStruct = (PicAndAdConf$PicStruct)this.items.get(paramInt);
      switch (this.configType)
      {
      default:
          l = 0L;
          break;
      case 6:
      case 10:
        l = localPicStruct.id;
          break;
      case 7:
      case 8:
      // For example, wcid 5 and id -1 give 0x00000005FFFFFFFF. The mask keeps a negative id from
      // spreading into the high half.
      case 9:
         // config id in the high 32 bits, struct id in the low 32 bits
         l = localPicStruct.id & 0xFFFFFFFFL | (long) this.wcid << 32;
         break;
      }
    }
    return l;
  }

  @Override
  public long insert(SQLiteDatabase paramSQLiteDatabase)
  {
    try
    {
      // Errors are swallowed, so the header row insert below is still attempted.
      paramSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config(_ID INTEGER PRIMARY KEY autoincrement,wCID INTEGER,dwSEQ INTEGER,dwSTM INTEGER,dwETM INTEGER,StructType INTEGER,cType INTEGER,subStructGroup INTEGER,memo BLOB);");
    }
    catch (Throwable localThrowable)
    {
    }
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("wCID", Short.valueOf(this.wcid));
    localContentValues.put("dwSEQ", Long.valueOf(this.seq));
    localContentValues.put("dwSTM", Long.valueOf(this.startTime));
    localContentValues.put("dwETM", Long.valueOf(this.endTime));
    // StructType and subStructGroup are always written as 1 for this config.
    localContentValues.put("StructType", Integer.valueOf(1));
    localContentValues.put("cType", Byte.valueOf(this.configType));
    localContentValues.put("subStructGroup", Integer.valueOf(1));
    paramSQLiteDatabase.insert("qq_config", localContentValues);
    // Each entry writes its own qq_config_pic row through PicStruct.insert, which creates that
    // table first. The returned ids are ignored, and the method returns 1 regardless.
    for (int i = 0; i < this.items.size(); i++)
      ((Storageable)this.items.get(i)).insert(paramSQLiteDatabase);
    return 1L;
  }

  @Override
  public Storageable fromCursor(Cursor paramCursor)
  {
    // Row factory for qq_config. Columns are read by position (1 wCID, 2 dwSEQ, 3 dwSTM, 4 dwETM,
    // 6 cType), so the column order of the CREATE TABLE must stay as written. Entries are not read
    // here.
    PicAndAdConf localPicAndAdConf = new PicAndAdConf((short)0, (byte)0);
    localPicAndAdConf.wcid = paramCursor.getShort(1);
    localPicAndAdConf.seq = paramCursor.getLong(2);
    localPicAndAdConf.startTime = paramCursor.getLong(3);
    localPicAndAdConf.endTime = paramCursor.getLong(4);
    localPicAndAdConf.configType = (byte)paramCursor.getShort(6);
    return localPicAndAdConf;
  }

  /**
   * Loads the qq_config_pic rows whose cType matches this configType.
   */
  @Override
  public void afterLoad()
  {
    // The PicStruct passed in serves as the row factory whose fromCursor builds each entry. The
    // results are copied into a new list that replaces items.
    List localList = StorageManager.instance().queryList(new PicAndAdConf$PicStruct(this), "qq_config_pic", null, "cType=?", new String[] { "" + (int) this.configType }, null, null, null);
    this.items = new ArrayList();
    for (int i = 0; i < localList.size(); i++)
      this.items.add(localList.get(i));
  }

  @Override
  public void beforeSave()
  {
    // Each entry is upserted, keyed by configType and cID. An existing row is updated, while a
    // missing row is inserted only for configType 8. Other types never add rows here.
    for (int i = 0; i < this.items.size(); i++)
    {
      PicAndAdConf$PicStruct localPicStruct = (PicAndAdConf$PicStruct)this.items.get(i);
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("cID", Long.valueOf(localPicStruct.id));
      localContentValues.put("cType", Byte.valueOf(this.configType));
      localContentValues.put("description", localPicStruct.description);
      localContentValues.put("imageAddress", localPicStruct.imageAddress);
      localContentValues.put("adStr", localPicStruct.adStr);
      localContentValues.put("imageData", localPicStruct.imageData);
      localContentValues.put("imagePath", localPicStruct.imagePath);
        if( this.configType == 8){
            localContentValues.put("time" , localPicStruct.time);
            localContentValues.put("weight" , localPicStruct.weight);
        }
      // Entries sharing an id hit the same row, so the later entry's values are the ones that
      // remain.
      List localList = StorageManager.instance().queryList(localPicStruct, "qq_config_pic", null, "cType=? AND cID=?", new String[] { "" + (int) this.configType, "" + localPicStruct.id }, null, null, null);
      if (localList.size() > 0)
        StorageManager.instance().updateRows(localPicStruct, "qq_config_pic", localContentValues, "cType=? AND cID=?", new String[] { "" + (int) this.configType, "" + localPicStruct.id });
      else
          if(this.configType == 8)
          {
        StorageManager.instance();
        SQLiteDatabase localSQLiteDatabase = StorageManager.getWritableDatabase();
        try
        {
          localSQLiteDatabase.db.execSQL("CREATE TABLE IF NOT EXISTS qq_config(_ID INTEGER PRIMARY KEY autoincrement,wCID INTEGER,dwSEQ INTEGER,dwSTM INTEGER,dwETM INTEGER,StructType INTEGER,cType INTEGER,subStructGroup INTEGER,memo BLOB);");
        }
        catch (Throwable localThrowable)
        {
        }
        StorageManager.instance();
        StorageManager.getWritableDatabase().insert("qq_config_pic", localContentValues);
      }

    }
  }

    @Override
    public final void handleResponse(HttpMsg paramHttpMsg1, HttpMsg paramHttpMsg2) {

        // Uses the request URL from the first message and the body bytes from the second, then
        // matches and saves exactly as saveImage does. A null message or empty body returns
        // without lowering pendingAdCount.
        if ((paramHttpMsg1 == null) || (paramHttpMsg2 == null))
          return;
        String str = paramHttpMsg1.url;
        byte[] arrayOfByte = paramHttpMsg2.getData();
        if ((arrayOfByte == null) || (arrayOfByte.length <= 0) || (str == null) || (str.length() <= 0))
          return;
        for (int i = 0; i < this.items.size(); i++)
        {
          PicAndAdConf$PicStruct localPicStruct = (PicAndAdConf$PicStruct)this.items.get(i);
          if (!str.startsWith(localPicStruct.imageAddress))
            continue;
          if (this.configType == 9)
          {
            localPicStruct.imagePath = (BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/flashlogo.png");
            saveFlashPic(arrayOfByte, localPicStruct.imagePath, this.startTime);
            return;
          }
            if (this.configType == 8)
            {
              saveADPic(arrayOfByte, String.valueOf(localPicStruct.id));
              this.pendingAdCount -= 1;
              // all pending ad images are stored: let the contact screen refresh
              if(this.pendingAdCount==0){
                  QQAppInterface.getHandler(ContactActivity.class).sendEmptyMessageDelayed(1011 , 2000L);
              }
            }
          return;
        }
  }

  /**
   * A failed ad download still lowers pendingAdCount, so the contact refresh is posted once the
   * batch is done.
   */
  @Override
  public final void handleError(HttpMsg paramHttpMsg1, HttpMsg paramHttpMsg2)
  {
    // Only type 8 counts failures. For other types the error is dropped without any other effect.
    if (this.configType == 8)
    {
      this.pendingAdCount -= 1;
      if(this.pendingAdCount==0){
          QQAppInterface.getHandler(ContactActivity.class).sendEmptyMessageDelayed(1011 , 2000L);
      }
    }
  }

  @Override
  public final void onUrlChanged(String paramString)
  {
  }

  @Override
  public final boolean isImageResponse(HttpMsg paramHttpMsg, int paramInt)
  {
    // Only request kind 3 can count as an image response. For that kind, the Content-Type header
    // must contain "image" in any case, so "Image/PNG" passes and a missing header fails.
    switch (paramInt)
    {
    default:
      return false;
    case 3:
    }
    String str = (String)paramHttpMsg.headers.get("Content-Type");
    return (str != null) && (str.toLowerCase().indexOf("image") != -1);
  }
}
