/*
 * Toggles ChatActivity's emoticon panel when its button is tapped; opening first makes the text
 * input visible if needed and hides the soft keyboard, so the panel takes its place.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * Opens the emoticon panel below the input field (built on first use), or closes it when open.
 */
public class EmoClickListener implements View.OnClickListener
{
  final ChatActivity activity;

  public EmoClickListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void onClick(View paramView)
  {
    // An absent panel or one with no pages is rebuilt first, so the visibility checks below work
    // on a filled emoView.
    if ((this.activity.emoView == null) || (this.activity.emoView.getPageCount() == 0))
      this.activity.refreshEmoPanel();
    if (this.activity.emoView.getVisibility() == View.VISIBLE)
    {
      this.activity.emoView.setVisibility(View.GONE);
      return;
    }
    // Emoticon cells edit inputEdit (EmoItemClickListener), so a hidden field is brought back
    // through setInputMode(false) before the panel opens.
    if (this.activity.inputEdit.getVisibility() != View.VISIBLE)
      this.activity.setInputMode(false);
    ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.inputEdit.getWindowToken(), 0);
    this.activity.emoView.setVisibility(View.VISIBLE);
  }
}
