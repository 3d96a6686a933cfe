/*
 * Limits a single-line text view so that a long name is cut with an ellipsis instead of pushing
 * its neighbours out of the row.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Sizing of list item views.
 */
public class ViewUtils {

    /**
     * Fits a one-line name into the row: the text view gets at most the screen width less
     * reserved pixels (the avatar and the time beside it); a longer text is cut with an ellipsis at
     * its end, a shorter one keeps its own width.
     */
    public static void adjustWidth(Context context, TextView view, String text, int reserved) {
        // This is the full display width in pixels, not the parent's width, so reserved must be
        // given in pixels too.
        int available = context.getResources().getDisplayMetrics().widthPixels - reserved;
        // When reserved covers the whole width, the view is left unchanged.
        if (available <= 0) {
            return;
        }
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setMaxWidth(available);
        // Padding is added because the width limits include it. The text is only measured here,
        // not set. With 400 pixels available, a 380-pixel text plus 30 pixels of padding needs
        // 410, so the width is fixed at 400.
        float needed = view.getPaint().measureText(text == null ? "" : text)
                + view.getPaddingLeft() + view.getPaddingRight();
        if (needed > available) {
            // The width is fixed only when the text overflows; a shorter text keeps its own width,
            // held under the max width.
            view.setWidth(available);
        }
    }
}
