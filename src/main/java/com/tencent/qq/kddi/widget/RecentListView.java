/*
 * Adds no behaviour to FocusableListView; both constructors take attributes and defer entirely to
 * it, so the empty-state handling is the parent's.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of recent chats on the contact screen; as a FocusableListView under the id it paints for
 * (unused_empty_view2) it shows the empty state when there is no recent chat.
 */
public class RecentListView extends FocusableListView {

    public RecentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
