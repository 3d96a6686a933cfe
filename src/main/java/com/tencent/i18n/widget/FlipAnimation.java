/*
 * Rotates a view in 3D about its Y axis (horizontal) or X axis (vertical) around a given pivot,
 * sweeping linearly in interpolated time from a start angle to an end angle.
 */
package com.tencent.i18n.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flip 翻转动画实现
 *
 */

public class FlipAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;
	private Camera      camera;
	private boolean     horizontal = true;

	public FlipAnimation(final float from, final float to, final float pivotX, final float pivotY) {
		this(from, to, pivotX, pivotY, true);
	}

	public FlipAnimation(final float from, final float to, final float centerX, final float centerY, final boolean horizontal) {
		fromDegrees = from;
		toDegrees = to;
		pivotX = centerX;
		pivotY = centerY;
		this.horizontal = horizontal;
	}

	@Override
	public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here rather than in a constructor, so applyTransformation relies on the
		// framework calling initialize first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t) {
		final float fromDegrees = this.fromDegrees;
		// Example: from 0 to 90 at interpolated time 0.5 gives 45 degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = pivotX;
		final float centerY = pivotY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore keep one frame's rotation from accumulating in the camera.
		camera.save();
		if (this.horizontal) {
			camera.rotateY(degrees); // rotate X or Y axis
		}
		else {
			camera.rotateX(degrees); // rotate X or Y axis
		}
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the rotation and back after makes the view turn
		// about the pivot rather than its top-left corner.
		matrix.preTranslate(-centerX, -centerY); // translate pivot point to
		// 0,0
		matrix.postTranslate(centerX, centerY); // translate back
	}
}
