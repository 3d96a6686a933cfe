/*
 * Opens ChatActivity's send-or-delete dialog for the emoId of a long-pressed cell, using the same
 * adapter mapping as a tap.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * A long press on an own emoticon offers to send or delete it.
 */
public class CustomEmoLongClickListener implements AdapterView.OnItemLongClickListener
{
  final ChatActivity activity;
  final CustomEmoAdapter adapter;

  public CustomEmoLongClickListener(ChatActivity paramChatActivity, CustomEmoAdapter paramCustomEmoAdapter)
  {
    this.activity = paramChatActivity;
    this.adapter = paramCustomEmoAdapter;
  }

  public boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Adding cells get no dialog, and returning false leaves the long press unconsumed.
    if (this.adapter.isAddItem(paramInt))
      return false;
    this.activity.showEmoDialog(this.adapter.getEmoId(paramInt));
    return true;
  }
}
