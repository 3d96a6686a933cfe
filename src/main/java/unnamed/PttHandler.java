/*
 * Reposts message 0 to itself every 500 ms while the recorder runs. The loop ends by itself once
 * the overlay or the recorder is gone or recording stops.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * While a voice message is recorded (message 0, every 500 ms): the bar of the recording window
 * shows how much of the 60 s is used.
 */
public class PttHandler extends Handler
{
  final ChatActivity activity;

  public PttHandler(ChatActivity paramChatActivity)
  {
    super(Looper.getMainLooper());
    this.activity = paramChatActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    if ((paramMessage.what != 0) || (this.activity.pttOverlay == null) || (this.activity.recorder == null) || (!this.activity.recorder.isRecording()))
      return;
    int millis = this.activity.recorder.getRecordLength();
    // Dividing millis by 600 maps 60000 ms to 100: e.g. 15000 ms gives 25, and anything past 60 s
    // is held at 100.
    this.activity.pttProgress.setProgress(Math.min(100, millis / 600));
    sendEmptyMessageDelayed(0, 500L);
  }
}
