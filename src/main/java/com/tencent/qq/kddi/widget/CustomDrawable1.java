/*
 * Animates a row of four rectangles in which one segment at a time is drawn larger and brighter,
 * looping every 800 ms through four 200 ms frames. The frame bitmaps are built lazily on the first
 * draw, with getSegmentRect supplying each segment's position and size. The frames are then handed
 * to AnimationDrawable, which draws them and runs the animation.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class CustomDrawable1 extends AnimationDrawable{
	/**
	 * Gap between segments in raw pixels, not scaled by density.
	 */
	private static final int gap =5;
	private Rect bounds;
	private int selectedWidth = 7; //原宽度单位为dip
	private int selectedHeight = 7;
	private int unselectedWidth = 5;
	private int unselectedHeight = 5;
	
	public CustomDrawable1(Context context){
		bounds = new Rect();
		setOneShot(false);
		setVisible(true, true);
		// Sizes are scaled to pixels once here; at density 2, selected segments are 14×14 and the
		// others 10×10.
		float density = context.getResources().getDisplayMetrics().density;
		selectedWidth = (int) (selectedWidth * density);
		selectedHeight = (int) (selectedHeight * density);
		unselectedWidth = (int) (unselectedWidth * density);
		unselectedHeight = (int) (unselectedHeight * density);
	}
	@Override
	public void draw(Canvas canvas) {
		//如果还没有生成过动画
        if (getNumberOfFrames() == 0) {
            Paint paint = new Paint();
            for(int i = 1; i <= 4; i++){
            	Bitmap bitmap = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
	            Canvas c = new Canvas(bitmap);	
	    		// The colour has no alpha byte, so setAlpha supplies it. A segment gets 0.9 if it
	    		// is the current frame's segment, otherwise the previous segment's value plus 0.2,
	    		// starting from 0.3; frame 4 gives 0.3, 0.5, 0.7, 0.9.
	    		paint.setColor(0xffffff);
	    		paint.setAlpha((int)(255 * (i == 1? 0.9f: 0.3f)));
	    		c.drawRect(getSegmentRect(1, i), paint);
	    		paint.setAlpha((int)(255 * (i == 2? 0.9f:(i == 1? 0.9f: 0.3f) + 0.2f)));
	    		c.drawRect(getSegmentRect(2, i), paint);
	    		paint.setAlpha((int)(255 * (i == 3? 0.9f:(i == 2? 0.9f:(i == 1? 0.9f: 0.3f) + 0.2f) + 0.2f)));
	    		c.drawRect(getSegmentRect(3, i), paint);
	    		paint.setAlpha((int)(255 * (i == 4? 0.9f:(i == 3? 0.9f:(i == 2? 0.9f:(i == 1? 0.9f: 0.3f) + 0.2f) + 0.2f) + 0.2f)));
	    		c.drawRect(getSegmentRect(4, i), paint);	    		
	    		canvas.drawBitmap(bitmap, 0f, 0f, paint);
	    		BitmapDrawable dr = new BitmapDrawable(bitmap);
	            addFrame(dr, 200);
            }          
        }
        super.draw(canvas);
        // start is called on every draw so the loop runs once the drawable is shown.
        start();
	}

	private void drawStepFrame(int frame, Canvas c, Paint paint){
		paint.setColor(0xffffff);
		paint.setAlpha((int)(255 * (frame == 1? 0.9f: 0.3f)));
		c.drawRect(getSegmentRect(1, frame), paint);
		paint.setAlpha((int)(255 * (frame == 2? 0.9f:(frame == 1? 0.9f: 0.3f) + 0.2f)));
		c.drawRect(getSegmentRect(2, frame), paint);
		paint.setAlpha((int)(255 * (frame == 3? 0.9f:(frame == 2? 0.9f:(frame == 1? 0.9f: 0.3f) + 0.2f) + 0.2f)));
		c.drawRect(getSegmentRect(3, frame), paint);
		paint.setAlpha((int)(255 * (frame == 4? 0.9f:(frame == 3? 0.9f:(frame == 2? 0.9f:(frame == 1? 0.9f: 0.3f) + 0.2f) + 0.2f) + 0.2f)));
		c.drawRect(getSegmentRect(4, frame), paint);
	}
	
	private float alphaFor(int i, int use){
		if(use == i)
			return 0.9f;
		else if(i > 1)
			return alphaFor(i - 1, use) + 0.2f;		
		else
			return 0.3f;
	}
	
	/**
	 * Computes segment i recursively: its left edge is segment i-1's right edge plus gap.
	 * Unselected segments are centred vertically, for example (14 - 10) / 2 = 2. The same bounds
	 * Rect is returned every time, so use it before the next call.
	 */
	private Rect getSegmentRect(int i, int use){
    	int selectedw = i == use? selectedWidth: unselectedWidth;
    	int selectedh = i == use? selectedHeight: unselectedHeight;
    	if(i > 1){
    		bounds.left = getSegmentRect(i - 1, use).right + gap;
    	} else{
    		bounds.left = 0;
    	}
    	bounds.top = i == use? 0: (selectedHeight - unselectedHeight)/2;
    	bounds.right = bounds.left + selectedw;
    	bounds.bottom = bounds.top + selectedh;
    	return bounds;
	}
	
	@Override
	public int getIntrinsicWidth() {
		// Leaves room for one selected and three unselected segments plus three gaps: 14 + 30 + 15
		// = 59 at density 2.
		return selectedWidth + unselectedWidth * 3 + gap * 3;
	}
	
	@Override
	public int getIntrinsicHeight() {
		return selectedHeight;
	}
}
