/*
 * Rebuilds drawables so their bitmaps are painted as tiles, and swaps one view for another in its
 * parent. tileify walks layer and state-list drawables recursively. It turns each BitmapDrawable
 * into a ShapeDrawable whose shader repeats the bitmap horizontally, and wraps it in a
 * left-anchored horizontal ClipDrawable when clipping is asked for. Any other drawable is returned
 * as it is. replaceFromHierarchy puts the new view at the old view's index.
 */
package com.tencent.qq.kddi.skin;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class WidgetUtil {
	

	/**
	 * Private constructor, since the class holds only static helpers.
	 */
	private WidgetUtil() {
	}

	/* 将drawable、LayerDrawable或stateDrawable中的位图包装成平铺的shapeDrawable，
	 * progress层可选用ClipDrawable包裹。
	 */
	@SuppressWarnings("deprecation")
	public static Drawable tileify(Drawable drawable, boolean clip, Shape shape) {

		if (drawable instanceof LayerDrawable) {

			LayerDrawable background = (LayerDrawable) drawable;
			final int N = background.getNumberOfLayers();
			Drawable[] outDrawables = new Drawable[N];

			// Inside a LayerDrawable the clip argument passed in is ignored; each layer is clipped
			// only when its id is progress or secondaryProgress.
			for (int i = 0; i < N; i++) {
				int id = background.getId(i);
				outDrawables[i] = tileify(background.getDrawable(i),
						(id == android.R.id.progress) || (id == android.R.id.secondaryProgress),
						shape);
			}

			LayerDrawable newBg = new LayerDrawable(outDrawables);

			// Copying the layer ids keeps lookups by id, such as the progress layer, working on
			// the rebuilt drawable.
			for (int i = 0; i < N; i++) {
				newBg.setId(i, background.getId(i));
			}

			return newBg;

		} else if (drawable instanceof StateListDrawable) {

			StateListDrawable in = (StateListDrawable) drawable;
			StateListDrawable out = new StateListDrawable();

			// getState gives the drawable's current state values. Each value is set alone on the
			// input, which changes the input's state, so getCurrent picks the matching child, and
			// it is registered as a one-state spec in the copy.
			int[] states = in.getState();
			int stateCount = states.length;

			for (int i = 0; i < stateCount; i++) {
				int[] features = new int[] { states[i] };
				in.setState(features);

				Drawable d = tileify(in.getCurrent(), clip, shape);
				out.addState(features, d);
			}

			return out;
		}
		

		if (drawable instanceof BitmapDrawable) {

			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			ShapeDrawable shapeDrawable = new ShapeDrawable(shape);

			// REPEAT tiles the bitmap along the width; CLAMP stretches its edge pixels vertically
			// instead of repeating.
			BitmapShader bitmapShader = new BitmapShader(bitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

			shapeDrawable.getPaint().setShader(bitmapShader);

			if (clip) {
				// A ClipDrawable shows nothing at level 0 and the full width at level 10000,
				// growing from the left edge.
				return (new ClipDrawable(shapeDrawable, Gravity.LEFT,
						ClipDrawable.HORIZONTAL));
			} else {
				return shapeDrawable;
			}
		}

		return drawable;
	}

	/**
	 * 在两个view的层次结构中替换掉另一个View在同一个parent中的位置
	 * 
	 * @param oldView
	 * @param newView
	 * @return true if successfully
	 */
	public static boolean replaceFromHierarchy(View oldView, View newView) {
		// Returns false for a null view, an oldView with no parent, or a newView that already has
		// a parent.
		if (oldView == null || newView == null) {
			return false;
		}

		ViewGroup parent = (ViewGroup) oldView.getParent();

		if (parent == null) {
			return false;
		}

		if (newView.getParent() != null) {
			return false;
		}

		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) == oldView) {
				// newView is added at oldView's index first, which pushes oldView to i+1, then
				// oldView is removed, so newView ends up at exactly index i.
				parent.addView(newView, i);
				parent.removeView(oldView);
				return true;
			}
		}

		return false;
	}
}
