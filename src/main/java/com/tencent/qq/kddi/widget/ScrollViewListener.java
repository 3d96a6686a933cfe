package com.tencent.qq.kddi.widget;

/**
 * Told by ObservableScrollView when it scrolls vertically.
 */
public interface ScrollViewListener {

    /** The scroll position went from oldY to y (pixels from the top). */
    public void onScrollChanged(int y, int oldY);
}
