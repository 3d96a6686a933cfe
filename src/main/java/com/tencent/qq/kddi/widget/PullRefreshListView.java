/*
 * A ListView whose only addition is isAtTop, the test PullRefreshView uses to decide that a
 * downward drag may start a refresh.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a PullRefreshView: pulling it down while it shows its first row asks for a refresh.
 */
public class PullRefreshListView extends ListView {

    public PullRefreshListView(Context context) {
        super(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether the first row is shown whole (an empty list counts too). */
    public final boolean isAtTop() {
        // Same test as the grid's: position 0 is on screen and its top is not above the padding;
        // with no children at all the list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }
}
