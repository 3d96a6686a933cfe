/*
 * Lists the message records stored for peer uin 10000, type 0, as the screen's cursor-backed list,
 * with the base activity driving getPeerUin, getTitleText and createAdapter. The cursor is closed
 * on destroy, and the unread count for the same peer is cleared when going back.
 */
package com.tencent.qq.kddi.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.MessageRecord;

import java.util.Observer;

import unnamed.BroadcastAdapter;

public class QQBroadcastActivity extends BaseSystemActivity
  implements Observer
{
  private Cursor mCursor;
  public BroadcastAdapter mAdapter;

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  @Override
  public final String getPeerUin()
  {
    return String.valueOf(10000L);
  }

  @Override
  protected final CharSequence getTitleText()
  {
    return getString(2131362807);
  }

  @Override
  protected final CursorAdapter createAdapter()
  {
    String sqlStatement = MessageRecord.getSqlStatment(String.valueOf(10000L), 0);
    SQLiteDatabase localSQLiteDatabase = this.app.getDatabase();
    BroadcastAdapter localAdapter;
    // With no database the existing adapter is returned, which is null if none was built yet.
    if (localSQLiteDatabase == null)
    {
      localAdapter = this.mAdapter;
    }
    else
    {
      this.mCursor = localSQLiteDatabase.rawQuery(sqlStatement, (String[]) null);
      // The adapter is built only once, bound to the cursor of the first successful query.
      if (this.mAdapter == null)
        this.mAdapter = new BroadcastAdapter(this, this, this.mCursor);

      localAdapter = this.mAdapter;
    }
    return localAdapter;
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onDestroy()
  {
    super.onDestroy();

    if ((this.mCursor != null) && (!this.mCursor.isClosed()))
      this.mCursor.close();
  }

  protected boolean onBackEvent()
  {
    app.getMessageManager().clearUnread(String.valueOf(10000L), 0);
    return super.onBackEvent();
  }
}
