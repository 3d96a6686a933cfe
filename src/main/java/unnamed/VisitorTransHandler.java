/*
 * Reacts to transfer-processor messages for the visitors screen. Messages whose obj is not a
 * FileMsg are ignored, a FileMsg carrying a verify code goes to the activity's prompt, and a
 * finished receive runs a UiUpdateRunnable.
 */
package unnamed;

import android.os.Message;

import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;

/**
 * Profile picture transfers while VisitorsActivity is open: a file server asking for a verify
 * code gets one; a downloaded picture redraws the people.
 */
public class VisitorTransHandler extends TransProcessorHandler
{
  final VisitorsActivity activity;

  public VisitorTransHandler(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    if (!(msg.obj instanceof FileMsg)) {
      return;
    }
    FileMsg fileMsg = (FileMsg)msg.obj;
    if (fileMsg.verifyCode != null)
    {
      this.activity.showVerifyCode(fileMsg);
      return;
    }
    if (msg.what == FileMsg.STATUS_RECV_FINISHED) {
      // The runnable is run directly on this handler's thread, not posted.
      new UiUpdateRunnable(this.activity).run();
    }
  }
}
