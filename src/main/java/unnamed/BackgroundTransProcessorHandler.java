/*
 * Turns transfer messages into background states of MyBackgroundActivity and redraws its grid. A
 * message applies to every background whose key equals the message's filePath.
 */
package unnamed;

import android.os.Message;

import com.tencent.qq.kddi.activity.MyBackgroundActivity;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;

/**
 * Background downloads of MyBackgroundActivity: a background that arrived is available (state
 * 100) and becomes the chosen one; a failed one can be tapped again (state 0).
 */
public class BackgroundTransProcessorHandler extends TransProcessorHandler
{
  final MyBackgroundActivity activity;

  public BackgroundTransProcessorHandler(MyBackgroundActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    // Messages without a FileMsg are ignored.
    if (!(msg.obj instanceof FileMsg)) {
      return;
    }
    FileMsg fileMsg = (FileMsg)msg.obj;
    int state;
    switch (msg.what)
    {
    case FileMsg.STATUS_RECV_FINISHED: 
      state = 100;
      break;
    case FileMsg.STATUS_RECV_ERROR: 
    case FileMsg.STATUS_RECV_CANCEL: 
      state = 0;
      break;
    // Any other status changes nothing and does not redraw.
    default: 
      return;
    }
    for (int i = 0; i < this.activity.backgroundKeys.length; i++) {
      // Only entries still in state 10 change, so a late or repeated message cannot undo a
      // finished or reset entry.
      if ((this.activity.backgroundKeys[i] != null) && (this.activity.backgroundKeys[i].equals(fileMsg.filePath)) && (this.activity.backgroundStates[i] == 10))
      {
        this.activity.backgroundStates[i] = state;
        if (state == 100) {
          // When several keys match, the last one found becomes the chosen one.
          this.activity.selectedIndex = i;
        }
      }
    }
    // The redraw is skipped while adapter is null.
    if (this.activity.adapter != null) {
      this.activity.adapter.notifyDataSetChanged();
    }
  }
}
