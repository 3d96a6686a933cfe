/*
 * Holds a front and a back view in a RelativeLayout, shows one of them, and swaps them with a
 * two-stage 3D flip. flip starts the first stage, turning the showing face edge-on from 0 to 90
 * degrees, or to -90 when the back is showing; its listener then calls revealFace, which hides
 * that face, shows the other and turns it from the opposite edge back to 0. The animating flag is
 * set when the first stage starts and cleared when the second ends; while set, flip and the
 * setters for faces, pivot and direction do nothing.
 */
package com.tencent.i18n.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * FlipView 翻转控件组件
 *
 *
 */
public class FlipView extends RelativeLayout {
	// 正反面
	private View                             frontFace, backFace;

	// 正反面展示状态
	private boolean                          frontShowing = true;

	// 是否动画中
	private boolean                          animating = false;

	// 插值器类型
	private int                              interpolator = 1;
	public static final int                  INTERPOLATOR_LINEAR = 1;
	public static final int                  INTERPOLATOR_NONLINEAR = 2;

	// 翻转方向
	private int                              direction = 10;
	public final static int                  DIRECTION_HORIZONTAL = 10;
	public final static int                  DIRECTION_VERTICAL = 11;

	// 翻转中心
	private int                              pivot = 101;
	/**
	 * In animateFlip and revealFace, LEFT maps to the front face's top-left corner, CENTER to its
	 * middle, and every other value, TOP included, to its bottom-right corner.
	 */
	public final static int                  PIVOT_CENTER = 101;
	public final static int                  PIVOT_LEFT = 102;
	public final static int                  PIVOT_RIGHT = 103;
	public final static int                  PIVOT_TOP = 104;
	public final static int                  PIVOT_BOTTOM = 105;

	// 动画持续时间
	private long                             animationDuration = 500;

	public FlipView(final Context context, final View front, final View back) {
		super(context);
		setFrontFace(front);
		setBackFace(back);
	}

	public void setPivot(final int pivot) {
		if (animating) {
			return;
		}
		if (pivot == PIVOT_CENTER || pivot == PIVOT_LEFT || pivot == PIVOT_RIGHT || pivot == PIVOT_TOP || pivot == PIVOT_BOTTOM) {
			this.pivot = pivot;
		}
		else {
			this.pivot = PIVOT_CENTER;
		}
	}

	// 正面View
	public void setFrontFace(final View front) {
		if (animating) {
			return;
		}
		if (frontFace != null) {
			this.removeView(frontFace);
		}
		this.frontFace = front;
		if (frontFace != null) {
			this.addView(frontFace);
			// A face added while the back is showing starts hidden, so only the showing side stays
			// visible.
			if (frontShowing == false) {
				frontFace.setVisibility(View.GONE);
			}
		}

	}

	// 反面View
	public void setBackFace(final View back) {
		if (animating) {
			return;
		}
		if (backFace != null) {
			this.removeView(backFace);
		}
		backFace = back;
		if (backFace != null) {
			this.addView(backFace);
			if (frontShowing == true) {
				backFace.setVisibility(View.GONE);
			}
		}

	}

	// 设置插值器
	public void setInterpolator(final int interpolator) {
		if (interpolator == INTERPOLATOR_NONLINEAR) {
			this.interpolator = INTERPOLATOR_NONLINEAR;
		}
		else {
			this.interpolator = INTERPOLATOR_LINEAR;
		}
	}

	public void setAnimationDuration(final long duration) {
		// Each flip runs two animations of this length, so half the requested total is stored: 800
		// gives two 400 ms stages. Values of 20 or less are ignored, keeping the current setting.
		if (duration > 20) {
			animationDuration = duration / 2;
		}
	}

	public void setDirection(final int direction) {
		if (animating) {
			return;
		}
		if (direction == DIRECTION_VERTICAL) {
			this.direction = DIRECTION_VERTICAL;
		}
		else {
			this.direction = DIRECTION_HORIZONTAL;
		}
	}

	// 翻转
	public void flip() {
		if (animating) {
			return;
		}
		// A flip needs both faces.
		if (frontFace == null) {
			return;
		}
		if (backFace == null) {
			return;
		}

		if (frontShowing) {
			animateFlip(0, 90);
		}
		else {
			animateFlip(0, -90);
		}
		// Toggled as soon as the first stage starts; the listener keeps the old value to know
		// which face to reveal.
		frontShowing = !frontShowing;
	}

