/*
 * A daemon worker that checks ChatActivity.refreshState under its own lock. When a refresh is due,
 * it queries the messages on this thread and posts the cursor to the UI thread.
 */
package unnamed;

import android.database.Cursor;

import com.tencent.qq.kddi.activity.ChatActivity;

/**
 * Reads the chat's messages off the main thread whenever a refresh is asked for (refreshState 2,
 * or 3 to scroll to the newest), then hands the cursor to the list on the main thread. It waits on
 * itself (requestRefresh and onResume notify it) and ends with its screen.
 */
public class RefreshThread extends Thread
{
  final ChatActivity activity;

  public RefreshThread(ChatActivity paramChatActivity)
  {
    super("ChatRefresh");
    this.activity = paramChatActivity;
    setDaemon(true);
  }

  public void run()
  {
    while (!this.activity.isFinishing())
    {
      byte state;
      // The state is read and reset to 0 in one locked step. Several requests made before a pass
      // are served by one query, and a value of 3 is only kept if it is the one read.
      synchronized (this)
      {
        if (this.activity.refreshState < 2)
        {
          try
          {
            // The 2 s timeout makes the loop recheck isFinishing even when nothing notifies it; an
            // interrupt ends the thread.
            wait(2000L);
          }
          catch (InterruptedException e)
          {
            return;
          }
          continue;
        }
        state = this.activity.refreshState;
        this.activity.refreshState = 0;
      }
      final boolean force = state == 3;
      // The query runs outside the lock, so new requests can be set while it runs.
      final Cursor cursor = this.activity.queryMessages();
      this.activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          // If the screen closed meanwhile, the cursor is closed here, because no list will take
          // it.
          if (RefreshThread.this.activity.isFinishing())
          {
            if (cursor != null)
              cursor.close();
            return;
          }
          RefreshThread.this.activity.updateMessageList(cursor, force);
        }
      });
    }
  }
}
