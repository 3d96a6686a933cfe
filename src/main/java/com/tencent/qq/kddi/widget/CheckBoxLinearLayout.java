/*
 * Makes the whole row its own click listener in both constructors and forwards clicks, the checked
 * state and the change listener to one CompoundButton found among its descendants. The box is
 * looked up lazily on first use and cached. If the row contains no CompoundButton, every
 * forwarding call does nothing.
 */
package com.tencent.qq.kddi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A settings row holding a check box: a tap anywhere on the row toggles the box, and the row's
 * checked state and listener are the box's.
 */
public class CheckBoxLinearLayout extends LinearLayout implements View.OnClickListener {

    private CompoundButton checkBox;

    public CheckBoxLinearLayout(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public CheckBoxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Depth-first in child order: a CompoundButton is returned as soon as it is met, and a nested
     * group is searched fully before its later siblings.
     */
    private static CompoundButton findCheckBox(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                return (CompoundButton) child;
            }
            if (child instanceof ViewGroup) {
                CompoundButton found = findCheckBox((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row's check box (the first one among its descendants). */
    public final CompoundButton getCheckBox() {
        // The search repeats while no box has been found; once one is cached, boxes added or
        // swapped later are not looked at.
        if (this.checkBox == null) {
            this.checkBox = findCheckBox(this);
        }
        return this.checkBox;
    }

    public final void setChecked(boolean checked) {
        CompoundButton box = getCheckBox();
        if (box != null) {
            box.setChecked(checked);
        }
    }

    public final void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton box = getCheckBox();
        if (box != null) {
            box.setOnCheckedChangeListener(listener);
        }
    }

    public void onClick(View v) {
        CompoundButton box = getCheckBox();
        if (box != null) {
            // toggle flips the state and fires any listener set through
            // setOnCheckedChangeListener, just as a tap on the box itself would.
            box.toggle();
        }
    }
}
