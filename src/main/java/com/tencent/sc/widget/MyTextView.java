package com.tencent.sc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text of the "more" tab (tabs, sites): a text too long for its cell scrolls (marquee),
 * which needs the view to count as focused.
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
