/*
 * Lists message records from the message content provider in a cursor-backed adapter and keeps the
 * status-bar notification in step with the screen. onCreate registers the handler with
 * ScAppInterface under this class, and onDestroy removes it. Refreshes go through
 * MessageBoxRefreshTask via ScAppInterface.execute, and resume work is posted as
 * MessageBoxResumeTask. onPause turns the newest cached message into a notification entry and
 * marks the box as backgrounded. onResume clears that flag and cancels notification 121.
 */
package com.tencent.sc.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.sc.adapter.MessageBoxListAdapter;
import com.tencent.sc.app.MsgNotifacation;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScAppStatusMgr;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.content.MessageRecordIf;
import com.tencent.sc.data.MessageRecord;
import com.tencent.sc.data.MessageRecordInfo;
import com.tencent.sc.utils.QQL10nUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.MessageBoxBackClickListener;
import unnamed.MessageBoxClearClickListener;
import unnamed.MessageBoxHandler;
import unnamed.MessageBoxItemClickListener;
import unnamed.MessageBoxRefreshTask;
import unnamed.MessageBoxResumeTask;

public class MessageBoxActivity extends Activity
{
  public static final String CATEGORY_CONTACT = "android.intent.category.CONTACT";
  public static final int MSG_HIDE_PROGRESSBAR = 12;
  public static final int MSG_REFRESH_LIST_REQ = 13;
  public static final int MSG_REFRESH_ONRESUME = 14;
  public static final int MSG_SHOW_PROGRESSBAR = 11;
  public static final int REQUEST_CHATWINDOW = 1;
  LayoutInflater inflater;
  public MessageBoxListAdapter adapter;
  private TextView backButton;
  private TextView clearButton;
  public View emptyView;
  /**
   * The date pattern comes from a string resource and is formatted with Locale.CHINA.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat(BaseApplication.getContext().getString(2131362664), Locale.CHINA);
  public Handler handler = new MessageBoxHandler(this);
  private boolean hasPendingUpdate = false;
  private boolean isDestroyed = false;
  private boolean isLoading = false;
  private boolean isVisibleToUser = false;
  public ListView listView;

  private void initViews()
  {
    this.backButton = ((TextView)findViewById(2131559111));
    this.clearButton = ((TextView)findViewById(2131559110));
    this.clearButton.setOnClickListener(new MessageBoxClearClickListener(this));
    this.backButton.setOnClickListener(new MessageBoxBackClickListener(this));
    this.emptyView = findViewById(2131559092);
    // Guarding on listView means the adapter and item listener are attached only once, even if
    // initViews runs again.
    if (this.listView == null)
    {
      this.listView = ((ListView)findViewById(2131559109));
      this.listView.setAdapter(this.adapter);
      this.listView.setOnItemClickListener(new MessageBoxItemClickListener(this));
    }
  }

  private void refreshMessages()
  {
    ScAppInterface.execute(new MessageBoxRefreshTask(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return false;
  }

  @Override
  protected void onDestroy()
  {
    // The adapter holds the only reference to the query cursor, so it is closed here before the
    // list drops the adapter.
    if ((this.adapter != null) && (this.adapter.getCursor() != null))
      this.adapter.getCursor().close();
    this.listView.setAdapter(null);
    ScAppInterface.removeHandler(getClass());
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    QQL10nUtil.updateLocale(this);
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    QQL10nUtil.updateLocale(this);
    // The handler is registered before any task can run, so code that looks it up by this class
    // can post MSG_* messages back.
    ScAppInterface.setHandler(getClass(), this.handler);
    this.inflater = LayoutInflater.from(this);
    setContentView(2130903229);
    // Only rows with msgType '1' and isShow '1' are shown. All columns are returned with the
    // provider's default sort order.
    Cursor cursor = getContentResolver().query(MessageRecordIf.FULL_INFO_CONTENT_URI, null, "msgType='1' and isShow='1'", null, null);
    // The adapter must exist before initViews, which binds it to the ListView.
    this.adapter = new MessageBoxListAdapter(this, cursor);
    initViews();
    // 8 is View.GONE. The empty view is hidden only when the cursor returned rows, and otherwise
    // keeps its layout visibility.
    if (this.adapter.getCount() != 0)
      this.emptyView.setVisibility(8);
  }

  @Override
  protected void onPause()
  {
    // Notification work happens only when the recent-message cache has entries.
    if ((ScCacheMgr.recentMsgCache != null) && (ScCacheMgr.recentMsgCache.size() != 0))
    {
      // The last cached message is added only if no pending notification text exists, so existing
      // text is not overwritten.
      if (TextUtils.isEmpty(MsgNotifacation.getInstance().pendingText))
      {
        MessageRecord lastMessage = ScCacheMgr.getLastMessage();
        if (lastMessage != null)
        {
          MessageRecordInfo info = new MessageRecordInfo();
          // Masking keeps the low 16 bits before the narrowing cast. For example, 0x10001 becomes
          // 1.
          info.msgType = (short)(lastMessage.msgType & 0xFFFF);
          info.content = lastMessage.lastMsg;
          info.nickName = lastMessage.nickName;
          info.peerUin = lastMessage.uin;
          MsgNotifacation.getInstance().addMessage(info);
        }
      }
      // The notification is cleared and its count reset whether or not a message was just added.
      MsgNotifacation.getInstance().clearNotification();
      MsgNotifacation.getInstance().clearNotifyCount(0);
    }
    ScAppStatusMgr.msgBoxIsBackGround = true;
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    MsgNotifacation.getInstance();
    MsgNotifacation.cancelNotifacition(this, 121);
    // The resume task is posted through runOnUiThread after the notification is cancelled.
    runOnUiThread(new MessageBoxResumeTask(this));
    ScAppStatusMgr.msgBoxIsBackGround = false;
  }
}
