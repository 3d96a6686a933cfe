/*
 * Shows one chat's stored messages as a read-only list. The extras pick the message table, and
 * loadRecords fills the shared records list from it. The HistoryAdapter then draws each row
 * through senderName and messageText. Group chats and one-to-one chats take their sender names
 * from different places. One kind of message (istroop 1001, msgtype 201) keeps its body
 * hex-encoded and is decoded before display.
 */
package com.tencent.qq.kddi.activity;

import ActionMsg.MsgBody;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.message.EmoWindow;
import com.tencent.qq.kddi.transfile.TransfileUtile;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored messages of one chat ("uin", "uin type"), oldest first: who sent each, when, and
 * its text (a picture or voice message as a label).
 */
public class ChatHistory extends IphoneTitleBarActivity
{
  /**
   * Null when the intent has no "uin" extra; loadRecords then shows the empty list.
   */
  public String friendUin;
  /**
   * Defaults to 0 when the extra is absent, and is passed with friendUin to choose the table name.
   */
  public int chatType;
  /**
   * Shared between loadRecords, which refills it, and the adapter, which reads it by position; it
   * holds MessageRecord objects.
   */
  public List records = new ArrayList();
  private ListView listView;
  private HistoryAdapter adapter;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chat_history);
    setTitle(getString(R.string.chat_history_title));
    this.friendUin = getIntent().getStringExtra("uin");
    this.chatType = getIntent().getIntExtra("uin type", 0);
    this.listView = ((ListView)findViewById(R.id.chat_history_list));
    this.adapter = new HistoryAdapter();
    this.listView.setAdapter(this.adapter);
    // The adapter must be set before this call, because loadRecords notifies it.
    loadRecords();
  }

  /** Reads the chat's table again. */
  public final void loadRecords()
  {
    // The list is cleared first so a reload never shows the same rows twice.
    this.records.clear();
    if (this.friendUin != null)
    {
      EntityManager manager = this.app.getDefaultEntityManagerFactory().createEntityManager();
      // Sorting on "time,_id" puts the oldest first, and messages with the same time stay in
      // insert order.
      List list = manager.query(MessageRecord.class, MessageRecord.getTableName(this.friendUin, this.chatType), null, null, "time,_id");
      // The manager is closed right after the query; the returned list is copied into records.
      manager.close();
      if (list != null)
        this.records.addAll(list);
    }
    // Runs even when friendUin is null, so the list and the empty view always match records.
    this.adapter.notifyDataSetChanged();
    findViewById(R.id.chat_history_empty).setVisibility(this.records.isEmpty() ? View.VISIBLE : View.GONE);
    // Selecting the position after the last row scrolls to the newest message.
    this.listView.setSelection(this.records.size());
  }

  /** The name shown for the sender of a message. */
  final String senderName(MessageRecord record)
  {
    // A message sent from this account always shows the "me" text, whatever uin it carries.
    if (record.issend)
      return getString(R.string.chat_history_me);
    // The sender uin may be absent, for example in a one-to-one chat; the chat's own uin stands in
    // for it.
    String uin = record.senderuin != null ? record.senderuin : record.frienduin;
    // In a group chat (istroop 1), the member's nickname is looked up in that group; in any other
    // chat, the friend cache is used.
    if (record.istroop == 1)
    {
      String nick = this.app.findTroopNickname(record.frienduin, uin);
      if (nick != null)
        return nick;
    }
    else
    {
      Friends friend = this.app.cacheUtils.getFriends(uin);
      // A null or empty friend name falls through, so the bare uin is shown instead.
      if ((friend != null) && (friend.name != null) && (friend.name.length() > 0))
        return friend.name;
    }
    return uin;
  }

  /** The text shown for a message. */
  final CharSequence messageText(MessageRecord record)
  {
    // A null msg becomes "", so the parsing below always gets a string.
    String text = record.msg != null ? record.msg : "";
    // For this chat and message type, msg is a hex string of a JCE-encoded MsgBody and not plain
    // text.
    if ((record.istroop == 1001) && (record.msgtype == 201))
    {
      JceInputStream is = new JceInputStream(HexUtil.hexStr2Bytes(text));
      // UTF-8 must be set before readFrom so that the body's strings decode correctly.
      is.setServerEncoding("utf-8");
      MsgBody body = new MsgBody();
      body.readFrom(is);
      text = body.msg != null ? body.msg : "";
    }
    // A non-null array marks a file-transfer message; its element 2 tells the kind ("2" is voice,
    // anything else is shown as a picture).
    String[] file = TransfileUtile.analysisTransFileProtocolData(text);
    if (file != null)
      return getString("2".equals(file[2]) ? R.string.chat_history_voice : R.string.chat_history_picture);
    // Turns emoticon codes into images; when there are none, null comes back and the plain text is
    // used.
    SpannableString emo = EmoWindow.getEmoText(text, this);
    return emo != null ? emo : text;
  }

  /**
   * Draws one row per record, reusing convertView so rows are not inflated again while scrolling.
   */
  private class HistoryAdapter extends BaseAdapter
  {
    public int getCount()
    {
      return ChatHistory.this.records.size();
    }

    public Object getItem(int position)
    {
      return ChatHistory.this.records.get(position);
    }

    public long getItemId(int position)
    {
      // Uses the record's database id, so the id stays stable across reloads.
      return ((MessageRecord)ChatHistory.this.records.get(position)).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      View row = convertView != null ? convertView : LayoutInflater.from(ChatHistory.this).inflate(R.layout.chat_history_item, parent, false);
      // The title line is the sender name, two spaces, and the send time; time is multiplied by
      // 1000L, so the value passed is in milliseconds and the product is a long.
      MessageRecord record = (MessageRecord)ChatHistory.this.records.get(position);
      ((TextView)row.findViewById(R.id.chat_history_item_title)).setText(senderName(record) + "  "
          + DateFormat.format("yyyy-MM-dd kk:mm:ss", record.time * 1000L));
      ((TextView)row.findViewById(R.id.chat_history_item_text)).setText(messageText(record));
      return row;
    }
  }
}
