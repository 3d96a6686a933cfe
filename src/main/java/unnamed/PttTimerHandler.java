/*
 * All messages are handled on the main looper. Messages 0 and 1 repost themselves, so each forms a
 * loop that ends at its own check rather than by being removed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The clock of a voice recording: 0 shows the seconds recorded (every 500 ms); 1 (from 50 s on,
 * every second) counts the last ten seconds down and ends the recording at 0; 2 closes the
 * recording window; 3 refreshes the list.
 */
public class PttTimerHandler extends Handler
{
  final ChatActivity activity;

  public PttTimerHandler(ChatActivity paramChatActivity)
  {
    super(Looper.getMainLooper());
    this.activity = paramChatActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 0:
      if ((this.activity.pttOverlay != null) && (this.activity.recorder != null) && (this.activity.recorder.isRecording()))
      {
        // Whole seconds are shown, rounded down: e.g. 12750 ms shows 12 followed by a double
        // quote.
        this.activity.pttTipText.setText(this.activity.recorder.getRecordLength() / 1000 + "\"");
        sendEmptyMessageDelayed(0, 500L);
      }
      break;
    case 1:
      // Without an overlay the countdown stops here, and stopRecording is not called.
      if (this.activity.pttOverlay == null)
        break;
      // pttCountdown must be set before the first message 1: e.g. from 10 the tip reads 9 down to
      // 1 a second apart, and the tick that reaches 0 stops the recording.
      this.activity.pttCountdown -= 1;
      if (this.activity.pttCountdown <= 0)
      {
        this.activity.stopRecording();
      }
      else
      {
        this.activity.pttTipText.setText(String.valueOf(this.activity.pttCountdown));
        sendEmptyMessageDelayed(1, 1000L);
      }
      break;
    case 2:
      this.activity.removePttOverlay();
      break;
    case 3:
      this.activity.requestRefresh(true);
      break;
    }
  }
}
