/*
 * Maps pressing and releasing the voice send button to ChatActivity's start and stop of recording,
 * and keeps the button's pressed look in step.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The send button in voice mode: holding it records a voice message, lifting the finger sends it.
 */
public class RecordTouchListener implements View.OnTouchListener
{
  final ChatActivity activity;

  public RecordTouchListener(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      paramView.setPressed(true);
      // Returning true on ACTION_DOWN is what lets this view receive the later up or cancel events
      // of the same gesture.
      this.activity.startRecording();
      return true;
    case MotionEvent.ACTION_UP:
    // A cancel is handled exactly like a release, so recording stops either way.
    case MotionEvent.ACTION_CANCEL:
      paramView.setPressed(false);
      // The button text is set back to a fixed string resource before recording stops.
      this.activity.sendButton.setText(2131362446);
      this.activity.stopRecording();
      return true;
    }
    // Moves and other actions are consumed with no effect.
    return true;
  }
}
