/*
 * Shows the system message conversation by giving BaseSystemActivity a fixed peer uin, a title and
 * a cursor adapter over that peer's messages. It owns the cursor it queries and closes it on
 * destroy, and it clears the unread count when the user backs out.
 */
package com.tencent.qq.kddi.activity;

import android.database.Cursor;
import android.widget.CursorAdapter;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.MessageRecord;

import unnamed.BroadcastAdapter;

/**
 * The system messages (friend and troop notices), stored under the fixed peer uin 9998. Opened
 * from the recent list and from the message notification.
 */
public class SystemMsgActivity extends BaseSystemActivity
{
  private Cursor mCursor;
  public BroadcastAdapter mAdapter;

  @Override
  public final String getPeerUin()
  {
    // Always "9998"; the same string keys the query in createAdapter and the unread clear in
    // onBackEvent, so the two stay in step.
    return String.valueOf(9998L);
  }

  @Override
  protected final CharSequence getTitleText()
  {
    return getString(2131362809);
  }

  @Override
  protected final CursorAdapter createAdapter()
  {
    SQLiteDatabase database = this.app.getDatabase();
    // Without a database no query runs, and the existing adapter, which may still be null, is
    // returned.
    if (database == null)
      return this.mAdapter;
    this.mCursor = database.rawQuery(MessageRecord.getSqlStatment(getPeerUin(), 0), (String[]) null);
    // Only the first call builds the adapter, on the cursor of that call; later calls only replace
    // mCursor.
    if (this.mAdapter == null)
      this.mAdapter = new BroadcastAdapter(this, this, this.mCursor);
    return this.mAdapter;
  }

  protected void onDestroy()
  {
    super.onDestroy();
    // Closed only when still open, after the base class has finished its own teardown.
    if ((this.mCursor != null) && (!this.mCursor.isClosed()))
      this.mCursor.close();
  }

  protected boolean onBackEvent()
  {
    // Leaving the screen marks the system messages as read.
    app.getMessageFacade().clearUnread(getPeerUin(), 0);
    return super.onBackEvent();
  }
}
