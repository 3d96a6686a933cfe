/*
 * A set of static bitmap helpers: pixel effects (greyscale, rounded corners with an optional tint
 * and offset shadow, rotation onto an enlarged canvas, center square crop, rect-based scaling),
 * downsampled decoding and re-encoding of image files to PNG or JPEG, path resolution for file and
 * content URIs, and header sniffing for pixel counts. The file compressors share one path.
 * getSizeOpt reads bounds to choose inSampleSize, then a fresh stream is fully decoded with those
 * options and written by CompressPngFile or CompressJPGFile, which get the target from
 * createNewFile. createScaledBitmap relies on calculateSrcRect and calculateDstRect reading the
 * same ScalingLogic. No mutable static state is kept, but every getMutableBitmap call maps the
 * same fixed temp file.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;
import com.tencent.qq.kddi.util.BitmapManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class ImageUtil
{
  /**
   * Subdirectory names and their slash-terminated forms; the path builders below spell "photo/"
   * and "thumb/" as literals rather than reading these fields.
   */
  public static final String FILE_PHOTO_DIR = "photo";
  public static final String FILE_PHOTO_PATH = "photo/";
  public static final String FILE_THUMB_DIR = "thumb";
  public static final String FILE_THUMB_PATH = "thumb/";

  /**
   * Tells calculateSrcRect and calculateDstRect how to map a bitmap into a target size: only CROP
   * changes the source rect and only FIT changes the destination rect, so SCALE_CROP takes the
   * default in both and stretches the whole bitmap to the target.
   */
  public static enum ScalingLogic
  {
    /** 缩放后，按照目标View的比例裁剪图片 */
    CROP,
    /** 缩放后，按图片自身的比例显示 */
    FIT, SCALE_CROP
  }

  // Moves the pixels through a memory-mapped temp file so the immutable source can be recycled first.
  public static Bitmap getMutableBitmap(Bitmap paramBitmap)
  {
    // Null and already mutable bitmaps come back as the same object, so callers cannot assume they
    // get a new bitmap.
    if ((paramBitmap == null) || (paramBitmap.isMutable()))
      return paramBitmap;
    Bitmap localBitmap1;
    RandomAccessFile localRandomAccessFile;
    FileChannel localFileChannel;
    MappedByteBuffer localMappedByteBuffer;
    try
    {
      // mkdirs creates the parent directory first, because RandomAccessFile cannot open a file in
      // a missing directory.
      File localFile = new File(LbsPortraitUtil.TOP_IMAGE_PATH + "/mutable.txt");
      localFile.getParentFile().mkdirs();
      localRandomAccessFile = new RandomAccessFile(localFile, "rw");
      int i = paramBitmap.getWidth();
      int j = paramBitmap.getHeight();
      localFileChannel = localRandomAccessFile.getChannel();
      // Maps exactly width*height*4 bytes, the ARGB_8888 size; e.g. a 100x50 bitmap maps 20000
      // bytes.
      localMappedByteBuffer = localFileChannel.map(FileChannel.MapMode.READ_WRITE, 0L, j * (i * 4));
      paramBitmap.copyPixelsToBuffer(localMappedByteBuffer);
      // The source is recycled before the new bitmap is allocated, so the pixel data only lives in
      // the mapped file in between; callers must not draw the bitmap they passed in after this.
      paramBitmap.recycle();
      localBitmap1 = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
    }
    catch (Exception localException)
    {
      // Any failure up to this point falls back to an ordinary in-memory mutable copy.
      return paramBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
    try
    {
      // Rewinds the buffer, because copyPixelsToBuffer left its position at the end and
      // copyPixelsFromBuffer reads from the current position.
      localMappedByteBuffer.position(0);
      localBitmap1.copyPixelsFromBuffer(localMappedByteBuffer);
      localFileChannel.close();
      localRandomAccessFile.close();
      return localBitmap1;
    }
    catch (Exception localException)
    {
    }
    // Reached only when reading back or closing throws; returns a mutable copy of the new bitmap
    // instead.
    return localBitmap1.copy(Bitmap.Config.ARGB_8888, true);
  }

  /**
   * Draws the source through a color matrix with saturation 0 into a new ARGB_8888 bitmap of the
   * same size, giving a grayscale copy and leaving the source untouched.
   */
  public static final Bitmap grey(Bitmap paramBitmap)
  {
    Bitmap localBitmap = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    Paint localPaint = new Paint();
    ColorMatrix localColorMatrix = new ColorMatrix();
    localColorMatrix.setSaturation(0.0F);
    localPaint.setColorFilter(new ColorMatrixColorFilter(localColorMatrix));
    localCanvas.drawBitmap(paramBitmap, 0.0F, 0.0F, localPaint);
    return localBitmap;
  }

  /**
   * Returns a copy with corners of radius paramFloat. When paramInt is not -1, a second pass draws
   * a round rect filled with that color and then draws the masked copy over it with the same
   * paint; -1 skips that pass.
   */
  public static final Bitmap round(Bitmap paramBitmap, float paramFloat, int paramInt)
  {
    Bitmap localBitmap1 = Bitmap.createBitmap(paramBitmap.getWidth(), paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas localCanvas1 = new Canvas(localBitmap1);
    Paint localPaint = new Paint();
    Rect localRect = new Rect(0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());
    RectF localRectF = new RectF(localRect);
    localPaint.setAntiAlias(true);
    localCanvas1.drawRoundRect(localRectF, paramFloat, paramFloat, localPaint);
    // SRC_IN is set only after the mask shape is drawn, so the bitmap keeps its pixels only where
    // the round rect made the canvas opaque.
    localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    localCanvas1.drawBitmap(paramBitmap, localRect, localRect, localPaint);
    Bitmap localBitmap2 = localBitmap1;
    if (paramInt != -1)
    {
      localBitmap2 = Bitmap.createBitmap(localBitmap1.getWidth(), localBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas localCanvas3 = new Canvas(localBitmap2);
      Paint localPaint2 = new Paint();
      localPaint2.setAntiAlias(true);
      localPaint2.setColor(paramInt);
      localCanvas3.drawRoundRect(localRectF, paramFloat, paramFloat, localPaint2);
      localCanvas3.drawBitmap(localBitmap1, localRect, localRect, localPaint2);
    }
    return localBitmap2;
  }

  /**
   * Works like round, but the canvas grows by paramInt2 in each dimension. A round rect filled
   * with paramInt3 runs from (1,1) to the grown size before the image is masked at (0,0), which
   * leaves a band of that color along the right and bottom edges. E.g. a 100x100 input with
   * paramInt2 = 4 gives a 104x104 result.
   */
  public static final Bitmap shadowRound(Bitmap paramBitmap, float paramFloat, int paramInt1, int paramInt2, int paramInt3)
  {
    Bitmap localBitmap1 = Bitmap.createBitmap(paramBitmap.getWidth() + paramInt2, paramBitmap.getHeight() + paramInt2, Bitmap.Config.ARGB_8888);
    Canvas localCanvas1 = new Canvas(localBitmap1);
    Paint localPaint1 = new Paint();
    Rect localRect1 = new Rect(1, 1, paramBitmap.getWidth() + paramInt2, paramBitmap.getHeight() + paramInt2);
    RectF localRectF1 = new RectF(localRect1);
    Paint localPaint2 = new Paint();
    localPaint2.setStyle(Paint.Style.FILL);
    localPaint2.setColor(paramInt3);
    localCanvas1.drawRoundRect(localRectF1, paramFloat, paramFloat, localPaint2);
    Rect localRect2 = new Rect(0, 0, paramBitmap.getWidth(), paramBitmap.getHeight());
    RectF localRectF2 = new RectF(localRect2);
    localPaint1.setAntiAlias(true);
    localCanvas1.drawRoundRect(localRectF2, paramFloat, paramFloat, localPaint1);
    localPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    localCanvas1.drawBitmap(paramBitmap, localRect2, localRect2, localPaint1);
    Bitmap localBitmap2 = localBitmap1;
    // paramInt1 plays the part of the tint color in round: -1 skips the extra pass.
    if (paramInt1 != -1)
    {
      localBitmap2 = Bitmap.createBitmap(localBitmap1.getWidth(), localBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas localCanvas3 = new Canvas(localBitmap2);
      Paint localPaint3 = new Paint();
      localPaint3.setAntiAlias(true);
      localPaint3.setColor(paramInt1);
      localCanvas3.drawRoundRect(localRectF2, paramFloat, paramFloat, localPaint3);
      localCanvas3.drawBitmap(localBitmap1, localRect2, localRect2, localPaint3);
    }
    return localBitmap2;
  }

  /**
   * Decodes only the header, so the returned options carry outWidth and outHeight but no pixels.
   * The stream is read past the header and is not reset.
   */
  public static BitmapFactory.Options getImageOptions(InputStream paramInputStream)
  {
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    localOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(paramInputStream, null, localOptions);
    return localOptions;
  }

  /**
   * Only ever shrinks. When either side exceeds its bound, both axes are scaled by the smaller fit
   * ratio, which keeps the aspect; e.g. 2000x1000 into 800x800 gives ratios 0.4 and 0.8, so 0.4
   * and an 800x400 result. Otherwise the same bitmap is returned.
   */
  public static Bitmap zoomIn(Bitmap paramBitmap, int paramInt1, int paramInt2)
  {
    int i = paramBitmap.getWidth();
    int j = paramBitmap.getHeight();
    if ((i > paramInt1) || (j > paramInt2))
    {
      Matrix localMatrix = new Matrix();
      float f = (float)getRatio(i, j, paramInt1, paramInt2);
      localMatrix.postScale(f, f);
      paramBitmap = Bitmap.createBitmap(paramBitmap, 0, 0, i, j, localMatrix, true);
    }
    return paramBitmap;
  }

  /**
   * Returns the smaller of target/actual over the two axes when the source exceeds a bound, and
   * 0.0 otherwise; zoomIn calls it only in the exceeding case.
   */
  private static double getRatio(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if ((paramInt1 > paramInt3) || (paramInt2 > paramInt4))
    {
      double d1 = (double)paramInt3 / paramInt1;
      double d2 = (double)paramInt4 / paramInt2;
      if (d1 < d2)
        return d1;
      return d2;
    }
    return 0.0D;
  }

  /**
   * Downsamples the file at paramString1 until its decoded width is at most paramInt1 or the
   * sample search stops. It writes the result as PNG to paramString2 and returns that path, or
   * returns null when decoding yields nothing or any exception is thrown.
   */
  public static String compressImage(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    InputStream localInputStream = null;
    try
    {
      File localFile = new File(paramString1);
      // getSizeOpt opens and closes its own streams, so a new stream is opened here for the full
      // decode.
      BitmapFactory.Options localOptions = getSizeOpt(localFile, paramInt1, paramInt2);
      localInputStream = new FileInputStream(localFile);
      return CompressPngFile(localInputStream, localOptions, paramString2);
    }
    catch (Exception localException)
    {
      return null;
    }
    finally
    {
      if (localInputStream != null)
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
    }
  }

  /**
   * Picks inSampleSize in two steps. The first guess comes from getOptRatio. Then the size is
   * raised by one per bounds-only decode while the decoded width still exceeds paramInt1, for at
   * most five increments; only the width is checked in that loop. E.g. 4000x3000 with bounds
   * 1000x1000 starts at 4 and decodes to a width of about 1000, so the loop does not run. The
   * returned options have inJustDecodeBounds cleared, ready for a full decode.
   */
  public static BitmapFactory.Options getSizeOpt(File paramFile, int paramInt1, int paramInt2)
    throws IOException
  {
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    InputStream localInputStream = new FileInputStream(paramFile);
    double d = getOptRatio(localInputStream, paramInt1, paramInt2);
    localInputStream.close();
    // Truncates the ratio; BitmapFactory treats a value below 1 as 1.
    localOptions.inSampleSize = ((int)d);
    localOptions.inJustDecodeBounds = true;
    localInputStream = new FileInputStream(paramFile);
    BitmapFactory.decodeStream(localInputStream, null, localOptions);
    localInputStream.close();
    for (int i = 0; localOptions.outWidth > paramInt1; i++)
    {
      localOptions.inSampleSize += 1;
      localInputStream = new FileInputStream(paramFile);
      BitmapFactory.decodeStream(localInputStream, null, localOptions);
      localInputStream.close();
      // After the fifth increment the loop stops, even if the width is still too large.
      if (i > 3)
        break;
    }
    localOptions.inJustDecodeBounds = false;
    return localOptions;
  }

  /**
   * Computes the sample factor from the header with integer division before widening, so fractions
   * are dropped; e.g. 2500x1200 into 1000x1000 gives 2 and 1, returning 2. When the image is not
   * wider than tall, the height is divided by paramInt1 and the width by paramInt2. Returns 1.0
   * when the image fits both bounds.
   */
  public static double getOptRatio(InputStream paramInputStream, int paramInt1, int paramInt2)
  {
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    localOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(paramInputStream, null, localOptions);
    int i = localOptions.outWidth;
    int j = localOptions.outHeight;
    if ((i > paramInt1) || (j > paramInt2))
    {
      if (i > j)
      {
        double d1 = i / paramInt1;
        double d2 = j / paramInt2;
        if (d1 > d2)
          return d1;
        return d2;
      }
      double d3 = j / paramInt1;
      double d4 = i / paramInt2;
      if (d3 > d4)
        return d3;
      return d4;
    }
    return 1.0D;
  }

  /**
   * Rounds each axis ratio to the nearest integer, takes the smaller one with a floor of 1, and
   * logs it; e.g. 3000x2000 into 1000x1000 gives 3 and 2, so 2.
   */
  public static int getBackgroundOptRatio(InputStream paramInputStream, int paramInt1, int paramInt2)
  {
    BitmapFactory.Options localOptions = new BitmapFactory.Options();
    localOptions.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(paramInputStream, null, localOptions);
    int i = localOptions.outWidth;
    int j = localOptions.outHeight;
    int k = Math.min((int)Math.round((double)i / paramInt1), (int)Math.round((double)j / paramInt2));
    if (k <= 0)
      k = 1;
    QLog.v("devuser", "sample ratio = " + k);
    return k;
  }

  /**
   * Returns an empty file at the path. An existing file is deleted and recreated; otherwise its
   * missing parent directories are made first. Returns null for a null path or when creation
   * throws IOException.
   */
  public static File createNewFile(String paramString)
  {
    if (paramString == null)
      return null;
    File localFile = new File(paramString);
    try
    {
      if (!localFile.exists())
      {
        // 47 is '/'. A parent is made only when the last slash is neither the first nor the last
        // character; e.g. "/sdcard/a/b.png" makes "/sdcard/a".
        int j = paramString.lastIndexOf(47);
        if ((j > 0) && (j < -1 + paramString.length()))
        {
          String str = paramString.substring(0, j);
          File localFile2 = new File(str);
          if (!localFile2.exists())
            localFile2.mkdirs();
        }
      }
      else
      {
        localFile.delete();
      }
      localFile.createNewFile();
    }
    catch (IOException localIOException)
    {
      localFile = null;
    }
    return localFile;
  }

  /**
   * Decodes the rest of the stream with the caller's options, after setting them to ARGB_8888, and
   * writes lossless PNG, for which the quality argument has no effect. Returns the target path, or
   * null when decoding yields nothing or writing throws. A null file from createNewFile makes the
   * FileOutputStream constructor throw, which also ends in null.
   */
  private static String CompressPngFile(InputStream paramInputStream, BitmapFactory.Options paramOptions, String paramString)
  {
    paramOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap localBitmap = BitmapFactory.decodeStream(paramInputStream, null, paramOptions);
    if (localBitmap == null)
      return null;
    File localFile = createNewFile(paramString);
    OutputStream localObject = null;
    try
    {
      localObject = new FileOutputStream(localFile);
      localBitmap.compress(Bitmap.CompressFormat.PNG, 100, localObject);
    }
    catch (Exception localException)
    {
      return null;
    }
    finally
    {
      if (localObject != null)
        try
        {
          localObject.close();
        }
        catch (IOException localIOException)
        {
        }
    }
    return paramString;
  }

  /**
   * Same as CompressPngFile but writes JPEG at quality min(100, paramInt) and keeps whatever
   * inPreferredConfig the options already hold.
   */
  private static String CompressJPGFile(InputStream paramInputStream, BitmapFactory.Options paramOptions, String paramString, int paramInt)
  {
    Bitmap localBitmap = BitmapFactory.decodeStream(paramInputStream, null, paramOptions);
    if (localBitmap == null)
      return null;
    File localFile = createNewFile(paramString);
    OutputStream localObject = null;
    try
    {
      localObject = new FileOutputStream(localFile);
      localBitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(100, paramInt), localObject);
    }
    catch (Exception localException)
    {
      return null;
    }
    finally
    {
      if (localObject != null)
        try
        {
          localObject.close();
        }
        catch (IOException localIOException)
        {
        }
    }
    return paramString;
  }

  /**
   * Same pipeline as compressImage, but the result and every failure are discarded, so callers can
   * only inspect the target file.
   */
  public static void compressImagetoSize(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2)
  {
    InputStream localInputStream = null;
    try
    {
      File localFile = new File(paramString1);
      BitmapFactory.Options localOptions = getSizeOpt(localFile, paramInt1, paramInt2);
      localInputStream = new FileInputStream(localFile);
      CompressPngFile(localInputStream, localOptions, paramString2);
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localInputStream != null)
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException)
        {
        }
    }
  }

  /**
   * JPEG variant of compressImage: quality is capped at 100 here and again in CompressJPGFile, and
   * exceptions are logged before null is returned.
   */
  public static String compressImageJpg(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3)
  {
    InputStream localObject = null;
    try
    {
      File localFile = new File(paramString1);
      BitmapFactory.Options localOptions = getSizeOpt(localFile, paramInt1, paramInt2);
      localObject = new FileInputStream(localFile);
      int i = Math.min(100, paramInt3);
      return CompressJPGFile(localObject, localOptions, paramString2, i);
    }
    catch (Exception localException)
    {
      QLog.e("compressImage", "compressImageJpg:", localException);
      return null;
    }
    finally
    {
      if (localObject != null)
        try
        {
          localObject.close();
        }
        catch (IOException localIOException)
        {
        }
    }
  }

  /**
   * Names a cache file under SDCARD_PATH + "thumb/" from the real path's hash code directly
   * followed by its file name; e.g. "/a/b.jpg" becomes thumb/<hash>b.jpg. The hash prefix keeps
   * same-named files from different folders apart unless their hashes collide. A null Uri gives an
   * empty string.
   */
  public static String getThumbPath(Context paramContext, Uri paramUri)
  {
    if (paramUri == null)
      return "";
    String str = getRealPathFromContentURI(paramContext, paramUri);
    return AppConstants.SDCARD_PATH + "thumb/" + str.hashCode() + str.substring(1 + str.lastIndexOf("/"));
  }

  /**
   * Same naming scheme as getThumbPath, under "photo/".
   */
  public static String getToSendPicPath(Context paramContext, Uri paramUri)
  {
    if (paramUri == null)
      return "";
    String str = getRealPathFromContentURI(paramContext, paramUri);
    return AppConstants.SDCARD_PATH + "photo/" + str.hashCode() + str.substring(1 + str.lastIndexOf("/"));
  }

  /**
   * A file URI yields its path, a content URI yields the _data column of its first row (or an
   * empty string when there are no rows), and any other scheme yields the whole URI string
   * unchanged.
   */
  public static String getRealPathFromContentURI(Context paramContext, Uri paramUri)
  {
    String str1 = paramUri.getScheme();
    String str2;
    if ("file".equals(str1))
    {
      str2 = paramUri.getPath();
    }
    else if ("content".equals(str1))
    {
      String[] arrayOfString = { "_data" };
      Cursor localCursor = paramContext.getContentResolver().query(paramUri, arrayOfString, null, null, null);
      // Throws IllegalArgumentException if the provider has no _data column, and that exception
      // reaches the caller.
      int i = localCursor.getColumnIndexOrThrow("_data");
      if (localCursor.getCount() > 0)
      {
        localCursor.moveToFirst();
        str2 = localCursor.getString(i);
      }
      else
      {
        str2 = "";
      }
      localCursor.close();
    }
    else
    {
      str2 = paramUri.toString();
    }
    return str2;
  }

  /**
   * Rotates by paramFloat degrees about the center onto a canvas sized to the rotated bounding
   * box: width h*|sin|+w*|cos| and height w*|sin|+h*|cos|, both truncated. E.g. 100x50 at 90
   * degrees gives 50x100, and at 45 degrees about 106x106.
   */
  public static Bitmap rotateAndFrame(Bitmap paramBitmap, float paramFloat)
  {
    double d1 = Math.toRadians(paramFloat);
    int i = paramBitmap.getWidth();
    int j = paramBitmap.getHeight();
    double d2 = Math.abs(Math.cos(d1));
    double d3 = Math.abs(Math.sin(d1));
    int k = (int)(j * d3 + i * d2);
    int m = (int)(d3 * i + d2 * j);
    Bitmap localBitmap = Bitmap.createBitmap(k, m, Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    localCanvas.rotate(paramFloat, k / 2.0F, m / 2.0F);
    // Offsets the source by half the size difference so its center lands on the pivot; at 90
    // degrees on 100x50 that is (-25, 25).
    localCanvas.drawBitmap(paramBitmap, (k - i) / 2.0F, (m - j) / 2.0F, null);
    return localBitmap;
  }

  /**
   * Stretches the decoded file to exactly paramInt1 x paramInt2, ignoring aspect, and writes PNG
   * with quality paramInt3 to paramString2. Nothing is written when decoding returns null, and
   * exceptions are only printed.
   */
  public static void transImage(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3)
  {
    try
    {
      Bitmap localBitmap1 = BitmapManager.decodeFile(paramString1);
      if (localBitmap1 != null)
      {
        int i = localBitmap1.getWidth();
        int j = localBitmap1.getHeight();
        Matrix localMatrix = new Matrix();
        // Separate x and y factors; e.g. 400x200 to 100x100 gives 0.25 and 0.5.
        localMatrix.postScale((float)paramInt1 / i, (float)paramInt2 / j);
        Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1, 0, 0, i, j, localMatrix, false);
        File localFile = new File(paramString2);
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
        if (localBitmap2.compress(Bitmap.CompressFormat.PNG, paramInt3, localFileOutputStream))
        {
          localFileOutputStream.flush();
          localFileOutputStream.close();
        }
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Copies bytes from paramString1 into a freshly created paramString2 in 2048-byte chunks until
   * read returns -1. Failures are swallowed, so the destination may be left empty or partial; both
   * streams are closed in finally.
   */
  public static void transferFile(String paramString1, String paramString2)
  {
    InputStream localFileInputStream = null;
    OutputStream localFileOutputStream = null;
    try
    {
      File localFile2 = new File(paramString1);
      File localFile1 = createNewFile(paramString2);
      localFileInputStream = new FileInputStream(localFile2);
      localFileOutputStream = new FileOutputStream(localFile1);
      byte[] arrayOfByte = new byte[2048];
      while (true)
      {
        int i = localFileInputStream.read(arrayOfByte);
        if (i < 0)
          break;
        localFileOutputStream.write(arrayOfByte, 0, i);
      }
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localFileInputStream != null)
        try
        {
          localFileInputStream.close();
        }
        catch (IOException localIOException1)
        {
        }
      if (localFileOutputStream != null)
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException2)
        {
        }
    }
  }

  /**
   * Returns a paramInt x paramInt center crop. If either side is already at most paramInt, the
   * input comes back unchanged. Returns null for a null bitmap, a non-positive size, or a failed
   * create.
   */
  public static Bitmap centerSquareScaleBitmap(Bitmap paramBitmap, int paramInt)
  {
    if ((paramBitmap == null) || (paramInt <= 0))
      return null;
    int i = paramBitmap.getWidth();
    int j = paramBitmap.getHeight();
    if ((i > paramInt) && (j > paramInt))
    {
      // scale the shorter side to paramInt, then crop the centered square
      int k = paramInt * Math.max(i, j) / Math.min(i, j);
      // k starts as the scaled longer side; m ends as the new width and k as the new height. E.g.
      // 400x300 with paramInt 100: k = 40000/300 = 133, so m = 133 and k = 100, the x offset is
      // (133-100)/2 = 16 and the y offset is 0.
      int m;
      if (i > j)
        m = k;
      else
        m = paramInt;
      if (i > j)
        k = paramInt;
      Bitmap localBitmap;
      try
      {
        localBitmap = Bitmap.createScaledBitmap(paramBitmap, m, k, true);
      }
      catch (Exception localException1)
      {
        return null;
      }
      int n = (m - paramInt) / 2;
      int i1 = (k - paramInt) / 2;
      Bitmap localBitmap3;
      try
      {
        localBitmap3 = Bitmap.createBitmap(localBitmap, n, i1, paramInt, paramInt);
        // createBitmap can hand back its source when the crop covers it entirely, so the scaled
        // copy is recycled only when a distinct crop exists; the caller's bitmap is never recycled
        // here.
        if (localBitmap3 != localBitmap)
          localBitmap.recycle();
      }
      catch (Exception localException2)
      {
        localBitmap3 = null;
      }
      return localBitmap3;
    }
    return paramBitmap;
  }

  // Reads width * height from the JPEG, GIF, BMP or PNG header; -1 if unknown.
  public static long getImagePixes(InputStream paramInputStream)
  {
    if (paramInputStream == null)
      return -1L;
    try
    {
      // The first byte selects the format, and each branch checks further signature bytes before
      // skipping to the size fields. The stream must start at the file's first byte, and it is
      // left part-way through.
      int i = paramInputStream.read();
      if (i == 255)
      {
        if (paramInputStream.read() == 216)
          return getJpgPixes(paramInputStream);
      }
      else if (i == 71)
      {
        if ((paramInputStream.read() == 73) && (paramInputStream.read() == 70))
        {
          paramInputStream.skip(3L);
          // GIF width and height are 16-bit little-endian values at offset 6, reached by three
          // reads plus a skip of 3; e.g. bytes 0x40 0x01 0xF0 0x00 give 320 * 240 = 76800.
          return (paramInputStream.read() | paramInputStream.read() << 8) * (paramInputStream.read() | paramInputStream.read() << 8);
        }
      }
      else if (i == 66)
      {
        if (paramInputStream.read() == 77)
        {
          paramInputStream.skip(16L);
          // BMP width and height are 32-bit little-endian values at offset 18, after two reads and
          // a skip of 16; casting the first factor to long keeps the product in 64 bits.
          return (long)(paramInputStream.read() | paramInputStream.read() << 8 | paramInputStream.read() << 16 | paramInputStream.read() << 24)
              * (paramInputStream.read() | paramInputStream.read() << 8 | paramInputStream.read() << 16 | paramInputStream.read() << 24);
        }
      }
      else if ((i == 137) && (paramInputStream.read() == 80) && (paramInputStream.read() == 78))
      {
        paramInputStream.skip(13L);
        // PNG width and height are big-endian 32-bit values in the first chunk at offset 16, after
        // three reads and a skip of 13; e.g. 800 and 600 give 480000.
        return (long)(paramInputStream.read() << 24 | paramInputStream.read() << 16 | paramInputStream.read() << 8 | paramInputStream.read())
            * (paramInputStream.read() << 24 | paramInputStream.read() << 16 | paramInputStream.read() << 8 | paramInputStream.read());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Unrecognized signatures and caught exceptions both end here with -1.
    return -1L;
  }

  // Walks the JPEG markers until a SOF0..SOF3 frame header.
  private static long getJpgPixes(InputStream paramInputStream)
  {
    try
    {
      while (true)
      {
        // Scans one byte at a time for the 0xFF marker prefix; other bytes are passed over.
        int i = paramInputStream.read();
        if (i == -1)
          return -1L;
        if (i != 255)
          continue;
        int j = paramInputStream.read();
        // Markers 0xC0 to 0xC3 are frame headers. After skipping the two-byte length and one-byte
        // precision, height and then width follow as big-endian 16-bit values.
        if ((j >= 192) && (j <= 195))
        {
          paramInputStream.skip(3L);
          return (paramInputStream.read() << 8 | paramInputStream.read()) * (paramInputStream.read() << 8 | paramInputStream.read());
        }
        // Every other marker except 0x00, SOI and EOI carries a big-endian length that counts its
        // own two bytes, hence the -2 when skipping the segment.
        if ((j != 0) && (j != 217) && (j != 216))
        {
          paramInputStream.skip((paramInputStream.read() << 8 | paramInputStream.read()) - 2);
          continue;
        }
        // Reached only for 0x00, SOI and EOI, which carry no length, so scanning simply continues.
        if (j == -1)
          break;
      }
      return -1L;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return -1L;
    }
  }

  /**
   * When the longer side exceeds 960, re-encodes paramString1 as quality-60 JPEG into
   * paramString2, scaled so that side becomes 960, and returns whichever path holds the smaller
   * file. Smaller images return paramString1 and the pre-created target is deleted. A missing
   * source or a null decode gives null. IO errors and OutOfMemoryError also give null, because
   * localObject1 is set only just before the small-image return.
   */
  public static String compressPicToSend(Context paramContext, String paramString1, String paramString2)
  {
    String localObject1 = null;
    try
    {
      // mkdir creates only the last level, so SDCARD_PATH must already exist.
      File localFile1 = new File(AppConstants.SDCARD_PATH + "thumb/");
      if (!localFile1.exists())
        localFile1.mkdir();
      File localFile2 = new File(paramString2);
      File localFile3 = new File(paramString1);
      if (!localFile3.exists())
        return null;
      if (!localFile2.exists())
        localFile2.createNewFile();
      BitmapFactory.Options localOptions = getImageOptions(new FileInputStream(localFile3));
      int i = localOptions.outHeight;
      int j = localOptions.outWidth;
      if (Math.max(i, j) > 960)
      {
        // E.g. 3000x2000: f = 960/3000 = 0.32, inSampleSize = 3000/960 = 3, and the scaled output
        // is 960x640.
        float f = 960.0F / Math.max(i, j);
        BitmapFactory.Options localOptions2 = new BitmapFactory.Options();
        localOptions2.inSampleSize = (Math.max(i, j) / 960);
        Bitmap localBitmap1 = BitmapManager.decodeFile(paramString1, localOptions2);
        if (localBitmap1 == null)
        {
          QLog.e("compressImage", "decode file null:" + paramString1);
          return null;
        }
        // The target size comes from the header dimensions, not the sampled bitmap, so the output
        // size does not depend on how the decoder rounded the sample size.
        Bitmap localBitmap2 = Bitmap.createScaledBitmap(localBitmap1, (int)(j * f), (int)(i * f), false);
        OutputStream localOutputStream = null;
        try
        {
          localOutputStream = new FileOutputStream(localFile2);
          // A failed or throwing compress deletes the target, so the check below returns the
          // source path.
          if (!localBitmap2.compress(Bitmap.CompressFormat.JPEG, 60, localOutputStream))
            localFile2.delete();
        }
        catch (Exception localException1)
        {
          localFile2.delete();
        }
        finally
        {
          if (localOutputStream != null)
            try
            {
              localOutputStream.close();
            }
            catch (IOException localIOException1)
            {
              QLog.e(localIOException1.toString());
            }
        }
        if (localFile2.exists())
        {
          // The re-encoded file is kept only when it is strictly smaller than the source;
          // otherwise it is deleted and the original path is returned.
          if (localFile2.length() < localFile3.length())
            return paramString2;
          localFile2.delete();
          return paramString1;
        }
        return paramString1;
      }
      localObject1 = paramString1;
      localFile2.delete();
      return paramString1;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
      return localObject1;
    }
    catch (IOException localIOException2)
    {
      localIOException2.printStackTrace();
      return localObject1;
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      System.gc();
      QLog.d("ImageUtil", "OOME!!!!!" + localOutOfMemoryError.toString());
      return localObject1;
    }
  }

  public static String compressImagetoSizeJpg(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3)
  {
    InputStream localObject = null;
    try
    {
      File localFile = new File(paramString1);
      BitmapFactory.Options localOptions = getSizeOpt(localFile, paramInt1, paramInt2);
      localObject = new FileInputStream(localFile);
      int i = Math.min(100, paramInt3);
      return CompressJPGFile(localObject, localOptions, paramString2, i);
    }
    catch (Exception localException)
    {
      QLog.e("compressImage", "compressImagetoSizeJpg:", localException);
      return null;
    }
    finally
    {
      if (localObject != null)
        try
        {
          localObject.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          QLog.e(localIOException.toString());
        }
    }
  }

  /**
   * For CROP, picks the centered part of the paramInt1 x paramInt2 source that has the target's
   * aspect paramInt3:paramInt4; a relatively wider source loses equal strips left and right,
   * otherwise top and bottom. E.g. 400x200 into 100x100 gives (100,0,300,200). Other modes use the
   * full source.
   */
  public static Rect calculateSrcRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScalingLogic paramScalingLogic)
  {
    if (paramScalingLogic == ScalingLogic.CROP)
    {
      float f1 = (float)paramInt3 / paramInt4;
      float f2 = (float)paramInt1 / paramInt2;
      if (f2 > f1)
      {
        int k = (int)(paramInt2 * f1);
        int m = (paramInt1 - k) / 2;
        return new Rect(m, 0, k + m, paramInt2);
      }
      int i = (int)(paramInt1 / f1);
      int j = (paramInt2 - i) / 2;
      return new Rect(0, j, paramInt1, i + j);
    }
    return new Rect(0, 0, paramInt1, paramInt2);
  }

  /**
   * For FIT, the rect starts at the origin and fits inside the target with the source's aspect: a
   * relatively wider source fills the width, otherwise the height. E.g. 400x200 into 100x100 gives
   * (0,0,100,50). Other modes fill the whole target.
   */
  public static Rect calculateDstRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, ScalingLogic paramScalingLogic)
  {
    if (paramScalingLogic == ScalingLogic.FIT)
    {
      float f1 = (float)paramInt1 / paramInt2;
      if (f1 > (float)paramInt3 / paramInt4)
        return new Rect(0, 0, paramInt3, (int)(paramInt3 / f1));
      return new Rect(0, 0, (int)(f1 * paramInt4), paramInt4);
    }
    return new Rect(0, 0, paramInt3, paramInt4);
  }

  public static Bitmap createScaledBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2, ScalingLogic paramScalingLogic)
  {
    if (paramBitmap == null)
      return null;
    Rect localRect1 = calculateSrcRect(paramBitmap.getWidth(), paramBitmap.getHeight(), paramInt1, paramInt2, paramScalingLogic);
    Rect localRect2 = calculateDstRect(paramBitmap.getWidth(), paramBitmap.getHeight(), paramInt1, paramInt2, paramScalingLogic);
    // The bitmap takes the destination rect's size, so FIT output can be smaller than requested in
    // one dimension, while CROP and SCALE_CROP output is exactly paramInt1 x paramInt2.
    Bitmap localBitmap = Bitmap.createBitmap(localRect2.width(), localRect2.height(), Bitmap.Config.ARGB_8888);
    // Paint flags 3 combine anti-aliasing and bitmap filtering for a smoother resample.
    new Canvas(localBitmap).drawBitmap(paramBitmap, localRect1, localRect2, new Paint(3));
    return localBitmap;
  }

  public static Bitmap createScaledBitmap(Bitmap paramBitmap, float paramFloat, ScalingLogic paramScalingLogic)
  {
    if (paramBitmap == null)
      return null;
    // Multiplies both sides by paramFloat and truncates before delegating; e.g. 0.5 on 301x200
    // requests 150x100.
    return createScaledBitmap(paramBitmap, (int)(paramBitmap.getWidth() * paramFloat), (int)(paramBitmap.getHeight() * paramFloat), paramScalingLogic);
  }
}
