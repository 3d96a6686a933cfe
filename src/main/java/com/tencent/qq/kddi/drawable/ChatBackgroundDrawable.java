/*
 * Bitmap drawable whose draw crops the picture to the aspect ratio of the display rect, then
 * scales that crop to fill the rect. When no display rect has been set, it uses the drawable's own
 * bounds instead. The long products in draw keep large sizes from overflowing int.
 */
package com.tencent.qq.kddi.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * The chosen chat background as the window's background: the picture fills the display rect
 * (the whole screen), cut to its proportions around its centre, whatever size the window has
 * (the keyboard shrinks the window, not the picture).
 */
public class ChatBackgroundDrawable extends BitmapDrawable
{
  private final Rect displayRect = new Rect();
  private final Rect srcRect = new Rect();

  public ChatBackgroundDrawable(Resources res, Bitmap bitmap)
  {
    super(res, bitmap);
  }

  /**
   * The rect's values are copied, so later changes to the caller's rect have no effect until it is
   * set again.
   */
  public void setDisplayRect(Rect rect)
  {
    this.displayRect.set(rect);
    invalidateSelf();
  }

  public void draw(Canvas canvas)
  {
    Bitmap bitmap = getBitmap();
    if (bitmap == null)
      return;
    Rect target = this.displayRect.isEmpty() ? getBounds() : this.displayRect;
    int bw = bitmap.getWidth();
    int bh = bitmap.getHeight();
    if ((target.width() <= 0) || (target.height() <= 0) || (bw <= 0) || (bh <= 0))
      return;
    // the part of the picture with the target's proportions, centred
    if ((long)bw * target.height() > (long)bh * target.width())
    {
      // Picture wider than the target: 1000x500 drawn into 300x400 keeps width 500*300/400 = 375,
      // running from x 312 to 687.
      int w = (int)((long)bh * target.width() / target.height());
      this.srcRect.set((bw - w) / 2, 0, (bw - w) / 2 + w, bh);
    }
    else
    {
      // Picture taller than the target: 500x1000 drawn into 400x300 keeps height 500*300/400 =
      // 375, running from y 312 to 687.
      int h = (int)((long)bw * target.height() / target.width());
      this.srcRect.set(0, (bh - h) / 2, bw, (bh - h) / 2 + h);
    }
    canvas.drawBitmap(bitmap, this.srcRect, target, getPaint());
  }
}
