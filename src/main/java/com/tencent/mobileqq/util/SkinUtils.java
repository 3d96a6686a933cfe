/*
 * Turns any drawable into a bitmap: a bitmap drawable yields its own bitmap, and any other is
 * drawn once into a new ARGB bitmap.
 */
package com.tencent.mobileqq.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Skin helpers of the other version, with the one that ImageTextButton uses: a drawable as a
 * bitmap (its own for a bitmap drawable, else drawn at its intrinsic size, 1 px at least).
 */
public class SkinUtils {

	public static Bitmap getDrawableBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a color drawable, reports -1, so the max with
		// 1 keeps createBitmap from getting a zero or negative size.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Bounds must be set first because a drawable paints only inside them; this also changes
		// the bounds of the caller's drawable.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
