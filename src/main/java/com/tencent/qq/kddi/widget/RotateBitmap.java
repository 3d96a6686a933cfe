/*
 * Pairs a bitmap with its display rotation, which starts at 0; both fields are public and not
 * checked.
 */
package com.tencent.qq.kddi.widget;

import android.graphics.Bitmap;

/**
 * A bitmap with the rotation (degrees, a multiple of 90) it is shown at.
 */
public class RotateBitmap {

    public Bitmap bitmap;
    public int rotation;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }
}
