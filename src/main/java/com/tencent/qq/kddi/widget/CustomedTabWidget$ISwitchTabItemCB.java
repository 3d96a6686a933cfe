/*
 * Callback interface that CustomedTabWidget calls with the index of the newly focused tab.
 */
package com.tencent.qq.kddi.widget;

public abstract interface CustomedTabWidget$ISwitchTabItemCB
{
    public abstract void onTabSwitched(int paramInt);
}
