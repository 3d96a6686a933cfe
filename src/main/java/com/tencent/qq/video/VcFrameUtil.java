/*
 * Center-crops raw YUV 4:2:0 frames held in byte arrays, one method for planar I420 and one for
 * semi-planar NV12. Each allocates a w*h*3/2 output, copies dstHeight luma rows from a source
 * offset that centres the window, then copies dstHeight/2 chroma rows using that plane's own
 * stride. Both take no input checks, so a target larger than the source gives a negative offset.
 */
package com.tencent.qq.video;

public class VcFrameUtil
{
  // Crops the centre of a planar YUV420 (I420) frame to dstWidth x dstHeight.
  public static byte[] clipYuv420(byte[] src, int srcWidth, int srcHeight, int dstWidth, int dstHeight)
  {
    byte[] dst = new byte[dstWidth * dstHeight * 3 / 2];
    // Subtraction binds tighter than the shift, so this is (srcWidth - dstWidth) / 2. For example,
    // 640 to 480 gives 80.
    int wOffset = srcWidth - dstWidth >> 1;
    int hOffset = srcHeight - dstHeight >> 1;
    int srcY = wOffset + hOffset * srcWidth;
    int dstY = 0;
    int dstU = dstWidth * dstHeight;
    int dstV = dstWidth * dstHeight * 5 / 4;
    // The U plane starts after w*h luma bytes, has stride srcWidth/2, and uses halved offsets. For
    // 640x480 to 480x360, this gives 307200 + 30*320 + 40 = 316840.
    int srcU = srcWidth * srcHeight + (hOffset >> 1) * (srcWidth >> 1) + (wOffset >> 1);
    // The V plane follows U, at w*h*5/4, and uses the same half-resolution row and column offsets.
    int srcV = srcWidth * srcHeight * 5 / 4 + (hOffset >> 1) * (srcWidth >> 1) + (wOffset >> 1);
    for (int row = 0; row < dstHeight; row++)
    {
      System.arraycopy(src, srcY, dst, dstY, dstWidth);
      srcY += srcWidth;
      dstY += dstWidth;
    }
    for (int row = 0; row < dstHeight >> 1; row++)
    {
      System.arraycopy(src, srcU, dst, dstU, dstWidth >> 1);
      srcU += srcWidth >> 1;
      dstU += dstWidth >> 1;
      System.arraycopy(src, srcV, dst, dstV, dstWidth >> 1);
      srcV += srcWidth >> 1;
      dstV += dstWidth >> 1;
    }
    return dst;
  }

  // Crops the centre of an NV12 frame (Y plane followed by interleaved UV) to dstWidth x dstHeight.
  public static byte[] clipNv12(byte[] src, int srcWidth, int srcHeight, int dstWidth, int dstHeight)
  {
    byte[] dst = new byte[dstWidth * dstHeight * 3 / 2];
    int wOffset = srcWidth - dstWidth >> 1;
    int hOffset = srcHeight - dstHeight >> 1;
    int srcY = wOffset + hOffset * srcWidth;
    int dstY = 0;
    int dstC = dstWidth * dstHeight;
    // NV12 chroma rows are full width, with U and V interleaved, so the stride is srcWidth and the
    // horizontal offset stays wOffset. An even wOffset keeps each row starting on a U byte.
    int srcC = srcWidth * srcHeight + (hOffset >> 1) * srcWidth + wOffset;
    for (int row = 0; row < dstHeight; row++)
    {
      System.arraycopy(src, srcY, dst, dstY, dstWidth);
      srcY += srcWidth;
      dstY += dstWidth;
    }
    for (int row = 0; row < dstHeight >> 1; row++)
    {
      System.arraycopy(src, srcC, dst, dstC, dstWidth);
      srcC += srcWidth;
      dstC += dstWidth;
    }
    return dst;
  }
}
