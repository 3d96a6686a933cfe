/*
 * Overrides onScrollChanged to forward vertical position changes to one optional
 * ScrollViewListener set through setScrollViewListener; horizontal-only changes are not reported.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position to a listener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The ScrollView is updated first, so the listener sees a view that already has its new
        // position.
        super.onScrollChanged(x, y, oldX, oldY);
        // Nothing is reported without a listener or when only x changed.
        if (this.scrollViewListener != null && y != oldY) {
            this.scrollViewListener.onScrollChanged(y, oldY);
        }
    }
}
