/*
 * Callback told whether a height change suggests the soft keyboard was shown (true) or hidden
 * (false).
 */
package com.tencent.qq.kddi.widget;

public abstract interface InputMethodRelativeLayout$onSizeChangedListenner
{
    public abstract void onKeyboardVisibilityChanged(boolean visible);
}
