/*
 * Bound to the main looper, so row updates and record writes happen on the UI thread.
 * handleMessage sorts by status. Finished transfers go through storeResult, which rewrites the
 * record's protocol data, and finished received voices then go through autoPlay. Errors and
 * cancels only refresh, and any other status is treated as progress for rows on screen.
 * storeResult uses the activity's friendUin and chatType to reach the chat's table.
 */
package unnamed;

import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.transfile.FileMsg;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.utils.ImageUtil;

import java.io.File;
import java.util.List;

/**
 * Follows the picture and voice transfers of the open chat (what = FileMsg status, obj = the
 * FileMsg, whose id is the message's record id). While a transfer runs, the row of its message
 * shows the progress. When it is done the record keeps the result: a received file's local path
 * (a received picture also gets its thumbnail) or a sent file's size (-1: a voice that failed); a received voice message
 * newer than the chat's opening plays at once when nothing plays and the setting says so. Done or
 * failed, the list is read again.
 */
public class ChatTransProcessorHandler extends TransProcessorHandler
{
  final ChatActivity activity;

  public ChatTransProcessorHandler(ChatActivity paramChatActivity)
  {
    super(Looper.getMainLooper());
    this.activity = paramChatActivity;
  }

  public void handleMessage(Message paramMessage)
  {
    FileMsg file = (FileMsg)paramMessage.obj;
    // Without a FileMsg, or with no chat open (friendUin null), there is nothing to update.
    if ((file == null) || (this.activity.friendUin == null))
      return;
    switch (paramMessage.what)
    {
    case FileMsg.STATUS_SEND_FINISHED:
    case FileMsg.STATUS_RECV_FINISHED:
      // Passing 0 for the size lets storeResult take it from the transfer or from the stored data.
      MessageRecord record = storeResult(file, paramMessage.what == FileMsg.STATUS_RECV_FINISHED, 0L);
      // Auto-play is tried only for a received voice whose record was found in this chat's table.
      if ((record != null) && (paramMessage.what == FileMsg.STATUS_RECV_FINISHED) && (file.fileType == FileMsg.FILE_TYPE_PTT))
        autoPlay(record, file);
      this.activity.requestRefresh(false);
      break;
    case FileMsg.STATUS_SEND_ERROR:
      // a voice that did not go out is kept failed (ChatActivity's PTT_SIZE_SATUTS_ERROR, -1): shown with Resend
      if (file.fileType == FileMsg.FILE_TYPE_PTT)
        storeResult(file, false, -1L);
    // STATUS_SEND_ERROR falls through to here, so a failed voice is stored and then refreshed like
    // cancels and receive errors; a failed picture send only refreshes.
    case FileMsg.STATUS_SEND_CANCEL:
    case FileMsg.STATUS_RECV_CANCEL:
    case FileMsg.STATUS_RECV_ERROR:
      this.activity.requestRefresh(false);
      break;
    // Any other status is progress. Only the views currently in messageList are searched, so a
    // message that is not on screen gets no update here.
    default:
      int count = this.activity.messageList.getChildCount();
      for (int i = 0; i < count; i++)
      {
        Object tag = this.activity.messageList.getChildAt(i).getTag();
        if (!(tag instanceof ChatItemHolder))
          continue;
        ChatItemHolder item = (ChatItemHolder)tag;
        if (item.msgId != file.id)
          continue;
        // Picture rows (1) and voice rows (2) have separate state setters; rows of any other type
        // are left alone.
        if (item.itemType == 1)
          this.activity.applyTransferState(item, paramMessage.what, false);
        else if (item.itemType == 2)
          this.activity.applyMediaState(item, paramMessage.what);
      }
      break;
    }
  }

  /** Writes what the finished transfer gives (or newSize, when not 0) into the chat's record; null when it is not this chat's. */
  private MessageRecord storeResult(FileMsg file, boolean received, long newSize)
  {
    // A fresh EntityManager is created for each call and closed before returning.
    EntityManager manager = this.activity.app.getDefaultEntityManagerFactory().createEntityManager();
    // The record is looked up by _id in the chat's own table; a null list leaves record null,
    // which the caller treats as not this chat's.
    List list = manager.query(MessageRecord.class, MessageRecord.getTableName(this.activity.friendUin, this.activity.chatType),
        "_id=?", new String[] { String.valueOf(file.id) }, null);
    MessageRecord record = null;
    if (list != null)
    {
      record = (MessageRecord)list.get(0);
      String[] values = TransfileUtile.analysisTransFileProtocolData(record.msg);
      if (values != null)
      {
        // A received file's local path replaces the stored url; for sends, or when the transfer
        // gave no path, the stored value stays.
        String path = (received) && (file.filePath != null) ? file.filePath : values[0];
        // Size precedence is newSize, then a positive transfer size, then the stored size. For
        // example, newSize 0, fileSize 0 and stored "2048" give 2048, while newSize -1 always
        // gives -1.
        long size = newSize != 0L ? newSize : file.fileSize > 0L ? file.fileSize : Long.parseLong(values[1]);
        // The kind and read flag are written back as stored; only the path and size can change.
        record.msg = TransfileUtile.makeTransFileProtocolData(path, size, Integer.parseInt(values[2]), "1".equals(values[3]));
        this.activity.app.getMessageFacade().updateRecord(manager, record);
        if ((received) && (file.fileType == FileMsg.FILE_TYPE_PIC))
        {
          // The thumb folder is created before the compressed copy is written to the thumbnail
          // path, using limits 160 and 120.
          String thumb = ImageUtil.getThumbPath(this.activity, Uri.parse(path));
          new File(AppConstants.SDCARD_PATH + "thumb/").mkdirs();
          ImageUtil.compressImagetoSize(this.activity, path, thumb, 160, 120);
        }
      }
    }
    manager.close();
    return record;
  }

  private void autoPlay(MessageRecord record, FileMsg file)
  {
    // The row is marked finished before the play checks, so it shows as done even when nothing
    // plays.
    this.activity.updateAutoPlayItem(2, FileMsg.STATUS_RECV_FINISHED, file.id, file.filePath, false);
    // the setting of AssistantSettingActivity (AutoPlayCheckListener)
    if ((this.activity.playingUrl != null) || (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean(this.activity.getString(2131361990), false)))
      return;
    // canAutoPlay receives the file path and the record's time wrapped in a
    // QQMessageFacade.Message, together with the FileMsg.
    QQMessageFacade.Message message = new QQMessageFacade.Message();
    message.url = file.filePath;
    message.time = record.time;
    if (this.activity.autoPlayManager.canAutoPlay(message, file))
      this.activity.playVoice(file.filePath, file.id);
  }
}
