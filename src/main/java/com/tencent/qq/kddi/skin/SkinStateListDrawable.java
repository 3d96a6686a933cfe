/*
 * Copies a StateListDrawable's states into a new one and tints the selected child each time the
 * selection changes: a pressed state gets one filter and other states another, both taken from an
 * underscore-separated filter string. The children are reached through DrawableContainer's private
 * state field, and the source's state entries through reflective calls to StateListDrawable
 * methods. filterMode decides how a filter string is read, and filterType picks the matrix or
 * blend mode.
 */
package com.tencent.qq.kddi.skin;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;

import java.lang.reflect.Field;

public class SkinStateListDrawable extends StateListDrawable {
    StateListDrawable sourceDrawable;
    DrawableContainer.DrawableContainerState childrenState = null;
    /**
     * Filter strings for the pressed and other states; null when the matching field reads none.
     */
    String pressedFilter = null;
    String normalFilter = null;
    int filterType = 1;
    int filterMode = -1;

    public SkinStateListDrawable(StateListDrawable sourceDrawable, String filterString,
            int filterType, int filterMode) {
        this.sourceDrawable = sourceDrawable;
        // Fields 2 and 4 of the underscore split are the pressed and normal filters, so
        // a_b_0xFF00FF00_c_none gives a pressed filter of 0xFF00FF00 and no normal filter; fewer
        // than five fields throws.
        String[] filterArray = filterString.split("_");
        if (!filterArray[2].trim().equals("none")) {
            pressedFilter = filterArray[2].trim();
        }

        if (!filterArray[4].trim().equals("none")) {
            normalFilter = filterArray[4].trim();
        }

        this.filterType = filterType;
        this.filterMode = filterMode;

        Field stateField;
        try {
            // childrenState is this drawable's own container state, whose children are the copies
            // added below, and applyFilter tints them by index. Any reflection failure is
            // swallowed, leaving whatever states were added up to that point.
            stateField = DrawableContainer.class
                    .getDeclaredField("mDrawableContainerState");
            stateField.setAccessible(true);
            childrenState = (DrawableContainer.DrawableContainerState) stateField
                    .get(this);

            int count = ((Integer) StateListDrawable.class.getMethod("getStateCount")
                    .invoke(sourceDrawable)).intValue();

            for (int index = 0; index < count; index++) {
                int[] states = (int[]) StateListDrawable.class
                        .getMethod("getStateSet", int.class)
                        .invoke(sourceDrawable, index);

                Drawable cuDrawable = (Drawable) StateListDrawable.class
                        .getMethod("getStateDrawable", int.class)
                        .invoke(sourceDrawable, index);

                this.addState(states, cuDrawable);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean selectDrawable(int idx) {
        // super returns false when the selection does not change, and no filter is applied then.
        boolean bRes = super.selectDrawable(idx);
        if (!bRes) {
            return false;
        }
        int[] states = getState();
        String filterStr = null;
        // Only the last entry of the state array decides: pressed picks pressedFilter, anything
        // else normalFilter, and an empty array leaves filterStr null.
        for (int st : states) {
            if (st == android.R.attr.state_pressed) {
                filterStr = pressedFilter;
            } else {
                filterStr = normalFilter;
            }
        }

        if (idx < 0) {
            return true;
        }

        // A null choice, from an empty state array or from a pressed state with no pressed filter,
        // falls back to normalFilter.
        if (null == filterStr) {
            return applyFilter(normalFilter, idx);
        }

        return applyFilter(filterStr, idx);
    }

    private boolean applyFilter(String filterString, int idx) {
        if (null == filterString || filterString.length() == 0) {
            return false;
        }
        // filterMode 0 reads the string as a 20-number color matrix when filterType is 20, and
        // otherwise as a color blended with the PorterDuff.Mode at ordinal filterType; filterMode
        // 2 always blends with DST. Long.decode accepts 0x, # or decimal forms and holds colors
        // such as 0xFF00FF00 that exceed int, and the cast keeps the same 32 bits.
        if (filterMode == 0) {
            if (filterType == 20) {
                float[] temp = new float[20];
                String[] stringTemp = filterString.split("-");
                if (stringTemp.length != 20)
                    return false;
                for (int i = 0; i < stringTemp.length; ++i) {
                    temp[i] = Float.valueOf(stringTemp[i]);
                }
                ColorMatrixColorFilter colorMatrixColorFilterTemp = new ColorMatrixColorFilter(temp);
                childrenState.getChildren()[idx].setColorFilter(colorMatrixColorFilterTemp);
            } else {
                long l = Long.decode(filterString);
                PorterDuff.Mode[] modes = PorterDuff.Mode.values();
                childrenState.getChildren()[idx].setColorFilter((int) l, modes[filterType]);
            }
        } else if (filterMode == 2) {
            long l = Long.decode(filterString);
            childrenState.getChildren()[idx].setColorFilter((int) l, PorterDuff.Mode.DST);
        }

        return true;
    }
}
