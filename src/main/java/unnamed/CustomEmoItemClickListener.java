/*
 * Turns a tap in the own-emoticon grid into a ChatActivity call. For an adding cell, a new
 * emoticon is picked for the next free id, emoCustomCount; for any other cell, that cell's emoId
 * is sent.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * A cell of the own emoticons: an emoticon is sent as a picture; the adding cell picks a new one.
 */
public class CustomEmoItemClickListener implements AdapterView.OnItemClickListener
{
  final ChatActivity activity;
  final CustomEmoAdapter adapter;

  public CustomEmoItemClickListener(ChatActivity paramChatActivity, CustomEmoAdapter paramCustomEmoAdapter)
  {
    this.activity = paramChatActivity;
    this.adapter = paramCustomEmoAdapter;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The position is a cell index of the adapter, so this must be the same adapter the grid uses.
    if (this.adapter.isAddItem(paramInt))
      this.activity.pickCustomEmo(this.activity.emoCustomCount);
    else
      this.activity.sendCustomEmo(this.adapter.getEmoId(paramInt));
  }
}
