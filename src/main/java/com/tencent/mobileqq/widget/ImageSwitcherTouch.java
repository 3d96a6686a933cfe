/*
 * Loads images into the currently shown child of an ImageSwitcher, which every setter casts to
 * ImageViewTouche, so each child must be of that type. One setter passes a bitmap plus a rotation
 * wrapper. The other two swap in a drawable, limited either by maximum width and height or by
 * forcing the child's layout size.
 */
package com.tencent.mobileqq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;

/**
 * 支持触摸的ImageSwitcher
 */
public class ImageSwitcherTouch extends ImageSwitcher{

  public ImageSwitcherTouch(Context context, AttributeSet attrs){
    super(context,attrs);
  }  
  
  public ImageSwitcherTouch(Context context){
    super(context);
  }

 
	public void setImageBitmap(Bitmap bitmap){
  	
  	ImageViewTouche imagev = (ImageViewTouche)this.getCurrentView();
  	imagev.setImageBitmap(bitmap);
  	// The same bitmap is also passed to the view as a RotateBitmap with rotation 0, after the
  	// plain setImageBitmap call.
  	imagev.setImageRotateBitmapResetBase(new RotateBitmap(bitmap,0),true);
  }

	public void setDrawable(Drawable bitmap,int w,int h){
  	
  	ImageViewTouche imagev = (ImageViewTouche)this.getCurrentView();
	  // ImageView applies setMaxWidth/setMaxHeight only when adjustViewBounds is on. Here it is
	  // switched on only below SDK 23 with a codename other than "MNC"; elsewhere the view's
	  // existing setting stays.
	  if ((!"MNC".equals(android.os.Build.VERSION.CODENAME)) && android.os.Build.VERSION.SDK_INT < 23 ) {
	      imagev.setAdjustViewBounds(true);
	  }
  	imagev.setMaxWidth(w);
		imagev.setMaxHeight(h);
  	imagev.setImageBitmap(null);
  	imagev.setImageDrawable(bitmap);
  }
	
	public void setDrawableWithSize(Drawable bitmap,int w,int h){
  	
  	ImageViewTouche imagev = (ImageViewTouche)this.getCurrentView();
	  if ((!"MNC".equals(android.os.Build.VERSION.CODENAME)) && android.os.Build.VERSION.SDK_INT < 23 ) {
	      imagev.setAdjustViewBounds(true);
	  }
    // The cast holds because ImageSwitcher is a FrameLayout. The params are edited in place
    // without requestLayout.
    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imagev.getLayoutParams();
    params.width = w;
    params.height = h;
  	imagev.setImageBitmap(null);
  	imagev.setImageDrawable(bitmap);
  }

  /**
   * -1 is PixelFormat.OPAQUE, so opaque drawables get RGB_565 and all others keep alpha in
   * ARGB_8888. createBitmap throws if the intrinsic width or height is not positive.
   */
  private Bitmap drawableToBitmap(Drawable drawable) {
    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();
    Bitmap.Config config = drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
    Bitmap bitmap = Bitmap.createBitmap(w, h, config);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }
  
  



}
