/*
 * Animates three dots by building four frame bitmaps on the first draw and playing them through
 * AnimationDrawable at 800 ms each. Style 0 plays once and style 1 loops. drawDotFrame picks the
 * colours for each style and frame, and dotCenterX spaces the dots.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class CustomDrawable2 extends AnimationDrawable{
	/**
	 * Gap between dots in raw pixels; only radius is scaled by density.
	 */
	private static final int gap = 5;
	private Rect bounds;
	int radius = 4;
	int style = 0;
	/**
	 * Style 0 is one-shot and style 1 repeats; any other value leaves the default setting and
	 * later gets no frames.
	 */
	private CustomDrawable2(Context context, int style){
		bounds = new Rect();
		this.style = style;
		if(this.style == 0){
			setOneShot(true);
		}else if(this.style == 1){
			setOneShot(false);
		}
		setVisible(true, true);
		float density = context.getResources().getDisplayMetrics().density;
		radius = (int) (radius * density);	
	}
	@Override
	public void draw(Canvas canvas) {
		//如果还没有生成过动画
        if (getNumberOfFrames() == 0) {
            Paint paint = new Paint();
            // Both branches build the same four bitmaps, and only drawDotFrame's output differs by
            // style. Any other style adds nothing, so this check runs again on every draw.
            if(style == 0)//从无到有
            for(int i = 1; i <= 4; i++){
            	Bitmap bitmap = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
	            Canvas c = new Canvas(bitmap);	
	    		drawDotFrame(i, c, paint);
	    		canvas.drawBitmap(bitmap, 0f, 0f, paint);
	    		BitmapDrawable dr = new BitmapDrawable(bitmap);
	            addFrame(dr, 800);
            }else if(style == 1)//闪烁
            	for(int i = 1; i <= 4; i++){
                	Bitmap bitmap = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
    	            Canvas c = new Canvas(bitmap);	
    	    		drawDotFrame(i, c, paint);
    	    		canvas.drawBitmap(bitmap, 0f, 0f, paint);
    	    		BitmapDrawable dr = new BitmapDrawable(bitmap);
    	            addFrame(dr, 800);
                }       
        }
        super.draw(canvas);
        start();
	}

	private void drawDotFrame(int frame, Canvas c, Paint paint){
		// Colours are given without alpha, so setAlpha(255) makes each one opaque. Style 0 adds a
		// 0x50aceb dot from left to right, turning earlier dots to 0x666666, and frame 4 shows all
		// three dots in 0x666666.
		if(style == 0){
			if(frame == 1){
				paint.setColor(0x50aceb);
				paint.setAlpha((int)(255 * 1));
				// Circles sit at y = radius, which centres them in the drawable's height of 2 ×
				// radius.
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
			}
			else if(frame == 2){
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
				paint.setColor(0x50aceb);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(2, frame), radius, radius, paint);
			}else if(frame == 3){
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
				c.drawCircle(dotCenterX(2, frame), radius, radius, paint);
				paint.setColor(0x50aceb);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(3, frame), radius, radius, paint);
			}else if(frame == 4){
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
				c.drawCircle(dotCenterX(2, frame), radius, radius, paint);
				c.drawCircle(dotCenterX(3, frame), radius, radius, paint);
			}	
		}else if(style == 1){
			if(frame == 1){
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
				c.drawCircle(dotCenterX(2, frame), radius, radius, paint);
				paint.setColor(0x50aceb);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(3, frame), radius, radius, paint);
			}
			else if(frame == 2){
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
				c.drawCircle(dotCenterX(2, frame), radius, radius, paint);
				c.drawCircle(dotCenterX(3, frame), radius, radius, paint);
			}else if(frame == 3){
				paint.setColor(0x50aceb);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(2, frame), radius, radius, paint);
				c.drawCircle(dotCenterX(3, frame), radius, radius, paint);
			}else if(frame == 4){
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(1, frame), radius, radius, paint);
				paint.setColor(0x50aceb);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(2, frame), radius, radius, paint);
				paint.setColor(0x666666);
				paint.setAlpha((int)(255 * 1));
				c.drawCircle(dotCenterX(3, frame), radius, radius, paint);
			}
		}
	}
		
	
	
	/**
	 * The centre of dot i is radius plus (i - 1) × (2 × radius + gap); with radius 8 at density 2
	 * that gives 8, 29 and 50.
	 */
	private float dotCenterX(int i, int use){
		if(i > 1){
			return dotCenterX(i - 1, use) + radius * 2 + gap;
		} else{
			return radius;
		}
	}
	
	
	
	

	
	@Override
	public int getIntrinsicWidth() {
		// Three diameters and two gaps: 48 + 10 = 58 px at density 2, so the third dot's right
		// edge (50 + 8) meets the drawable's edge exactly.
		return radius * 2 * 3 + gap * 2;
	}
	
	@Override
	public int getIntrinsicHeight() {
		return radius * 2;
	}
}
