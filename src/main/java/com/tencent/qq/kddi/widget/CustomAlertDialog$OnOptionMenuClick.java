/*
 * Callback that receives the index of a clicked option menu item.
 */
package com.tencent.qq.kddi.widget;

public interface CustomAlertDialog$OnOptionMenuClick
    {

        public abstract void onOptionMenuClick(int i);
    }
