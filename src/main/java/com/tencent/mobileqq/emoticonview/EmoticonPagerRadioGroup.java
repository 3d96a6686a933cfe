/*
 * Page indicator for a ViewPager. It keeps one small radio button per page in step with the page
 * count and checks the selected page's button. setViewPager registers this group as the pager's
 * page-change listener.
 */
package com.tencent.mobileqq.emoticonview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.mobileqq.R;

import unnamed.PagerRadioButton;

public class EmoticonPagerRadioGroup extends RadioGroup implements ViewPager.OnPageChangeListener {

	ViewPager viewPager;
	
	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(this);
		}
	}

	public EmoticonPagerRadioGroup(Context context) {
		super(context);
	}

	public EmoticonPagerRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Expects a button for this position, so setPageCount must have run with at least
		// position+1 pages.
		RadioButton button = (RadioButton) getChildAt(position);
		button.setChecked(true);
	}

	public void setPageCount(int count) {
		int currentCount = getChildCount();
		// Buttons are added or removed at the end until their number matches count. For example, 5
		// buttons and a count of 3 remove index 4, then index 3.
		if (count > currentCount) {
			for (int i = 0; i < (count - currentCount); i++) {
				View v = createPageButton();
				this.addView(v);
			}
		} else if (count < currentCount) {
			for (int i = currentCount - 1; i >= (count); i--) {
				this.removeViewAt(i);
			}
		}
		// The check goes back to the first button, but only once a pager is attached.
		if (count > 0 && viewPager != null) {
			RadioButton button = (RadioButton) getChildAt(0);
			button.setChecked(true);
		}
	}
	
	private RadioButton createPageButton() {
		RadioButton button = new PagerRadioButton(this, getContext());
		button.setButtonDrawable(R.drawable.s7);
		button.setGravity(Gravity.CENTER);
		Resources r = getContext().getResources();
		float dp = 6;
		// Each button is 6 dp square with 4 dp margins on each side, converted to pixels with the
		// screen density.
		int dpSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(dpSize, dpSize);
		params.gravity = Gravity.CENTER;
		params.leftMargin = params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, r.getDisplayMetrics());
		button.setLayoutParams(params);
		button.setClickable(true);
		return button;
	}
}
