package com.tencent.widget;

/** An ActionSheet was dismissed by its cancel button or its outside area. */
public interface ActionSheet$OnDismissListener
{
  void onDismiss();
}
