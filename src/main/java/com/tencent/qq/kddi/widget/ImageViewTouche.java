/*
 * A touch image view that adds a trackball-scroll flag and a translate-then-recentre helper on top
 * of the base's zoom and pan.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class ImageViewTouche extends ImageViewTouchBase {
	private boolean trackballScroll;
	private Bitmap bitmap;
	private boolean dirty;
	
	public ImageViewTouche(Context context) {
		super(context);
	}

	public ImageViewTouche(Context context, AttributeSet attrset) {
		super(context, attrset);
	}
	
	public void setEnableTrackballScroll(boolean flag) {
		trackballScroll = flag;
	}

	/**
	 * Shifts supp by (f, f1); center() then pulls the image back into bounds and applies the
	 * matrix.
	 */
	public final void translateAndCenter(float f, float f1)
	{
		super.translate(f, f1);
		center();
	}

}
