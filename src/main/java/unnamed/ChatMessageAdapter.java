/*
 * Turns each cursor row of a chat's message table into a chat_item view. newView inflates the row
 * and creates its ChatItemHolder, which bindView later gets back through the row's tag. bindView
 * clears the holder and copies the record's columns into it. It decodes nearby-people bodies and
 * chooses the time label, side, face and troop nickname. It then parses the text as transfer
 * protocol data to choose the voice, picture or other loader of ChatActivity, and adjustMaxWidth
 * always runs last.
 */
package unnamed;

import ActionMsg.MsgBody;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceInputStream;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.transfile.TransfileUtile;

/**
 * The messages of the open chat, oldest first: one row per stored MessageRecord of the chat's
 * table. Text and location messages, pictures and voice messages are bound by ChatActivity's
 * load*Item methods; a row shows its time label when ChatActivity.timeStamps keeps one for it.
 */
public class ChatMessageAdapter extends CursorAdapter
{
  final ChatActivity activity;
  private final LayoutInflater inflater;

  public ChatMessageAdapter(ChatActivity paramChatActivity, Context paramContext, Cursor paramCursor)
  {
    // With autoRequery false, the adapter does not requery by itself when the data changes; new
    // rows appear only when the cursor is requeried or replaced.
    super(paramContext, paramCursor, false);
    this.activity = paramChatActivity;
    this.inflater = LayoutInflater.from(paramContext);
  }

  public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    View row = this.inflater.inflate(R.layout.chat_item, paramViewGroup, false);
    // The holder reference is dropped here; bindView casts getTag() to ChatItemHolder, so the
    // constructor must attach the holder to the row.
    new ChatItemHolder(row);
    return row;
  }

  public void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    ChatItemHolder holder = (ChatItemHolder)paramView.getTag();
    // Rows are recycled, so the holder is cleared before it takes this message's values; otherwise
    // values from the previously bound message could remain.
    holder.reset();
    int position = paramCursor.getPosition();
    holder.msgId = paramCursor.getLong(paramCursor.getColumnIndex("_id"));
    holder.friendUin = paramCursor.getString(paramCursor.getColumnIndex("frienduin"));
    holder.senderUin = paramCursor.getString(paramCursor.getColumnIndex("senderuin"));
    holder.chatType = paramCursor.getInt(paramCursor.getColumnIndex("istroop"));
    holder.isSend = paramCursor.getInt(paramCursor.getColumnIndex("issend")) != 0;
    holder.isRead = paramCursor.getInt(paramCursor.getColumnIndex("isread")) != 0;
    holder.extraFlag = paramCursor.getInt(paramCursor.getColumnIndex("extraflag"));
    holder.time = paramCursor.getLong(paramCursor.getColumnIndex("time"));
    holder.msg = paramCursor.getString(paramCursor.getColumnIndex("msg"));
    // A null msg column becomes "", so the parsing and setText calls below never receive null.
    if (holder.msg == null)
      holder.msg = "";
    // A message from someone nearby (1001) of type 201 keeps its body as a hex JCE struct.
    if ((holder.chatType == 1001) && (paramCursor.getInt(paramCursor.getColumnIndex("msgtype")) == 201))
    {
      // The hex text is turned into bytes and read as a MsgBody with UTF-8 strings; only its msg
      // field is kept, and a null field becomes "".
      JceInputStream is = new JceInputStream(HexUtil.hexStr2Bytes(holder.msg));
      is.setServerEncoding("utf-8");
      MsgBody body = new MsgBody();
      body.readFrom(is);
      holder.msg = body.msg != null ? body.msg : "";
    }

    // timeStamps is indexed by cursor position; a position past the array's end, or a 0 entry,
    // hides the label.
    if ((position < this.activity.timeStamps.length) && (this.activity.timeStamps[position] != 0L))
    {
      // The stored time is in seconds and DateFormat expects milliseconds, so 1300000000 becomes
      // 1300000000000.
      holder.timeText.setText(DateFormat.format("yyyy-MM-dd kk:mm", holder.time * 1000L));
      holder.timeText.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.timeText.setVisibility(View.GONE);
    }

    ((LinearLayout)holder.lineView).setGravity(holder.isSend ? Gravity.RIGHT : Gravity.LEFT);
    // Sent messages show the right face and received ones the left face; exactly one of the two is
    // visible.
    ImageView face = holder.isSend ? holder.rightFace : holder.leftFace;
    holder.leftFace.setVisibility(holder.isSend ? View.GONE : View.VISIBLE);
    holder.rightFace.setVisibility(holder.isSend ? View.VISIBLE : View.GONE);
    face.setImageDrawable(this.activity.app.getHeadDrawable(holder.senderUin));
    // Only received troop messages (chatType 1) show a sender line: the sender's troop nickname,
    // or the raw senderUin when none is found.
    if ((!holder.isSend) && (holder.chatType == 1))
    {
      String nick = this.activity.app.findTroopNickname(holder.friendUin, holder.senderUin);
      holder.secondaryText.setText(nick != null ? nick : holder.senderUin);
      holder.secondaryText.setVisibility(View.VISIBLE);
    }

    // A non-null result marks a file message: [0] url or path, [1] size, [2] kind, [3] read flag
    // "1".
    String[] values = TransfileUtile.analysisTransFileProtocolData(holder.msg);
    if (values != null)
    {
      holder.url = values[0];
      try
      {
        // An unparsable size is treated as 0 instead of failing the whole row.
        holder.fileSize = Long.parseLong(values[1]);
      }
      catch (NumberFormatException e)
      {
        holder.fileSize = 0L;
      }
      // For file messages, the read state comes from the protocol data and overrides the isread
      // column read above.
      holder.isRead = "1".equals(values[3]);
      holder.bubbleView.setOnClickListener(this.activity.itemClickListener);
      // Kind "2" is voice (itemType 2); every other kind is shown as a picture (itemType 1), with
      // empty text and a context menu on its bubble.
      if ("2".equals(values[2]))
      {
        holder.itemType = 2;
        this.activity.loadVoiceItem(holder);
      }
      else
      {
        holder.itemType = 1;
        holder.contentText.setText(null);
        this.activity.loadImageItem(holder);
        holder.bubbleView.setOnCreateContextMenuListener(this.activity);
      }
    }
    else
    {
      this.activity.loadLocationItem(holder);
    }
    // This runs for every kind after the content is set, so the width limit applies to the final
    // bubble.
    this.activity.adjustMaxWidth(holder);
  }
}
