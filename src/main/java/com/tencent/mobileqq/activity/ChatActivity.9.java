/*
 * Drives a chat screen's dialogs, picture and file uploads, voice and sound-emoticon playback,
 * read confirmations and reactions to message-store notifications. Playback flows from
 * togglePlayHolder into startPlayPtt, which lazily builds the player, records the item in
 * playingPttInfo and the auto-play manager, and refreshes both the previously playing and the
 * newly playing list rows. stopPlayback undoes this in order: it stops the bubble animation,
 * releases the player, then resets playing state and rows. Uploads and read reports are routed by
 * the conversation type code held in chatType. The Observer callback update runs on whichever
 * thread notifies, so it posts its UI work through runOnUiThread.
 */
package com.tencent.mobileqq.activity;

import ActionMsg.MsgBody;

import MessageSvcPack.UinPairReadInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceOutputStream;
import com.syteria.ui.guide.GuideDialog;
import com.tencent.av.audio.AudioSettingManager;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.CheckPttListener;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.QQMessageFacade$Message;
import com.tencent.mobileqq.app.QQMessageFacade$MessageNotifyParam;
import com.tencent.mobileqq.app.QQMessageFacade$RefreshMessageContext;
import com.tencent.mobileqq.bubble.BubbleAnimationView;
import com.tencent.mobileqq.chat.ChatContext;
import com.tencent.mobileqq.data.MarketFaceMessageRecord;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.PubAccountMessageRecord;
import com.tencent.mobileqq.data.SecretFileMessageRecord;
import com.tencent.mobileqq.data.StructingMessageRecord;
import com.tencent.mobileqq.emosm.EmosmUtils;
import com.tencent.mobileqq.filemanager.data.FileManagerEntity;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.richstatus.IImageListener;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.streamtransfile.AutoPlayItem;
import com.tencent.mobileqq.streamtransfile.AutoPlayManger;
import com.tencent.mobileqq.transfile.RichMediaUtil;
import com.tencent.mobileqq.transfile.TranDbRecord$PicDbRecord;
import com.tencent.mobileqq.transfile.TransfileUtile;
import com.tencent.mobileqq.utils.ActionMsgUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.PTTAudioPlayer;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;
import com.tencent.widget.OnSizeChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class ChatActivity extends IphoneTitleBarActivity implements View.OnClickListener, View.OnTouchListener, GuideDialog.GuideCloseListener, CheckPttListener, IIconListener, IImageListener, OnSizeChangeListener, Observer
{
  private ViewGroup inputBarLayout;
  EditText inputEditText;
  private Toast toast;
  /**
   * Created on the first successful playback and afterwards reset in place rather than set to
   * null, so later checks see a stale-but-reset object instead of null.
   */
  public ChatActivity$PlayingPttInfo playingPttInfo;
  ChatAdapter chatAdapter;
  /**
   * Conversation type code that selects upload routes, the read-report kind and how the last
   * message id is obtained (1, 3000 and a set of one-to-one style codes).
   */
  public int chatType;
  /**
   * Written from update, which may run off the UI thread; holds the latest incoming message when a
   * record arrives for a resumed screen but is not marked read.
   */
  volatile QQMessageFacade$Message pendingMessage;
  /**
   * Last refresh result received in update; replaced on every refresh notification, whether or not
   * it matches this conversation.
   */
  QQMessageFacade$RefreshMessageContext refreshContext;
  Button sendButton;
  PTTAudioPlayer pttPlayer;
  WindowManager windowManager;
  public BubbleAnimationView bubbleAnimationView;
  public String friendUin;
  /**
   * Set to the size of the message list from a matching, complete refresh, or 0 when that list is
   * null.
   */
  private int maxMessageCount = 0;
  boolean hasSentMessage;
  int pendingCount;
  long pendingTime;
  private boolean isKeyboardVisible = false;
  /**
   * Used as the speaker flag: passed to setSpeakerOn, to the player constructor and to
   * updateSwitchView.
   */
  boolean isBubbleEnabled = true;
  /**
   * Cleared as soon as any playback starts in startPlayPtt.
   */
  boolean isAutoScroll = true;
  volatile long lastActiveTime2;
  volatile byte recordState;
  /**
   * Holds uniseqs loaded from the message cursor plus per-message play states; its playing id is
   * -1 while nothing received is playing.
   */
  private final AutoPlayManger autoPlayManager;
  private ChatActivity$ChatAudioPlayerListener audioPlayerListener;
  /**
   * Uniseq whose next playback is flagged keepPlaying; consumed (set back to -1) the first time
   * that uniseq is played.
   */
  public long shareMsgId;
  /**
   * Request timestamp that a refresh's ChatContext must match before its result is applied, and
   * the base for the 300 ms delay in update.
   */
  long lastActiveTime;
  String contactUin;
  String troopUin;
  private int anchorOffset;
  /**
   * Last value sent by sendReadConfirm, a group or discussion shmsgseq or a one-to-one message
   * time, used to avoid repeating the same report.
   */
  private long lastMsgTime;
  private boolean isPttCanceling;
  private BroadcastReceiver broadcastReceiver;
  /**
   * The four dialog fields hold the most recently built instance of each dialog id from
   * onCreateDialog.
   */
  Dialog loadingDialog2;
  Dialog confirmDialog;
  Dialog progressDialog2;
  Dialog errorDialog;
  
  @Override
  protected Dialog onCreateDialog(int paramInt)
  {
    Dialog localObject;
    // Ids 230 to 233 are built here with the same dialog theme; 232 and 233 share one layout and
    // differ only in text and icon. Any other id falls to the superclass.
    switch (paramInt)
    {
    case 230:
      {
        this.loadingDialog2 = new Dialog(this, 2131558688);
        this.loadingDialog2.setContentView(2130903209);
        TextView localTextView = (TextView)this.loadingDialog2.findViewById(2131297077);
        TextView localTextView1 = (TextView)this.loadingDialog2.findViewById(2131296398);
        TextView localTextView2 = (TextView)this.loadingDialog2.findViewById(2131297080);
        TextView localTextView3 = (TextView)this.loadingDialog2.findViewById(2131297081);
        localTextView.setText(2131496691);
        localTextView1.setText(2131496692);
        localTextView2.setText(2131495311);
        // The two text views act as the dialog's buttons, each with its own click listener bound
        // to this activity.
        localTextView2.setOnClickListener(new ChatActivity$37(this));
        localTextView3.setText(2131495310);
        localTextView3.setOnClickListener(new ChatActivity$38(this));
        localObject = this.loadingDialog2;
        break;
      }
    case 231:
      this.confirmDialog = new Dialog(this, 2131558688);
      this.confirmDialog.setContentView(2130903049);
      ((TextView)this.confirmDialog.findViewById(2131296398)).setText(2131496695);
      localObject = this.confirmDialog;
      break;
    case 232:
      {
        this.progressDialog2 = new Dialog(this, 2131558688);
        this.progressDialog2.setContentView(2130903804);
        TextView localTextView = (TextView)this.progressDialog2.findViewById(2131297142);
        ImageView localImageView = (ImageView)this.progressDialog2.findViewById(2131296384);
        localTextView.setText(2131495549);
        localImageView.setImageResource(2130838039);
        localObject = this.progressDialog2;
        break;
      }
    case 233:
      {
        this.errorDialog = new Dialog(this, 2131558688);
        this.errorDialog.setContentView(2130903804);
        TextView localTextView = (TextView)this.errorDialog.findViewById(2131297142);
        ImageView localImageView = (ImageView)this.errorDialog.findViewById(2131296384);
        localTextView.setText(2131495548);
        localImageView.setImageResource(2130838029);
        localObject = this.errorDialog;
        break;
      }
    default:
      localObject = super.onCreateDialog(paramInt);
      break;
    }
    return localObject;
  }
  
  @Override
  protected void onPrepareDialog(int paramInt, Dialog paramDialog)
  {
    switch (paramInt)
    {
    case 232:
    case 233:
      {
        // Both tip dialogs are dismissed again after one second
        Timer localTimer = new Timer();
        localTimer.schedule(new ChatActivity$39(this, localTimer), 1000L);
        break;
      }
    default:
      break;
    }
    // Runs for every id, including those that only schedule the timer.
    super.onPrepareDialog(paramInt, paramDialog);
  }
  
  private void removeFileEntity(int paramInt, String paramString1, String paramString2, long paramLong, int paramInt1)
  {
    // Only type 0 does anything: the entity is looked up by id, string and type with -1 as the
    // last key and handed to the file engine; every other type is a no-op.
    switch (paramInt)
    {
    case 0:
      {
        FileManagerEntity localFileManagerEntity = this.app.getFileManagerDataCenter().queryEntity(paramLong, paramString1, paramInt, -1L);
        this.app.getFileManagerEngine().processEntity(localFileManagerEntity);
        break;
      }
    default:
      break;
    }
  }
  
  public void sendImage(int paramInt1, String paramString1, String paramString2, long paramLong, int paramInt2, int paramInt3, String paramString3)
  {
    // Passes troopUin as the extra uin, which uploadImage forwards only for types 1000 and 1004.
    uploadImage(this.app, paramInt1, paramString1, paramString2, paramLong, paramInt2, paramInt3, this.troopUin, paramString3);
  }
  
  /**
   * Static so it can be used with any app instance; it logs the start of the upload first, so
   * unknown types produce only the log lines and no upload.
   */
  public static void uploadImage(QQAppInterface paramQQAppInterface, int paramInt1, String paramString1, String paramString2, long paramLong, int paramInt2, int paramInt3, String paramString3, String paramString4)
  {
    RichMediaUtil.startImageSendReportLog(paramQQAppInterface.getCurrentAccountUin());
    ImageUtil.log(paramLong, paramInt1, true, "ChatActivity.uploadImage", "start upload: UinType=" + paramInt1 + ", opType=" + paramInt3 + ", friendUin=" + paramString1 + ", busiType=" + paramInt2 + ",from=" + paramString4);
    switch (paramInt1)
    {
    case 0:
      // For one-to-one chats the raw-photo flag in opType picks the raw upload; any other opType
      // sends the normal picture.
      if (paramInt3 == TranDbRecord$PicDbRecord.EXTRA_FLAG_SEND_RAW_PHOTO)
      {
        paramQQAppInterface.getTransFileController().uploadC2CRawPic(paramString1, paramString2, paramLong, paramInt2);
        break;
      }
      paramQQAppInterface.getTransFileController().uploadC2CPic(paramString1, paramString2, paramLong, paramInt2);
      break;
    case 1:
      paramQQAppInterface.getTransFileController().uploadTroopPic(paramString1, paramString2, paramLong, paramInt2);
      break;
    // The temporary-chat types all go through uploadTempPic and differ in the fixed code passed
    // (2, 3, 5, 1, 7); only 1000 and 1004 pass the extra uin, the rest pass null.
    case 1000:
      paramQQAppInterface.getTransFileController().uploadTempPic(paramString1, paramString2, paramLong, paramInt2, 2, paramString3);
      break;
    case 1001:
      // The location-based route takes the uin type itself as its second argument rather than the
      // busiType.
      paramQQAppInterface.getTransFileController().uploadLbsPic(paramString1, paramInt1, paramString2, paramLong);
      break;
    case 1004:
      paramQQAppInterface.getTransFileController().uploadTempPic(paramString1, paramString2, paramLong, paramInt2, 3, paramString3);
      break;
    case 1005:
      paramQQAppInterface.getTransFileController().uploadTempPic(paramString1, paramString2, paramLong, paramInt2, 5, null);
      break;
    case 1006:
      paramQQAppInterface.getTransFileController().uploadTempPic(paramString1, paramString2, paramLong, paramInt2, 1, null);
      break;
    case 1008:
      paramQQAppInterface.getTransFileController().uploadPublicAccountPic(paramString1, paramString2, paramLong, paramInt2);
      break;
    case 1009:
      paramQQAppInterface.getTransFileController().uploadTempPic(paramString1, paramString2, paramLong, paramInt2, 7, null);
      break;
    case 3000:
      paramQQAppInterface.getTransFileController().uploadDiscussionPic(paramString1, paramString2, paramLong, paramInt2);
      break;
    default:
      break;
    }
  }
  
  void dispatchFileOperation(int paramInt1, String paramString1, String paramString2, long paramLong, int paramInt2)
  {
    // Same routing idea as uploadImage but for files; group and discussion uploads pass a fixed
    // 1002 instead of the caller's paramInt2, and unknown types do nothing.
    switch (paramInt1)
    {
    case 0:
      this.app.getTransFileController().uploadC2CFile(paramString1, paramString2, paramLong, paramInt2);
      break;
    case 1:
      this.app.getTransFileController().uploadTroopFile(paramString1, paramString2, paramLong, 1002);
      break;
    case 1001:
      this.app.getTransFileController().uploadLbsFile(paramString1, paramInt1, paramString2, paramLong);
      break;
    case 3000:
      this.app.getTransFileController().uploadDiscussionFile(paramString1, paramString2, paramLong, 1002);
      break;
    default:
      break;
    }
  }
  
  void resetBubble()
  {
    ((BaseApplicationImpl)this.app.getApp()).setSoundState(2131165187, false);
    if (this.bubbleAnimationView != null) {
      this.bubbleAnimationView.stopAnimation();
    }
  }
  
  protected void showMessageActionSheet(ChatAdapter$ViewHolder paramViewHolder)
  {
    // The sheet is shown only for a market-face message whose emoticon has a package id; any null
    // along that chain means no sheet at all.
    if ((paramViewHolder != null) && (paramViewHolder.markFaceMessage != null) && (paramViewHolder.markFaceMessage.emoticon != null) && (paramViewHolder.markFaceMessage.emoticon.epId != null))
    {
      ActionSheet localActionSheet = (ActionSheet)ActionSheetHelper.createDialog(this, null);
      localActionSheet.setMainTitle(getString(2131497251));
      localActionSheet.addButton(getResources().getString(2131497252), 1);
      localActionSheet.addButton(getResources().getString(2131497253), 1);
      localActionSheet.addCancelButton(2131495310);
      // The listener receives both the holder and the sheet so it can act on the chosen emoticon
      // and close the sheet.
      localActionSheet.setOnButtonClickListener(new ChatActivity$45(this, paramViewHolder, localActionSheet));
      localActionSheet.show();
    }
  }
  
  private void releasePttPlayer()
  {
    if (this.pttPlayer != null)
    {
      this.pttPlayer.release();
      // Nulled after release so the next startPlayPtt builds a new player with the current speaker
      // flag.
      this.pttPlayer = null;
    }
  }
  
  void showToast(int paramInt)
  {
    // Cancelling the previous toast keeps repeated calls from queuing; a length of 0 is
    // Toast.LENGTH_SHORT.
    if (this.toast != null) {
      this.toast.cancel();
    }
    this.toast = Toast.makeText(this, paramInt, 0);
    this.toast.show();
  }
  
  AutoPlayItem getAutoPlayItem(long paramLong)
  {
    // The id only selects the row; the item returned is the manager's current item, not one looked
    // up by this id.
    ChatAdapter$ViewHolder localViewHolder = findHolderById(paramLong);
    if ((localViewHolder != null) && (!localViewHolder.isSend()))
    {
      AutoPlayItem localAutoPlayItem = this.autoPlayManager.getItem(this.autoPlayManager.getCurrentId());
      // Returned only when that current item has a path and state 1000; the row must also exist
      // and be a received message, otherwise null.
      if ((localAutoPlayItem != null) && (localAutoPlayItem.getPath() != null) && (localAutoPlayItem.getState() == 1000)) {
        return localAutoPlayItem;
      }
    }
    return null;
  }
  
  void stopPttIfPlaying()
  {
    // Stops only playType 2 playback that is tied to a real message (uniseq not -1) and not
    // flagged keepPlaying; other playback continues.
    if ((this.playingPttInfo != null) && (this.playingPttInfo.playType == 2) && (this.playingPttInfo.uniseq != -1L) && (!this.playingPttInfo.keepPlaying)) {
      stopPlayback();
    }
  }
  
  void stopPlayback()
  {
    if (this.bubbleAnimationView != null) {
      this.bubbleAnimationView.stopAnimation();
    }
    releasePttPlayer();
    resetPlayingState();
  }
  
  void resetPlayingState()
  {
    // The switch view is hidden first and any loading indicator dismissed before the playing
    // record is cleared.
    updateSwitchView(false, false, this.isBubbleEnabled, false, false);
    dismissLoading();
    int i = -1;
    ChatActivity$SoundEmoPreviewObserver localSoundEmoPreviewObserver = null;
    long l;
    // Uniseq, type and observer are copied before reset() because reset clears them, and they are
    // needed below to refresh the right row. With no record, uniseq stays -1 so no row is found.
    if (this.playingPttInfo != null)
    {
      l = this.playingPttInfo.uniseq;
      i = this.playingPttInfo.playType;
      localSoundEmoPreviewObserver = this.playingPttInfo.getObserver();
      this.playingPttInfo.reset();
    }
    else
    {
      l = -1L;
    }
    // The auto-play manager is told nothing is playing regardless of what was playing.
    this.autoPlayManager.setPlayingId(-1L);
    ChatAdapter$ViewHolder localViewHolder = findHolderById(l);
    // Voice rows (types 2 and 8) are redrawn, a sound-emoticon row (type 9) stops its animation,
    // and a preview with no row (type 3, uniseq -2) is told through its observer.
    if ((localViewHolder != null) && ((localViewHolder.itemType == 2) || (localViewHolder.itemType == 8))) {
      this.chatAdapter.refreshPttView(localViewHolder, localViewHolder.position);
    } else if ((localViewHolder != null) && (localViewHolder.itemType == 9)) {
      this.chatAdapter.stopSoundEmoticon(localViewHolder);
    } else if ((i == 3) && (l == -2L) && (localSoundEmoPreviewObserver != null)) {
      localSoundEmoPreviewObserver.onPlayStop();
    }
  }
  
  void togglePlayHolder(ChatAdapter$ViewHolder paramViewHolder)
  {
    // Tapping the row that is already playing stops it only for playType 1; for playTypes 2 and 3
    // the tap does nothing.
    if ((this.playingPttInfo != null) && (this.playingPttInfo.uniseq == paramViewHolder.uniseq))
    {
      if ((this.playingPttInfo.playType != 2) && (this.playingPttInfo.playType != 3)) {
        stopPlayback();
      }
    }
    else
    {
      // On that device check the speaker is forced on and the flag kept in sync before playback
      // starts.
      if (PTTAudioPlayer.isSamsungFolderPhoneAndHardKeyboardHidden(this.app))
      {
        this.isBubbleEnabled = true;
        this.app.setSpeakerOn(this.isBubbleEnabled);
      }
      // The second argument is true only when no headset is plugged in.
      updateSwitchView(true, !AudioSettingManager.isHeadsetPluged(BaseApplicationImpl.getContext()), this.isBubbleEnabled, true, false);
      // Voice rows play their ptt path as playType 1; a type 9 row plays only if its market face
      // has sound, as playType 2 from the emoticon's sound file. Other row types update the switch
      // view but play nothing.
      if ((paramViewHolder.itemType != 2) && (paramViewHolder.itemType != 8))
      {
        if ((paramViewHolder.itemType == 9) && (paramViewHolder.markFaceMessage != null) && (paramViewHolder.markFaceMessage.hasSound()))
        {
          String str = EmosmUtils.getEmoticonSoundPath(paramViewHolder.markFaceMessage.emoticon.epId, paramViewHolder.markFaceMessage.emoticon.eId);
          startPlayPtt(2, paramViewHolder.uniseq, str, paramViewHolder.isSend(), paramViewHolder.pttRead, null);
        }
      }
      else {
        startPlayPtt(1, paramViewHolder.uniseq, paramViewHolder.pttPath, paramViewHolder.isSend(), paramViewHolder.pttRead, null);
      }
    }
  }
  
  void startPlayPtt(int paramInt1, long paramLong, String paramString, boolean paramBoolean1, boolean paramBoolean2, ChatActivity$SoundEmoPreviewObserver paramSoundEmoPreviewObserver)
  {
    if (this.isAutoScroll) {
      this.isAutoScroll = false;
    }
    // The player is created lazily and reused; its speaker flag is fixed at creation until
    // releasePttPlayer clears it.
    if (this.pttPlayer == null) {
      this.pttPlayer = new PTTAudioPlayer(this.app, this.audioPlayerListener, this.isBubbleEnabled);
    }
    // An unread voice message (playType 1) is rewritten as read in storage before playback is
    // attempted.
    if ((paramInt1 == 1) && (!paramBoolean2)) {
      updateTransFileMsg(paramLong);
    }
    // The listener's uniseq is set before play so its callbacks refer to this message.
    this.audioPlayerListener.setUniseq(paramLong);
    if (!this.pttPlayer.play(paramString))
    {
      // A failed play goes straight through stopPlayback, leaving no player and no playing record.
      stopPlayback();
    }
    else
    {
      // Registers the message with the auto-play manager in state 2000, since the flag passed is
      // true.
      updateAutoPlay(2, 2003, paramLong, paramString, true);
      long l;
      // The uniseq of whatever played before is captured here so its row can be redrawn after the
      // record is overwritten; with a new record it is -1.
      if (this.playingPttInfo != null)
      {
        l = this.playingPttInfo.uniseq;
        int i = this.playingPttInfo.playType;
      }
      else
      {
        this.playingPttInfo = new ChatActivity$PlayingPttInfo(this);
        l = -1L;
      }
      // keepPlaying is true only when this uniseq equals shareMsgId (and is not -1); shareMsgId is
      // cleared first so the flag applies to one playback. Example: shareMsgId 42, play 42 sets
      // keepPlaying true and shareMsgId -1; playing 42 again sets it false.
      if ((this.shareMsgId == paramLong) && (paramLong != -1L))
      {
        this.shareMsgId = -1L;
        this.playingPttInfo.set(paramInt1, paramLong, paramString, paramBoolean1, paramBoolean2, true);
      }
      else
      {
        this.playingPttInfo.set(paramInt1, paramLong, paramString, paramBoolean1, paramBoolean2, false);
      }
      this.playingPttInfo.setObserver(paramSoundEmoPreviewObserver);
      // Sent messages are recorded as -1 so the manager only tracks received messages as playing.
      this.autoPlayManager.setPlayingId(paramBoolean1 ? -1L : paramLong);
      // Refresh the item that was playing before, then the one now playing
      ChatAdapter$ViewHolder localViewHolder = findHolderById(l);
      if ((localViewHolder != null) && ((localViewHolder.itemType == 2) || (localViewHolder.itemType == 8))) {
        this.chatAdapter.refreshPttView(localViewHolder, localViewHolder.position);
      } else if ((localViewHolder != null) && (localViewHolder.itemType == 9)) {
        this.chatAdapter.stopSoundEmoticon(localViewHolder);
      } else if ((this.playingPttInfo.playType == 3) && (this.playingPttInfo.uniseq == -2L) && (this.playingPttInfo.getObserver() != null)) {
        this.playingPttInfo.getObserver().onPlayStart();
      }
      ChatAdapter$ViewHolder localViewHolder1 = findHolderById(this.playingPttInfo.uniseq);
      if ((localViewHolder1 != null) && ((localViewHolder1.itemType == 2) || (localViewHolder1.itemType == 8))) {
        this.chatAdapter.refreshPttView(localViewHolder1, localViewHolder1.position);
      } else if ((localViewHolder1 != null) && (localViewHolder1.itemType == 9)) {
        this.chatAdapter.playSoundEmoticon(localViewHolder1);
      }
      // Report is sent only for sound emoticons (playType 2) whose row has not played yet, and
      // only if the emoticon data is present.
      if ((this.playingPttInfo != null) && (this.playingPttInfo.playType == 2) && (localViewHolder1 != null) && (!localViewHolder1.hasPlayed()))
      {
        if (QLog.isColorLevel()) {
          QLog.d("ChatActivity", 2, "sound voice report");
        }
        if ((localViewHolder1.markFaceMessage != null) && (localViewHolder1.markFaceMessage.emoticon != null)) {
          ReportController.reportClickEvent(this.app, "CliOper", "", "", "Voice_face", "Broadcast_voiceface", 0, 0, "", "", localViewHolder1.markFaceMessage.emoticon.epId, localViewHolder1.markFaceMessage.emoticon.eId);
        }
      }
    }
  }
  
  void updateTransFileMsg(long paramLong)
  {
    // Does nothing when no record with this uniseq exists in the conversation.
    MessageRecord localMessageRecord = this.app.getMessageProxy().queryMessage(this.friendUin, this.chatType, paramLong);
    if (localMessageRecord != null)
    {
      String str;
      // For these location-chat message types the stored msg is a hex string of an encoded action
      // body, so it is decoded, its inner transfer data rewritten, re-encoded as UTF-8 JCE and
      // hex-encoded again.
      if ((localMessageRecord.istroop == 1001) && ((localMessageRecord.msgtype == -1031) || (localMessageRecord.msgtype == 201)))
      {
        MsgBody localMsgBody = ActionMsgUtil.decode(localMessageRecord.msg);
        String[] arrayOfString1 = TransfileUtile.analysisTransFileProtocolData(localMsgBody.msg);
        // The first three protocol fields are carried over and the final argument is set true; a
        // non-numeric second or third field makes Long.valueOf or Integer.valueOf throw
        // NumberFormatException.
        localMsgBody.msg = TransfileUtile.makeTransFileProtocolData(arrayOfString1[0], Long.valueOf(arrayOfString1[1]).longValue(), Integer.valueOf(arrayOfString1[2]).intValue(), true);
        JceOutputStream localJceOutputStream = new JceOutputStream();
        localJceOutputStream.setServerEncoding("utf-8");
        localMsgBody.writeTo(localJceOutputStream);
        str = HexUtil.bytes2HexStr(localJceOutputStream.toByteArray());
      }
      else
      {
        String[] arrayOfString2 = TransfileUtile.analysisTransFileProtocolData(localMessageRecord.msg);
        str = TransfileUtile.makeTransFileProtocolData(arrayOfString2[0], Long.valueOf(arrayOfString2[1]).longValue(), Integer.valueOf(arrayOfString2[2]).intValue(), true);
      }
      // Both the in-memory record and the stored content are updated so the list and the database
      // agree, then waiters are notified.
      localMessageRecord.msg = str;
      this.app.getMessageProxy().updateMessageContent(this.friendUin, this.chatType, paramLong, str);
      notifyWaiter(false);
    }
  }
  
  final Cursor queryMessageCursor()
  {
    // The cache is refreshed before the cursor is fetched so the cursor reflects the latest
    // messages.
    this.app.getMessageFacade().refreshMessageCache(this.friendUin, this.chatType);
    return this.app.getMessageProxy().getMessageCursor(this.friendUin, this.chatType);
  }
  
  private void registerConnectivityReceiver()
  {
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(this.broadcastReceiver, localIntentFilter);
  }
  
  /**
   * Groups and discussions return the last message's shmsgseq, the listed one-to-one types return
   * the last record's time, and any other type returns -1 (also when no record exists).
   */
  private long getLastMsgId()
  {
    long l = -1L;
    if (this.chatType == 1) {
      l = this.app.getMessageFacade().getLastMessage(this.friendUin, 1).shmsgseq;
    } else if (this.chatType == 3000) {
      l = this.app.getMessageFacade().getLastMessage(this.friendUin, 3000).shmsgseq;
    } else if ((this.chatType == 0) || (this.chatType == 1008) || (this.chatType == 1000) || (this.chatType == 1005) || (this.chatType == 1004) || (this.chatType == 1006) || (this.chatType == 1009))
    {
      MessageRecord localMessageRecord = this.app.getMessageFacade().getLastMessageRecord(this.friendUin, this.chatType);
      if (localMessageRecord != null) {
        l = localMessageRecord.time;
      }
    }
    if (QLog.isDevelopLevel()) {
      QLog.d("ChatActivity", 4, "getLastMsgIdOrTime id=" + l);
    }
    return l;
  }
  
  void sendReadConfirm()
  {
    // Each branch reports only when the new value differs from lastMsgTime. Example: lastMsgTime
    // 1000 and last shmsgseq 1000 sends nothing; 1005 sends and stores 1005.
    if (this.chatType == 1)
    {
      long l = this.app.getMessageFacade().getLastMessage(this.friendUin, 1).shmsgseq;
      if (l != this.lastMsgTime)
      {
        if (QLog.isColorLevel()) {
          QLog.d("Q.msg.sendGroupMsgReadConfirm", 2, "groupUin is " + this.friendUin + ", shmsgseq  is " + l);
        }
        // friendUin must be numeric here; Long.valueOf throws NumberFormatException otherwise.
        this.app.getMessageHandler().sendGroupMsgReadConfirm(Long.valueOf(this.friendUin).longValue(), l);
        this.lastMsgTime = l;
      }
    }
    if (this.chatType == 3000)
    {
      long l = this.app.getMessageFacade().getLastMessage(this.friendUin, 3000).shmsgseq;
      if (l != this.lastMsgTime)
      {
        if (QLog.isColorLevel()) {
          QLog.d("Q.msg.sendDisMsgReadConfirm", 2, "disUin is " + this.friendUin + ", shmsgseq  is " + l);
        }
        this.app.getMessageHandler().sendDisMsgReadConfirm(Long.valueOf(this.friendUin).longValue(), l);
        this.lastMsgTime = l;
      }
    }
    if ((this.chatType == 0) || (this.chatType == 1008) || (this.chatType == 1000) || (this.chatType == 1005) || (this.chatType == 1004) || (this.chatType == 1006) || (this.chatType == 1009))
    {
      MessageRecord localMessageRecord = this.app.getMessageFacade().getLastMessageRecord(this.friendUin, this.chatType);
      if (localMessageRecord != null)
      {
        long l = localMessageRecord.time;
        // A time of 0 is never reported, and an unchanged time is skipped.
        if ((l != 0L) && (l != this.lastMsgTime))
        {
          long uin;
          // Type 1006 reports against contactUin instead of friendUin; when contactUin is null
          // nothing is sent and lastMsgTime is left as it was.
          if (this.chatType == 1006)
          {
            if (this.contactUin != null) {
              uin = Long.valueOf(this.contactUin).longValue();
            } else {
              uin = -1L;
            }
          }
          else {
            uin = Long.valueOf(this.friendUin).longValue();
          }
          if (uin != -1L)
          {
            if (QLog.isColorLevel()) {
              QLog.d("Q.msg.sendMsgReadedReport", 2, "msgReadedReportUin is " + uin + ", shmsgseq  is " + l);
            }
            ArrayList<UinPairReadInfo> localArrayList = new ArrayList<UinPairReadInfo>();
            localArrayList.add(new UinPairReadInfo(uin, l));
            this.app.getMessageHandler().sendMsgReadedReport(localArrayList);
            this.lastMsgTime = l;
          }
        }
      }
    }
  }
  
  @Override
  public void update(Observable paramObservable, Object paramObject)
  {
    if (paramObject != null)
    {
      if ((paramObject instanceof MessageRecord))
      {
        // Only exact instances of these five record classes are handled in detail; any other
        // MessageRecord subclass just posts a UI task.
        if ((paramObject.getClass() != MessageRecord.class) && (paramObject.getClass() != MarketFaceMessageRecord.class) && (paramObject.getClass() != StructingMessageRecord.class) && (paramObject.getClass() != PubAccountMessageRecord.class) && (paramObject.getClass() != SecretFileMessageRecord.class))
        {
          runOnUiThread(new ChatActivity$49(this));
        }
        else
        {
          MessageRecord localMessageRecord = (MessageRecord)paramObject;
          if (QLog.isColorLevel()) {
            QLog.d("ChatActivity", 2, "update mr.msgseq" + localMessageRecord.msgseq);
          }
          // Records sent from this device mark the conversation read and reset waiting state
          // without posting the UI task below.
          if (!localMessageRecord.isSendFromLocal())
          {
            // A record of type -1004 belonging to another conversation is ignored entirely.
            if ((localMessageRecord.msgtype != -1004) || (this.friendUin.equals(localMessageRecord.frienduin)))
            {
              if (this.friendUin.equals(localMessageRecord.frienduin))
              {
                // Read marking and state reset happen only while the screen is resumed; otherwise
                // the record stays unread.
                if (isResume())
                {
                  this.app.getMessageFacade().setReaded(this.friendUin, this.chatType);
                  this.isPttCanceling = true;
                  this.hasSentMessage = true;
                  resetWaitState();
                }
              }
              else if ((this.chatType == 1001) && (this.friendUin.equals(localMessageRecord.senderuin)))
              {
                // In chat type 1001, a record from this friend filed under the system uin and
                // still unread is kept as the pending message instead of being marked read.
                if ((String.valueOf(AppConstants.SYSTEM_MSG_UIN).equalsIgnoreCase(localMessageRecord.frienduin)) && (!localMessageRecord.isread))
                {
                  this.pendingMessage = this.app.getMessageFacade().getLastIncomingMessage();
                }
                else if (isResume())
                {
                  this.app.getMessageFacade().setReaded(this.friendUin, this.chatType);
                  resetWaitState();
                }
              }
              else if ((isResume()) && (!localMessageRecord.isread))
              {
                this.pendingMessage = this.app.getMessageFacade().getLastIncomingMessage();
              }
              // Every non-local record that reaches here posts the UI task, whichever branch above
              // ran.
              runOnUiThread(new ChatActivity$48(this));
            }
          }
          else
          {
            this.app.getMessageFacade().setReaded(this.friendUin, this.chatType);
            this.isPttCanceling = true;
            resetWaitState();
          }
        }
      }
      else if ((paramObject instanceof QQMessageFacade$RefreshMessageContext))
      {
        this.refreshContext = ((QQMessageFacade$RefreshMessageContext)paramObject);
        if ((this.refreshContext.context instanceof ChatContext))
        {
          ChatContext localChatContext = (ChatContext)this.refreshContext.context;
          // Applied only when the refresh was requested for this friend at this lastActiveTime and
          // has finished; other refreshes are stored but otherwise ignored.
          if ((this.friendUin != null) && (this.friendUin.equals(localChatContext.getUin())) && (this.lastActiveTime == localChatContext.getTime()) && (this.refreshContext.isComplete))
          {
            List<MessageRecord> localList = this.refreshContext.msgList;
            this.maxMessageCount = (localList != null ? localList.size() : 0);
            // Takes the refresh's hasMore value.
            this.isKeyboardVisible = this.refreshContext.hasMore;
            // Wait until at least 300 ms have passed since lastActiveTime
            long l = this.lastActiveTime + 300L - System.currentTimeMillis();
            // Example: lastActiveTime 10000 and now 10120 gives a 180 ms delay; now 10400 gives
            // -100, clamped to 0 so the task runs at once.
            long l1 = l <= 0L ? 0L : l;
            new Timer().schedule(new ChatActivity$50(this), l1);
          }
        }
      }
      else if ((paramObject instanceof QQMessageFacade$MessageNotifyParam))
      {
        QQMessageFacade$MessageNotifyParam localMessageNotifyParam = (QQMessageFacade$MessageNotifyParam)paramObject;
        // Only notifications for this friend with type 0 wake waiters.
        if ((localMessageNotifyParam.uin.equals(this.friendUin)) && (localMessageNotifyParam.type == 0)) {
          notifyWaiter(false);
        }
      }
    }
  }
  
  void updateAutoPlay(int paramInt1, int paramInt2, long paramLong, String paramString, boolean paramBoolean)
  {
    // Only category 2 is handled; code 2003 adds the message with state 2000 or 1000 by the flag,
    // and any other code removes it.
    if (paramInt1 == 2)
    {
      switch (paramInt2)
      {
      case 2003:
        this.autoPlayManager.addItem(this.friendUin, this.chatType, paramLong, paramString, paramBoolean ? 2000 : 1000);
        break;
      default:
        this.autoPlayManager.removeItem(this.friendUin, this.chatType, paramLong);
        break;
      }
    }
  }
  
  void loadAutoPlayItems(Cursor paramCursor)
  {
    // Cleared first so the manager mirrors the cursor exactly; a null or empty cursor leaves it
    // empty.
    this.autoPlayManager.clear();
    if ((paramCursor != null) && (paramCursor.getCount() > 0))
    {
      paramCursor.moveToFirst();
      do
      {
        // Column 0 of each row is read as a uniseq, starting from the first row; the cursor is
        // left past the last row.
        this.autoPlayManager.addUniseq(paramCursor.getLong(0));
      } while (paramCursor.moveToNext());
    }
  }
}
