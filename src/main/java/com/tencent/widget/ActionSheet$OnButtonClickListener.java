package com.tencent.widget;

import android.view.View;

/** A button of an ActionSheet was clicked: which is its index. */
public interface ActionSheet$OnButtonClickListener
{
  void onClick(View view, int which);
}
