/*
 * Attached to one cell of an emoticon page and remembering its position: when a finger goes down,
 * it asks ChatActivity to show that emoticon enlarged, anchored to the cell's bounds on screen.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.adapter.EmoWindowAdapter;

/**
 * Pressing an emoticon of the chat's emoticon panel shows it enlarged above the finger
 * (ChatActivity.showFloatingPreview; the preview goes when the finger lifts). The touch goes on to
 * the grid, which handles the click.
 */
public class EmoTouchListener implements View.OnTouchListener
{
  final EmoWindowAdapter adapter;
  final int position;

  public EmoTouchListener(EmoWindowAdapter paramEmoWindowAdapter, int paramInt)
  {
    this.adapter = paramEmoWindowAdapter;
    this.position = paramInt;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Only the down event starts a preview, and only when the adapter's context is a ChatActivity,
    // the class that owns showFloatingPreview.
    if ((paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) && (this.adapter.context instanceof ChatActivity))
    {
      int index = this.adapter.getEmotionIndex(this.position);
      // Negative indexes, such as the delete cell's -1, get no preview.
      if (index >= 0)
      {
        int[] location = new int[2];
        paramView.getLocationOnScreen(location);
        // The rect is in screen coordinates: a 60x60 cell at (100, 400) gives Rect(100, 400, 160,
        // 460).
        Rect rect = new Rect(location[0], location[1], location[0] + paramView.getWidth(), location[1] + paramView.getHeight());
        ((ChatActivity)this.adapter.context).showFloatingPreview(this.adapter.emoResIds[this.position].intValue(), rect, index);
      }
    }
    // Returning false leaves the event unconsumed, so the grid still receives it and fires its
    // item click.
    return false;
  }
}
