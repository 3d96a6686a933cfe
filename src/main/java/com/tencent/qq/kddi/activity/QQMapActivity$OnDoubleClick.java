/*
 * Gesture listener that zooms the owning activity's map in one level on each double tap, returning
 * false so the tap is not marked consumed.
 */
package com.tencent.qq.kddi.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class QQMapActivity$OnDoubleClick extends GestureDetector.SimpleOnGestureListener
{
  final QQMapActivity activity;

  public QQMapActivity$OnDoubleClick(QQMapActivity paramQQMapActivity)
  {
    activity = paramQQMapActivity;
  }

  @Override
  public boolean onDoubleTap(MotionEvent paramMotionEvent)
  {
    activity.mapController.zoomIn();
    return false;
  }
}
