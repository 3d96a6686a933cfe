/*
 * Animates a view's size from its measured width and height to that size plus fixed increments, by
 * rewriting its RelativeLayout parameters on every frame and requesting a new layout.
 */
package com.tencent.i18n.translate.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class BubbleResizeAnimation extends Animation {
	private View animated_view;
	private RelativeLayout.LayoutParams view_layout_params;
	private int   ori_height;
	private int   ori_width;
	private int   dest_height;
	private int   dest_width;

	public BubbleResizeAnimation(View view, int duration, final int width_grow, final int height_grow) {

		// 设置动画的执行时间，单位是毫秒ms
		this.setDuration(duration);
		// LayoutParams可以说是对应着LinearLayout,有对应的LinearLayout.LayoutParams,
		// FrameLayout，有对应的FrameLayout.LayoutParams，这里我用的是RelativeLayout，因此取得的是RelativeLayout.LayoutParams的对象
		this.animated_view = view;

		// The view must sit in a RelativeLayout or this cast fails; its measured size is read now,
		// so a view not yet measured starts from zero.
		view_layout_params = (RelativeLayout.LayoutParams)animated_view.getLayoutParams();
		// 得到原始高度
		ori_height = view.getMeasuredHeight();
		// 得到原始宽度
		ori_width = view.getMeasuredWidth();
		// 得到缩放之后的高度和宽度
		dest_height = ori_height + height_grow;
		dest_width = ori_width + width_grow;
	}

	/**
	 * application transformation
	 */

	@Override
	protected void applyTransformation(final float progress, final Transformation t) {
		super.applyTransformation(progress, t);

		// progress是定义的变化百分比，他会从0-1自动变化，也就是我们要放大或缩小的百分比
		if (progress <= 1.0f) {
			// 设定缩放后的高度是多少，也就是说高度会逐渐增至我们设定的缩放后的高度
			view_layout_params.height = ori_height + (int)((dest_height - ori_height) * progress);
			view_layout_params.width = ori_width + (int)((dest_width - ori_width) * progress);
			// 让view重绘
			animated_view.requestLayout();
		}
	}
}
