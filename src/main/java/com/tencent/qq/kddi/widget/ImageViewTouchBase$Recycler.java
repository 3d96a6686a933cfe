/*
 * Callback that receives a bitmap the touch image view has just replaced, so its owner can release
 * it.
 */
package com.tencent.qq.kddi.widget;

import android.graphics.Bitmap;

public interface ImageViewTouchBase$Recycler {
	void recycle(Bitmap bitmap);
}
