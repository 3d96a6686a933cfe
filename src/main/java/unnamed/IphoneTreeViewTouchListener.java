/*
 * Touch handler that mirrors the press state on the header view and collapses the tree view's
 * sticky group when the touch is released.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.mobileqq.widget.IphoneTreeView;

/**
 * The pinned group header of IphoneTreeView: pressed while touched; a tap collapses its group,
 * as a tap on the group row would.
 */
public class IphoneTreeViewTouchListener implements View.OnTouchListener
{
  final IphoneTreeView treeView;

  public IphoneTreeViewTouchListener(IphoneTreeView treeView)
  {
    this.treeView = treeView;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      v.setPressed(true);
      break;
    case MotionEvent.ACTION_UP:
      v.setPressed(false);
      // Only a non-negative stickyGroupPosition is collapsed.
      if (this.treeView.stickyGroupPosition >= 0)
        this.treeView.collapseGroup(this.treeView.stickyGroupPosition);
      break;
    case MotionEvent.ACTION_CANCEL:
      v.setPressed(false);
      break;
    }
    this.treeView.invalidate();
    // Every event is consumed, and the view is redrawn after each one so the pressed look updates.
    return true;
  }
}
