/*
 * A GridView whose only addition is isAtTop, which PullRefreshView asks before it lets a downward
 * drag open its header.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of a PullRefreshView: pulling it down while it shows its first row asks for a refresh.
 */
public class PullRefreshGridView extends GridView {

    public PullRefreshGridView(Context context) {
        super(context);
    }

    public PullRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether the first row is shown whole (an empty grid counts too). */
    public final boolean isAtTop() {
        // The first adapter position must be on screen and its view not shifted above the top
        // padding; a first child with top -5 and padding 0 is partly scrolled away, so the answer
        // is false.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }
}
