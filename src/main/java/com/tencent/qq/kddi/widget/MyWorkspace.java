/*
 * Narrows Workspace's drag test so that page turns need a mostly sideways drag, leaving vertical
 * and diagonal moves to the lists.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The workspace of the contact screen's tabs. Its screens are lists, so a drag turns the page only
 * when it is clearly sideways (twice as wide as high); other moves stay with the list.
 */
public class MyWorkspace extends Workspace {

    public MyWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isHorizontalDrag(float dx, float dy) {
        // Both tests must pass: dx 30, dy 20 fails, because 30 is not more than 40; dx 50, dy 20
        // passes here and then depends only on Workspace's own test.
        return super.isHorizontalDrag(dx, dy) && Math.abs(dx) > 2 * Math.abs(dy);
    }
}
