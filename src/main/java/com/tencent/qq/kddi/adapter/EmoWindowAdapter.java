/*
 * Supplies the cells of one page of an emoticon grid. The constructor takes a 1-based page number,
 * the number of emoticons on that page and the total cell count, and turns each emoticon cell into
 * a drawable id by adding an entry of EmoWindow.EMOTION_POS_ARRAY to a base drawable id. Pages
 * advance through that array by count - 1 entries, leaving one cell per page for the extra image
 * shown right after the emoticons; later cells get a blank bitmap. getView also paints a bordered
 * background for every cell and attaches a touch listener that receives this adapter and the
 * position.
 */
package com.tencent.qq.kddi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.service.message.EmoWindow;

import unnamed.EmoTouchListener;

public class EmoWindowAdapter extends BaseAdapter
{
  private float density;
  public Integer[] emoResIds;
  public int page;
  public int emoCount;
  public int count;
  Bitmap placeholderBitmap = null;
  public Context context;
  private boolean active = false;

  public EmoWindowAdapter(Context paramContext, int paramInt1, int paramInt2, int paramInt3)
  {
    this.density = paramContext.getResources().getDisplayMetrics().density;
    this.context = paramContext;
    this.page = paramInt1;
    this.count = paramInt3;
    this.emoCount = paramInt2;
    this.emoResIds = new Integer[paramInt2];
    for (int i = 0; i < paramInt2; i++)
      this.emoResIds[i] = Integer.valueOf(EmoWindow.EMOTION_POS_ARRAY[((this.page - 1) * (paramInt3 - 1) + i)] + 2130837797);
    // The base drawable's height sets the side of the blank square bitmap shown in the filler
    // cells.
    int j = this.context.getResources().getDrawable(2130837797).getIntrinsicHeight();
    this.placeholderBitmap = Bitmap.createBitmap(j, j, Bitmap.Config.ARGB_8888);
  }

  public int getCount()
  {
    return this.count;
  }

  // Returns the emotion index for a cell, -1 for the cell right after the emotions, -2 for the rest.
  public final int getEmotionIndex(int paramInt)
  {
    int i;
    // Uses the same page offset as the constructor, e.g. page 2, count 21, cell 3 gives emotion
    // index 23.
    if (paramInt < this.emoCount)
      i = (this.page - 1) * (this.count - 1) + paramInt;
    else if (paramInt == this.emoCount)
      i = -1;
    else
      i = -2;
    return i;
  }

  public Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }

  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  private void setActive(boolean paramBoolean)
  {
    this.active = paramBoolean;
  }

  private boolean isActive()
  {
    return this.active;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ImageView localImageView;
    if (paramView == null)
    {
      localImageView = new ImageView(this.context);
      localImageView.setPadding(0, (int)(7.0F * this.density), 0, (int)(7.0F * this.density));
      localImageView.setAdjustViewBounds(false);
    }
    else
    {
      localImageView = (ImageView)paramView;
    }
    // A new listener is attached on every bind, so a recycled view reports the position it
    // currently shows.
    localImageView.setOnTouchListener(new EmoTouchListener(this, paramInt));
    QLog.d("emo", "position = " + paramInt);
    if (paramInt < this.emoCount)
      localImageView.setImageResource(this.emoResIds[paramInt].intValue());
    else if (paramInt == this.emoCount)
      localImageView.setImageResource(2130837516);
    else if (this.placeholderBitmap != null)
      localImageView.setImageBitmap(this.placeholderBitmap);
    Drawable localDrawable = this.context.getResources().getDrawable(2130837797);
    // The background square is 12dp wider than the base drawable, e.g. a 30 px drawable at density
    // 1.5 gives a 48 px square.
    int i = (int)(12.0F * this.density) + localDrawable.getIntrinsicWidth();
    Bitmap localBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    Paint localPaint = new Paint(1);
    localPaint.setColor(-1776153);
    Rect localRect = new Rect(0, 0, i, i);
    localCanvas.drawRect(localRect, localPaint);
    localPaint.setColor(-2697256);
    // A darker line along the bottom separates grid rows.
    localCanvas.drawLine(0.0F, i, i, i, localPaint);
    // Grid has 7 columns in portrait and 11 in landscape; the last column gets no right border.
    int j = this.context.getResources().getConfiguration().orientation == 1 ? 7 : 11;
    if ((paramInt + 1) % j != 0)
      localCanvas.drawLine(i, 0.0F, i, i, localPaint);
    // The background bitmap is rebuilt on each getView call rather than cached.
    localImageView.setBackgroundDrawable(new BitmapDrawable(localBitmap));
    return localImageView;
  }
}
