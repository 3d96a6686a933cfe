/*
 * Text watcher on the chat input. After each edit it turns emoji codes in the text into emoji
 * spans, refreshes the input state, and enables the send button only while the text is non-empty.
 */
package com.tencent.mobileqq.activity;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tencent.mobileqq.emoticonview.EmojiEmoticonInfo;

class ChatActivity$16
  implements TextWatcher
{
  final ChatActivity activity;
  
  ChatActivity$16(ChatActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void afterTextChanged(Editable editable)
  {
    // Emoji spans are rewritten in place, so this step runs only for a SpannableStringBuilder;
    // other Editable types skip it.
    if ((editable instanceof SpannableStringBuilder)) {
      EmojiEmoticonInfo.getRealEmojiText(editable.toString(), (SpannableStringBuilder)editable, ChatActivity.mDensity, 30, this.activity);
      this.activity.inputEdit.invalidate();
    }
    this.activity.refreshInputState();
    // An empty input gives the send button its disabled background and makes it unclickable. Any
    // other text, even whitespace only, makes it clickable again.
    if (TextUtils.isEmpty(editable.toString()))
    {
      this.activity.sendButton.setBackgroundResource(2130837773);
      this.activity.sendButton.setClickable(false);
      return;
    }
    this.activity.sendButton.setBackgroundResource(2130837534);
    this.activity.sendButton.setClickable(true);
  }
  
  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
