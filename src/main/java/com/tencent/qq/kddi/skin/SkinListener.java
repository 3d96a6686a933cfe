/*
 * Callback for reaching the host activity, the current skin id and a theme reset.
 */
package com.tencent.qq.kddi.skin;

import android.app.Activity;

public interface SkinListener {
    public void reSetTheme();

    public Activity getActivity();

    public String getCurSkinId();
}
