/*
 * Adds nothing to ViewFlipper: both constructors pass straight through, and the children and
 * switching are ViewFlipper's own.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of the emoticon panel: one child per emoticon group, switched by the group tabs.
 */
public class QqViewFlipper extends ViewFlipper {

    public QqViewFlipper(Context context) {
        super(context);
    }

    public QqViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
