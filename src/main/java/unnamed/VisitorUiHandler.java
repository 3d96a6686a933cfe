/*
 * Delivers request results to VisitorsActivity on the main looper, whichever thread sent them.
 * Messages that arrive once the activity is finishing, or before its adapter exists, are dropped,
 * and unknown what codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * VisitorsActivity's UI handler: 2 a page arrived (obj: the whole list so far), 3 a request
 * failed.
 */
public class VisitorUiHandler extends Handler
{
  final VisitorsActivity activity;

  public VisitorUiHandler(VisitorsActivity activity)
  {
    // Bound to the main looper so background request threads can send here and the activity's
    // views are touched only on the UI thread.
    super(Looper.getMainLooper());
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    if ((this.activity.isFinishing()) || (this.activity.visitorAdapter == null)) {
      return;
    }
    switch (msg.what)
    {
    case 2: 
      this.activity.replaceVisitors((ArrayList)msg.obj);
      break;
    case 3: 
      this.activity.showRefreshFinished();
      break;
    }
  }
}
