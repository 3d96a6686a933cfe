/*
 * Callback that is handed a menu item's view to prepare.
 */
package com.tencent.qq.kddi.widget;

import android.view.View;

public interface CustomAlertDialog$OnPrepareOptionMenuItem
    {

        public abstract void onPrepareOptionMenuItem(View view);
    }
