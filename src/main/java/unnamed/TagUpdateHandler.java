/*
 * Runs the editor's result dialogs as a short timed sequence on the main looper. Message 0 or 1
 * swaps the loading dialog for a result dialog and posts 2 or 3 after TOASTTIME, which closes it
 * again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qq.kddi.activity.EditTagActivity;

/**
 * The tag editor's answer from the server (TagActionListener): 0 saved, the "saved" dialog shows
 * for TOASTTIME and the editor closes with RESULT_OK (message 2); 1 failed, the "failed" dialog
 * shows for TOASTTIME (message 3 takes it away) and the editor stays.
 */
public class TagUpdateHandler extends Handler
{
  final EditTagActivity activity;

  public TagUpdateHandler(EditTagActivity activity)
  {
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    // Once the editor is finishing, no dialog is shown or removed, including a delayed 2 or 3 that
    // arrives late.
    if (this.activity.isFinishing()) {
      return;
    }
    switch (msg.what)
    {
    case 0: 
      // dialog ids: 0 loading, 1 finish, 2 fail
      this.activity.removeDialog(0);
      this.activity.showDialog(1);
      sendEmptyMessageDelayed(2, EditTagActivity.TOASTTIME);
      break;
    case 1: 
      this.activity.removeDialog(0);
      this.activity.showDialog(2);
      sendEmptyMessageDelayed(3, EditTagActivity.TOASTTIME);
      break;
    case 2: 
      this.activity.removeDialog(1);
      // -1 is RESULT_OK.
      this.activity.setResult(-1);
      this.activity.finish();
      break;
    case 3: 
      this.activity.removeDialog(2);
      break;
    }
  }
}
