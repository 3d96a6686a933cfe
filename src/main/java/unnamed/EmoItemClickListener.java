/*
 * Handles taps on an emoticon grid: the adapter maps the position to an emoticon index, which
 * ChatActivity inserts, or to -1 for the delete cell, which removes text before the cursor in
 * inputEdit.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.adapter.EmoWindowAdapter;

/**
 * A cell of an emoticon page: an emoticon goes into the input at the cursor; the cell after the
 * emoticons deletes what is before the cursor (a whole emoticon symbol "/fNNN" at once).
 */
public class EmoItemClickListener implements AdapterView.OnItemClickListener
{
  final ChatActivity activity;
  final EmoWindowAdapter adapter;

  public EmoItemClickListener(ChatActivity paramChatActivity, EmoWindowAdapter paramEmoWindowAdapter)
  {
    this.activity = paramChatActivity;
    this.adapter = paramEmoWindowAdapter;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Non-negative values are emoticons, -1 is the delete cell, and any other negative value is
    // ignored.
    int index = this.adapter.getEmotionIndex(paramInt);
    if (index >= 0)
    {
      this.activity.insertEmoCode(index);
    }
    else if (index == -1)
    {
      Editable text = this.activity.inputEdit.getText();
      int end = this.activity.inputEdit.getSelectionStart();
      // Nothing before the cursor, or no selection at all (which gives -1), leaves nothing to
      // delete.
      if (end <= 0)
        return;
      int start = end - 1;
      // Example: with "hi/f012" and the cursor at 7, positions 2 to 6 match, so start becomes 2
      // and the whole code goes; with "hi" and the cursor at 2, only the 'i' goes.
      if ((end >= 5) && (text.charAt(end - 5) == '/') && (text.charAt(end - 4) == 'f')
          && (Character.isDigit(text.charAt(end - 3))) && (Character.isDigit(text.charAt(end - 2))) && (Character.isDigit(text.charAt(end - 1))))
        start = end - 5;
      text.delete(start, end);
    }
  }
}
