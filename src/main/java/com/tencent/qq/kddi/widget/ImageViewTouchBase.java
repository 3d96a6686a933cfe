/*
 * Shows a bitmap in an ImageView through two matrices. baseMatrix fits the possibly rotated bitmap
 * into the view, and suppMatrix holds the user's zoom and pan on top of that fit. Each change
 * rebuilds displayMatrix as base followed by supp and passes it to setImageMatrix; most zoom
 * methods then call center() to pull the image back so it fills the view or sits in its centre.
 * Setting a bitmap before the view has a width is deferred to the next onLayout. Zoom is bounded
 * by minScale, which callers set, and maxScale, which is derived from the bitmap and view size.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tencent.qphone.base.util.QLog;

import unnamed.PendingBitmapUpdate;
import unnamed.ZoomAnimationRunnable;

public abstract class ImageViewTouchBase extends ImageView {

	/**
	 * One zoom step: zoomIn multiplies the supp scale by 1.15, and zoomOut divides it by 1.15.
	 */
	static final float SCALE_RATE = 1.15F;

	/**
	 * Fit-to-view transform, recomputed from bitmap and view size on every layout and on every
	 * reset-base call.
	 */
	protected Matrix baseMatrix;

	/**
	 * User zoom and pan, applied after baseMatrix; its scale entry (index 0) is what getScale and
	 * the zoom limits read.
	 */
	protected Matrix suppMatrix;
	
	/**
	 * Scratch matrix rebuilt as base then supp before each use; its contents hold only right after
	 * that rebuild.
	 */
	private final Matrix displayMatrix;

	/**
	 * Shared buffer for Matrix.getValues; many methods overwrite it, so a value read from it is
	 * valid only until the next getValues.
	 */
	private final float[] matrixValues;

	protected final RotateBitmap bitmapDisplayed;

	/**
	 * Last laid-out size, -1 until the first onLayout; computeMaxScale divides by these.
	 */
	int viewWidth;

	int viewHeight;

	/**
	 * Upper bound on the supp scale for zoomTo, zoomIn and zoomInStep; recomputed whenever a
	 * bitmap is set with a reset base.
	 */
	float maxScale;

	/**
	 * Lower bound on the supp scale for zoomTo and the zoom-out methods; 0 until setMinScale is
	 * called.
	 */
	public float minScale;

	private ImageViewTouchBase$Recycler recycler;
	
	private boolean shadow;

	/**
	 * Runs the zoom animation runnable on the thread that created the view.
	 */
	public Handler handler;
	
	/**
	 * Reused by onDraw for the shadow bounds so no RectF is allocated per frame.
	 */
	private RectF rect;
	
	/**
	 * Bitmap update waiting for a view size; onLayout runs it once and clears it.
	 */
	private Runnable onLayoutRunnable;

	public ImageViewTouchBase(Context context) {
		super(context);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		displayMatrix = new Matrix();
		matrixValues = new float[9];
		bitmapDisplayed = new RotateBitmap(null);
		viewWidth = -1;
		viewHeight = -1;
		minScale = 0.0F;
		shadow = false;
		handler = new Handler();
		rect = new RectF();
		onLayoutRunnable = null;
	    setScaleTypeMatrix();
	}

	public ImageViewTouchBase(Context context, AttributeSet attrset) {
		super(context, attrset);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		displayMatrix = new Matrix();
		matrixValues = new float[9];
		bitmapDisplayed = new RotateBitmap(null);
		viewWidth = -1;
		viewHeight = -1;
		minScale = 0.0F;
		shadow = false;
		handler = new Handler();
		rect = new RectF();
		onLayoutRunnable = null;
	    setScaleTypeMatrix();
	}
	
    public final RotateBitmap getBitmapDisplayed() {
        return bitmapDisplayed;
    }

    public final void setMinScale(float f) {
        minScale = f;
    }
    
	public void setRecycler(ImageViewTouchBase$Recycler recycler) {
		this.recycler = recycler;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		// Cleared before it runs, so it runs only once; if running it stores a new pending update,
		// that one is kept for the next layout.
		Runnable runnable = onLayoutRunnable;
		if (runnable != null) {
			onLayoutRunnable = null;
			runnable.run();
		}
		
		// Refits the base to the new size but keeps supp, so zoom and pan survive a resize.
		if (bitmapDisplayed.bitmap != null) {
			computeFitMatrix(bitmapDisplayed, baseMatrix);
			displayMatrix.set(baseMatrix);
			displayMatrix.postConcat(suppMatrix);
			setImageMatrix(displayMatrix);
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Consumes the first Back press so that onKeyUp decides what Back does; repeated presses
		// get the default handling.
		if (i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0)
			return true;
		else
			return super.onKeyDown(i, keyevent);
	}

	@Override
	public boolean onKeyUp(int i, KeyEvent keyevent) {
		if (i == KeyEvent.KEYCODE_BACK) {
			suppMatrix.getValues(matrixValues);
			// Back while zoomed in (supp scale above 1) zooms back to 1 around the view centre and
			// is consumed; at scale 1 or below, Back gets the default handling.
			if (matrixValues[0] > 1.0F) {
				zoomTo(1.0F, getWidth() / (float) 2, getHeight() / (float) 2);
				return true;
			}
		}

		return super.onKeyUp(i, keyevent);
	}

	public void setShadow(boolean isShadow) {
		this.shadow = isShadow;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// RuntimeExceptions thrown while drawing are printed and not propagated, so a failed frame
		// does not end the draw pass with an exception.
		try {
			super.onDraw(canvas);
			if (shadow && bitmapDisplayed != null && bitmapDisplayed.bitmap != null) {
				Paint paint = new Paint();
				displayMatrix.set(baseMatrix);
				displayMatrix.postConcat(suppMatrix);
				Matrix matrix = this.displayMatrix;
				rect.set(0.0F, 0.0F, (float) bitmapDisplayed.bitmap.getWidth(), (float) bitmapDisplayed.bitmap.getHeight());
				matrix.mapRect(rect);
				paint.setStyle(android.graphics.Paint.Style.STROKE);
				paint.setStrokeWidth(1.0F);
				// Pulls the right edge in by one pixel before the loop widens every side.
				rect.right = rect.right - (float) 1;
				// Five outlines, each one pixel further out and a little lighter
				int i = -14606047;
				for (byte step = 0; step < 5; step++) {
					rect.left = rect.left - (float) 1;
					rect.top = rect.top - (float) 1;
					rect.right = rect.right + (float) 1;
					rect.bottom = rect.bottom + (float) 1;
					paint.setColor(i);
					RectF roundRect = rect;
					float rx = (float) step;
					float ry = (float) step;
					canvas.drawRoundRect(roundRect, rx, ry, paint);
					// Adds 5 - step to each colour channel (5, then 4, 3, 2, 1), while the corner
					// radius grows with step from 0 to 4.
					i += 5 - step << 16 | 5 - step << 8 | 5 - step;
				}
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Rotation is set to 0 and neither matrix is recomputed; use setImageBitmapResetBase to
		// refit.
		setBitmapInternal(bitmap, 0);
	}

	public final RectF getDisplayRect() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		Matrix matrix = this.displayMatrix;
		// With no bitmap the rect stays zero-sized, so the result is the point where the matrix
		// sends the origin.
		RectF rect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		if (bitmapDisplayed.bitmap != null) {
			QLog.v("ImageViewTouchBase", "image width: " + bitmapDisplayed.bitmap.getWidth() + " image height: " + bitmapDisplayed.bitmap.getHeight());
			rect.set(0.0F, 0.0F, (float) bitmapDisplayed.bitmap.getWidth(),
					(float) bitmapDisplayed.bitmap.getHeight());
		}
		matrix.mapRect(rect);
		return rect;
	}

	private int getBitmapWidth() {
		return bitmapDisplayed.bitmap.getWidth();
	}

	private int getBitmapHeight() {
		return bitmapDisplayed.bitmap.getHeight();
	}
	
	/**
	 * Replaces the drawable first, then hands the previous bitmap to the recycler only if it is
	 * non-null and a different object, so setting the same bitmap again never recycles it.
	 */
	private void setBitmapInternal(Bitmap bitmap, int rotation) {
		super.setImageBitmap(bitmap);
		Drawable drawable = getDrawable();
		if (drawable != null)
			drawable.setDither(true);
		Bitmap oldBitmap = bitmapDisplayed.bitmap;
		bitmapDisplayed.bitmap = bitmap;
		bitmapDisplayed.rotation = rotation;
		if (oldBitmap != null && oldBitmap != bitmap && recycler != null)
			recycler.recycle(oldBitmap);
	}

	public final void clear() {
		setImageBitmapResetBase(null, true);
	}
	
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp)
    {
        setImageRotateBitmapResetBase(new RotateBitmap(bitmap), resetSupp);
    }
	
	public void setImageRotateBitmapResetBase(RotateBitmap bitmap, final boolean resetSupp)
    {
		// Before the first layout there is no size to fit against, so the request is stored and
		// replayed from onLayout; a later call replaces an earlier pending one.
		if (getWidth() <= 0) {
			onLayoutRunnable = new PendingBitmapUpdate(this, bitmap, resetSupp);
		} else {
			if (bitmap.bitmap != null) {
				computeFitMatrix(bitmap, baseMatrix);
				setBitmapInternal(bitmap.bitmap, bitmap.rotation);
			} else {
				baseMatrix.reset();//清空矩阵数据
				setImageBitmap(null);
			}

			// Requested that supp matrix be reset back to the identity
			if (resetSupp)
				suppMatrix.reset();

			displayMatrix.set(baseMatrix);
			displayMatrix.postConcat(suppMatrix);
			setImageMatrix(displayMatrix);
			// Uses viewWidth and viewHeight from the last onLayout.
			maxScale = computeMaxScale();
		}
	}

	protected final void center() {
		if (bitmapDisplayed.bitmap != null) {
			displayMatrix.set(baseMatrix);
			displayMatrix.postConcat(suppMatrix);
			Matrix matrix = displayMatrix;
			float deltaY = 0.0F;
			float deltaX = 0.0F;
			RectF bounds = new RectF(deltaY, deltaX, (float) bitmapDisplayed.bitmap.getWidth(), (float) bitmapDisplayed.bitmap.getHeight());
			matrix.mapRect(bounds);
			float height = bounds.height();
			float width = bounds.width();
			deltaY = 0.0F;
			deltaX = 0.0F;
			int i = getHeight();
			// Per axis: an image smaller than the view is centred, otherwise a gap at either edge
			// is closed; e.g. view height 800, image height 600, top 50 gives deltaY = 100 - 50 =
			// 50.
			if (height < (float) i)
				deltaY = ((float) i - height) / (float) 2 - bounds.top;
			else if (bounds.top > 0.0F)
				deltaY = -bounds.top;
			else if (bounds.bottom < (float) i)
				deltaY = (float) i - bounds.bottom;
			int j = getWidth();
			if (width < (float) j)
				deltaX = ((float) j - width) / (float) 2 - bounds.left;
			else if (bounds.left > 0.0F)
				deltaX = -bounds.left;
			else if (bounds.right < (float) j)
				deltaX = (float) j - bounds.right;
			// The correction goes into supp, so later zooms start from the corrected position.
			suppMatrix.postTranslate(deltaX, deltaY);
			displayMatrix.set(baseMatrix);
			displayMatrix.postConcat(suppMatrix);
			setImageMatrix(displayMatrix);
		}
	}

	private void setScaleTypeMatrix() {
		// Make sure we are using ScaleType.MATRIX
		setScaleType(ScaleType.MATRIX);
	}

	private float getMatrixScale(Matrix matrix) {
		matrix.getValues(matrixValues);
		float sx = matrixValues[Matrix.MSCALE_X];
		return sx;
	}

	private float getMatrixScaleValue(Matrix matrix) {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}
	
    /**
     * Scale of the user zoom alone, without the fit scale in baseMatrix; 1 means the fitted size.
     */
    public final float getScale()
    {
        suppMatrix.getValues(matrixValues);
        return matrixValues[0];
    }

	// Fits the (rotated) bitmap into the view, at most 3x, and centers it.
	private void computeFitMatrix(RotateBitmap rotateBitmap, Matrix matrix) {
		float w = getWidth();
		float h = getHeight();
		// Width and height swap for odd multiples of 90 degrees: rotation 90 gives 1 (swap), 180
		// gives 2 (no swap).
		float w1 = (rotateBitmap.rotation / 90) % 2 != 0 ? (float) rotateBitmap.bitmap
				.getHeight() : (float) rotateBitmap.bitmap.getWidth();
		float h1 = (rotateBitmap.rotation / 90) % 2 != 0 ? (float) rotateBitmap.bitmap
				.getWidth() : (float) rotateBitmap.bitmap.getHeight();
		matrix.reset();
		// E.g. a 480x800 view and a 1000x500 bitmap give min(0.48, 1.6) = 0.48; a 100x100 bitmap
		// gives 3 rather than 4.8.
		float scale = Math.min(Math.min(w / w1, 3F), Math.min(h / h1, 3F));
		Matrix rotationMatrix = new Matrix();
		if (rotateBitmap.rotation != 0) {
			// Rotates about the bitmap centre, then shifts so the rotated image's top-left corner
			// lands at the origin before scaling.
			rotationMatrix.preTranslate(-(rotateBitmap.bitmap.getWidth() / 2), -(rotateBitmap.bitmap
					.getHeight() / 2));
			rotationMatrix.postRotate(rotateBitmap.rotation);
			rotationMatrix.postTranslate(((rotateBitmap.rotation / 90) % 2 != 0 ? rotateBitmap.bitmap
					.getHeight() : rotateBitmap.bitmap.getWidth()) / 2,
					((rotateBitmap.rotation / 90) % 2 != 0 ? rotateBitmap.bitmap
							.getWidth() : rotateBitmap.bitmap.getHeight()) / 2);
		}
		matrix.postConcat(rotationMatrix);
		matrix.postScale(scale, scale);
		// E.g. 800-high view, 500-high bitmap at 0.48: ty = (800 - 240) / 2 = 280.
		matrix.postTranslate((w - w1 * scale) / 2.0F, (h - h1 * scale) / 2.0F);
	}

	private Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}
	
    private float computeMaxScale()
    {
        if (bitmapDisplayed.bitmap == null)
        {
            return 1.0F;
        } else
        {
            // Largest ratio of a rotated bitmap side to the view side, times 4, with 3 used when
            // the product is below 1; e.g. 1000x500 in 480x800 gives about 8.33, and 100x100 gives
            // 0.83, so the result is 3.
            float f = (float)(bitmapDisplayed.rotation / 90 % 2 != 0 ? bitmapDisplayed.bitmap
                    .getHeight() : bitmapDisplayed.bitmap.getWidth()) / (float)viewWidth;
            f = Math.max(f, (float)(bitmapDisplayed.rotation / 90 % 2 != 0 ? bitmapDisplayed.bitmap
                    .getWidth() : bitmapDisplayed.bitmap.getHeight()) / (float)viewHeight);
            f *= 4F;
            if (f < 1.0F)
                f = 3F;
            return f;
        }
    }
	
	private float getMaxScale() {
		return maxScale;
	}

    /**
     * Scales around the view centre with no clamp to minScale or maxScale, then recentres and
     * returns the resulting supp scale.
     */
    public final float scaleBy(float factor)
    {
        float centerX = (float)getWidth() / 2.0F;
        float centerY = (float)getHeight() / 2.0F;
        suppMatrix.postScale(factor, factor, centerX, centerY);
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
        center();
        suppMatrix.getValues(matrixValues);
        return matrixValues[0];
    }
    
    public final float zoomTo(float scale, float centerX, float centerY)
    {
        // Clamps to [minScale, maxScale], then scales supp by the ratio to its current scale; e.g.
        // current 2, request 5, max 4 gives factor 2.
        if (scale > maxScale)
            scale = maxScale;
        else
        if (scale < minScale)
            scale = minScale;
        suppMatrix.getValues(matrixValues);
        float factor = scale / matrixValues[0];
        suppMatrix.postScale(factor, factor, centerX, centerY);
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
        center();
        return scale;
    }
	
    private void startZoomAnimation(float targetScale, float centerX, float centerY, float durationMs)
    {
        suppMatrix.getValues(matrixValues);
        final float deltaScale;
        float mScale;
        {
            // Scale change per millisecond, e.g. from 1 to 3 over 300 ms is 2/300;
            // ZoomAnimationRunnable, posted once, does the stepping from the start time and
            // starting scale.
            deltaScale = (targetScale - matrixValues[0]) / durationMs;
            suppMatrix.getValues(matrixValues);
            mScale = matrixValues[0];
        }
        final float focusX = centerX;
        final float focusY = centerY;
        final float delta = durationMs;        
        final long startTime = System.currentTimeMillis();

        Runnable action=new ZoomAnimationRunnable(ImageViewTouchBase.this,delta,
        		 startTime,
                mScale,
                 deltaScale,
                 focusX,
                 focusY);
        handler.post(action);            

        return;
    }
    
    public final float zoomToCenter(float scale)
    {
        return zoomTo(scale, (float)getWidth() / 2.0F, (float)getHeight() / 2.0F);
    }
	
	/**
	 * Pans so that view point (x, y) moves to the view centre, then zooms to 3 there, clamped by
	 * zoomTo.
	 */
	public final void centerAt(float x, float y) {
		float centerX = (float) getWidth() / 2.0F;
		float centerY = (float) getHeight() / 2.0F;
		suppMatrix.postTranslate(centerX - x, centerY - y);
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
		zoomTo(3F, centerX, centerY);
	}

	public final void zoomIn() {
		suppMatrix.getValues(matrixValues);
		// Does nothing at or above maxScale or with no bitmap; one step can still pass the limit,
		// e.g. 3.9 with max 4 becomes about 4.49.
		if (matrixValues[0] >= maxScale || bitmapDisplayed.bitmap == null)
			return;
		float centerX = (float) getWidth() / 2.0F;
		float centerY = (float) getHeight() / 2.0F;
		suppMatrix.postScale(SCALE_RATE, SCALE_RATE, centerX, centerY);
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
		center();
	}

	public final void zoomOut() {
		if (bitmapDisplayed.bitmap == null)
			return;
		float tmp;
		suppMatrix.getValues(matrixValues);
		// If a full step would go below minScale, the divisor is chosen to land exactly on it:
		// scale 1.1 with minScale 1 gives divisor 1.1.
		if (matrixValues[0] / SCALE_RATE < minScale) {
			suppMatrix.getValues(matrixValues);
			tmp = matrixValues[0] / minScale;
		} else {
			tmp = SCALE_RATE;
		}
		float w2 = (float) getWidth() / 2.0F;
		float h2 = (float) getHeight() / 2.0F;
		// Tries the step on a copy first and commits only if the result is above 0.5.
		Matrix matrix = new Matrix(suppMatrix);
		matrix.postScale(1.0F / tmp, 1.0F / tmp, w2, h2);
		matrix.getValues(matrixValues);
		if (matrixValues[0] > 0.5F)
			suppMatrix.postScale(1.0F / tmp, 1.0F / tmp, w2, h2);
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
		center();
	}
	
	private void zoomInStep() {
		suppMatrix.getValues(matrixValues);

		if (matrixValues[0] >= maxScale)
			return;

		if (bitmapDisplayed.bitmap == null)
			return;

		float scale = SCALE_RATE;
		float w2 = (float) getWidth() / 2.0F;
		float h2 = (float) getHeight() / 2.0F;

		suppMatrix.postScale(scale, scale, w2, h2);

		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);

		center();
	}

	/**
	 * Like zoomOut but divides by the caller's newscale; the minScale test still checks a 1.15
	 * step.
	 */
	private void zoomOutStep(float newscale) {
		if (bitmapDisplayed.bitmap == null)
			return;

		suppMatrix.getValues(matrixValues);

		if (matrixValues[0] / SCALE_RATE < minScale) {
			suppMatrix.getValues(matrixValues);
			newscale = matrixValues[0] / minScale;
		}

		float w2 = (float) getWidth() / 2.0F;
		float h2 = (float) getHeight() / 2.0F;
		Matrix matrix = new Matrix(suppMatrix);
		matrix.postScale(1.0F / newscale, 1.0F / newscale, w2, h2);
		matrix.getValues(matrixValues);
		if (matrixValues[0] > 0.5F)
			suppMatrix.postScale(1.0F / newscale, 1.0F / newscale, w2, h2);
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
		center();
	}

	/**
	 * Moves supp only, without applying the image matrix or recentring; translateAndCenter follows
	 * it with center(), which does both.
	 */
	protected final void translate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	/**
	 * Applies the pan immediately without recentring, so the image can be dragged past its edges.
	 */
	public final void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}
}
