/*
 * Adds nothing to CheckBox: all three constructors pass straight through, so the class only gives
 * the settings rows their own type name in layouts.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The on/off box of the settings rows.
 */
public class MyCheckBox extends CheckBox {

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