	private void animateFlip(final float start, final float end) {
		animating = true;

		// Both centers use the front face's size even when the back face is the one turning.
		float centerX;
		if (pivot == PIVOT_LEFT) {
			centerX = 0;
		}
		else if (pivot == PIVOT_CENTER) {
			centerX = frontFace.getWidth() / 2.0f;
		}
		else {
			centerX = frontFace.getWidth();
		}

		float centerY;
		if (pivot == PIVOT_LEFT) {
			centerY = 0;
		}
		else if (pivot == PIVOT_CENTER) {
			centerY = frontFace.getHeight() / 2.0f;
		}
		else {
			centerY = frontFace.getHeight();
		}

		FlipAnimation a = new FlipAnimation(start, end, centerX, centerY, direction == DIRECTION_VERTICAL ? false : true);

		a.setDuration(animationDuration);

		// Fill-after holds the face edge-on after the first stage until revealFace hides it.
		a.setFillAfter(true);

		if (interpolator == INTERPOLATOR_LINEAR) {
			a.setInterpolator(new LinearInterpolator());
		}
		else {
			// Accelerating into the edge-on position pairs with the decelerating second stage in
			// revealFace.
			a.setInterpolator(new AccelerateInterpolator());
		}

		// Captures which face was showing so the listener reveals the other one.
		a.setAnimationListener(new FlipViewAnimationListener(frontShowing));

		if (frontShowing) {
			frontFace.startAnimation(a);
		}
		else {
			backFace.startAnimation(a);
		}

	}

	// 展示正反面
	private void revealFace(final boolean isFrontView) {

		float centerX;
		if (pivot == PIVOT_LEFT) {
			centerX = 0;
		}
		else if (pivot == PIVOT_CENTER) {
			centerX = frontFace.getWidth() / 2.0f;
		}
		else {
			centerX = frontFace.getWidth();
		}

		float centerY;
		if (pivot == PIVOT_LEFT) {
			centerY = 0;
		}
		else if (pivot == PIVOT_CENTER) {
			centerY = frontFace.getHeight() / 2.0f;
		}
		else {
			centerY = frontFace.getHeight();
		}

		FlipAnimation a;

		if (isFrontView) {
			frontFace.setVisibility(View.GONE);
			backFace.setVisibility(View.VISIBLE);
			backFace.requestFocus();
			// The front face went edge-on at 90 degrees, so the back enters from -90 and turns to
			// 0, keeping the same sense of rotation; the mirrored case below starts at 90.
			a = new FlipAnimation(-90, 0, centerX, centerY, direction == DIRECTION_VERTICAL ? false : true);
		}
		else {
			backFace.setVisibility(View.GONE);
			frontFace.setVisibility(View.VISIBLE);
			frontFace.requestFocus();
			a = new FlipAnimation(90, 0, centerX, centerY, direction == DIRECTION_VERTICAL ? false : true);
		}

		a.setDuration(animationDuration);

		a.setFillAfter(true);

		if (interpolator == INTERPOLATOR_LINEAR) {
			a.setInterpolator(new LinearInterpolator());
		}
		else {
			a.setInterpolator(new DecelerateInterpolator());
		}

		// Only the end of this second stage clears animating, which re-enables flips and the
		// guarded setters.
		a.setAnimationListener(new FlipViewTwisterAnimationListener());

		if (isFrontView) {
			backFace.startAnimation(a);
		}
		else {
			frontFace.startAnimation(a);
		}
	}

	// 动画事件监听：前半段结束后展示另一面
	private class FlipViewAnimationListener implements AnimationListener {
		private boolean reveal = true;

		public FlipViewAnimationListener(final boolean reveal) {
			this.reveal = reveal;
		}

		@Override
		public void onAnimationEnd(final Animation anim) {
			revealFace(reveal);
		}

		@Override
		public void onAnimationRepeat(final Animation anim) {
		}

		@Override
		public void onAnimationStart(final Animation anim) {
		}

	};

	private class FlipViewTwisterAnimationListener implements AnimationListener {
		@Override
		public void onAnimationEnd(final Animation anim) {
			animating = false;
		}

		@Override
		public void onAnimationRepeat(final Animation anim) {
		}

		@Override
		public void onAnimationStart(final Animation anim) {
		}

	};

}
