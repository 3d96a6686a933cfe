/*
 * Sends the field's text and consumes the event when the keyboard reports IME_ACTION_SEND. Any
 * other action returns false, so the default handling runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The keyboard's send key (offered when the "enter sends" setting is on) sends the input.
 */
public class InputEditorActionListener implements TextView.OnEditorActionListener
{
  final ChatActivity activity;

  public InputEditorActionListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == EditorInfo.IME_ACTION_SEND)
    {
      this.activity.sendTextFromInput(paramTextView.getText().toString());
      return true;
    }
    return false;
  }
}
