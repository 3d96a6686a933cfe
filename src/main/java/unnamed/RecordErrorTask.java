/*
 * Shows a short toast that recording failed. run may be called from any thread, because the toast
 * is posted through runOnUiThread.
 */
package unnamed;

import android.widget.Toast;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * The recorder got no microphone: the user is told, on the main thread.
 */
public class RecordErrorTask implements Runnable
{
  final ChatActivity activity;

  public RecordErrorTask(ChatActivity paramChatActivity)
  {
    this.activity = paramChatActivity;
  }

  public void run()
  {
    // The toast is built and shown on the activity's UI thread, not on the thread that calls run.
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        Toast.makeText(RecordErrorTask.this.activity, R.string.chat_record_failed, Toast.LENGTH_SHORT).show();
      }
    });
  }
}
