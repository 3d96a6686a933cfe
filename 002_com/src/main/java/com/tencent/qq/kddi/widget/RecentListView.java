package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of recent chats on the contact screen.
 */
public class RecentListView extends ListView {

    public RecentListView(Context context) {
        super(context);
    }

    public RecentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
