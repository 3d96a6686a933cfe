/*
 * Sends and receives the client's buddy (C2C), accost, troop, offline-file, video, ad and
 * roaming-history messages through the app's service helper, and turns each server reply into
 * stored MessageRecord rows and observer notifications. Requests are built as ToServiceMsg objects
 * that carry their arguments in extraData. Replies whose command passes the filter in onReceive go
 * to a single-thread executor as a ResponseTask, while video call pushes are handled on the
 * calling thread. C2C fetching is guarded by isGettingMsg and hasNewMsg under msgLock, so only one
 * guarded GetMsgV2 is in flight and a push that lands during a fetch causes one more fetch; what
 * was fetched is then deleted on the server with DelMsgV2. Troop messages start with
 * GetGroupMsgNum and go on to one GetGroupMsg per troop with news, while pushed troop messages
 * wait in MessageCache until that troop's fetch finishes.
 */
package com.tencent.qq.kddi.app;

import AccostSvc.MsgItem;
import AccostSvc.PengYouInfo;
import AccostSvc.RichMsg;

import ActionMsg.MsgBody;

import MessageSvcPack.AccostMsg;
import MessageSvcPack.GroupFilterInfo;
import MessageSvcPack.GroupInfo;
import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.SvcResponseBatchGetGroupFilter;
import MessageSvcPack.SvcResponseBatchSetGroupFilter;
import MessageSvcPack.SvcResponseDelRoamMsg;
import MessageSvcPack.SvcResponseGetGroupMsg;
import MessageSvcPack.SvcResponseGetGroupMsgNum;
import MessageSvcPack.SvcResponseGetMsgV2;
import MessageSvcPack.SvcResponseGetRoamMsg;
import MessageSvcPack.SvcResponseGroupInfo;
import MessageSvcPack.SvcResponseOfflineMsg;
import MessageSvcPack.SvcResponseSendGroupMsg;
import MessageSvcPack.SvcResponseSetGroupFilter;
import MessageSvcPack.SvcResponseSetRoamMsg;
import MessageSvcPack.stGroupMsgRecord;

import PushAdMsg.AdMsgInfo;

import PushNotifyPack.RequestPushGroupMsg;

import VideoM2MMsg.VideoCallMsg;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.config.VibrateSoundStrategy;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.config.ADParser;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.Groups;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.RecentUser;
import com.tencent.qq.kddi.data.SystemMsg;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.data.TroopMemberInfo;
import com.tencent.qq.kddi.data.TroopSelfInfo;
import com.tencent.qq.kddi.log.ReportLog;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.MobileQQService;
import com.tencent.qq.kddi.service.friendlist.FriendListUtil;
import com.tencent.qq.kddi.service.message.EmoWindow;
import com.tencent.qq.kddi.service.message.MessageCache;
import com.tencent.qq.kddi.service.message.MessageFactoryReceiver;
import com.tencent.qq.kddi.service.message.QQGroupUser;
import com.tencent.qq.kddi.service.message.remote.MessageRecordInfo;
import com.tencent.qq.kddi.service.message.storage.StorageMessage;
import com.tencent.qq.kddi.service.profile.ProfileUtil;
import com.tencent.qq.kddi.streamtransfile.StreamDataManager;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.transfile.group.GroupTransFileProcessor;
import com.tencent.qq.kddi.utils.HexUtil;
import com.tencent.qq.kddi.utils.Recorder;
import com.tencent.qq.kddi.utils.SendMessageHandler;
import com.tencent.qq.kddi.utils.httputils.PkgTools;
import com.tencent.video.VideoController;
import com.tencent.video.service.VideoCtrlInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ResponseTask;
import unnamed.AccostInfo;
import unnamed.BuddyMsgInfo;

public class MessageHandler
  extends BusinessHandler
{
  /**
   * Message types matched by literal in handleGetBuddyMessageResp: 9 becomes a stored chat record,
   * 169 starts an offline-file request and is not stored there, and 193 goes to the video path if
   * it is recent enough.
   */
  public static final int MSG_TYPE_BUDDY = 9;
  public static final int MSG_TYPE_OFFLINE_FILE = 169;
  public static final int MSG_TYPE_VIDEO = 193;
  /**
   * Result codes handed to notifyResult and on to observers. The methods below pass the numeric
   * literals, so a changed value here has to be changed at each call site too. Only 1000 with
   * success also triggers the sound and vibration in receivedMsgNotification.
   */
  public static final int NOTIFY_TYPE_BATCH_GET_TROOP_FILTER = 1009;
  public static final int NOTIFY_TYPE_BATCH_SET_TROOP_FILTER = 1008;
  public static final int NOTIFY_TYPE_BUDDY_MSG_SEND_ERROR_RSP = 3001;
  public static final int NOTIFY_TYPE_COMMEN_MSG_RECEIVED = 1000;
  public static final int NOTIFY_TYPE_DEL_ROAM_CHAT_FRIEND = 1003;
  public static final int NOTIFY_TYPE_FRIENDS_LIST_REFRESH = 2000;
  public static final int NOTIFY_TYPE_GET_ROAM_CHAT_FRIEND = 1004;
  public static final int NOTIFY_TYPE_GET_TROOP_FILTER = 1007;
  public static final int NOTIFY_TYPE_MSG_DEL_FRIEND = 1002;
  public static final int NOTIFY_TYPE_RECENT_LIST_REFRESH = 2002;
  public static final int NOTIFY_TYPE_SET_ROAM_CHAT_FRIEND = 1005;
  public static final int NOTIFY_TYPE_SET_TROOP_FILTER = 1006;
  public static final int NOTIFY_TYPE_TROOP_LIST_REFRESH = 2001;
  public static final int NOTIFY_TYPE_TROOP_MSG_SEND_ERROR_RSP = 3002;
  /**
   * Business types for sendBuddyMessage. sendBuddyMessageRequest adds the busiType extra only for
   * values above zero, so the text type -1 sends no busiType at all, which is what
   * resendBuddyMessage uses.
   */
  public static final int SEND_MSG_BUSINESS_TYPE_LOC = 1000;
  public static final int SEND_MSG_BUSINESS_TYPE_PIC = 1001;
  public static final int SEND_MSG_BUSINESS_TYPE_TEXT = -1;
  /**
   * Age limit for video messages. The checks in handleGetBuddyMessageResp and onReceive use the
   * literal 120 against the corrected clock minus the message time, and drop anything at or past
   * it.
   */
  private static final int VIDEO_INVAILD_TIME_INTERVAL = 120;
  /**
   * Pattern for Vibrator.vibrate with repeat -1: wait 100 ms, vibrate 200 ms, pause 200 ms,
   * vibrate 100 ms, then stop.
   */
  private static final long[] VIBRATOR_PATTERN = { 100L, 200L, 200L, 100L };
  /**
   * Retry limits fixed in the constructor: 2 extra attempts for the batch filter get and for the
   * C2C fetch, and 3 for the troop count request and for each troop's fetch.
   */
  private final int batchRetryLimit;
  private final int buddyRetryLimit;
  /** What the message coder hands this handler (MessageService sets it). */
  public Object callback;
  /**
   * Channel bits for MessageSvc.GetMsgV2: channelMoreMsg (1) asks for the next page and
   * channelCookie (2) marks that vCookies is sent. channelAll is 1 | 2 = 3, computed in the
   * constructor.
   */
  public byte channelAll;
  public byte channelCookie = 2;
  public byte channelMoreMsg = 1;
  /**
   * A single thread, so the service replies queued by onReceive are processed one at a time in
   * arrival order.
   */
  ExecutorService executor;
  private final int groupMsgRetryLimit;
  private final int groupNumRetryLimit;
  /**
   * hasNewMsg and isGettingMsg together keep one guarded C2C fetch in flight. handleMsgGetting
   * sets isGettingMsg, isNewMsgPending clears it when the reply arrives, and hasNewMsg records a
   * push that came while a fetch was running. handleMsgGetting, handleMsgPush and isNewMsgPending
   * change them under msgLock.
   */
  public boolean hasNewMsg;
  private boolean isGettingMsg;
  public String logTag = MessageHandler.class.getSimpleName();
  public MessageCache messageCache;
  /**
   * An empty array used only as the monitor for the C2C fetch flags.
   */
  public int[] msgLock = new int[0];
  private Object[][] msgArgs;
  /**
   * Retry counters compared with the limits above. Each returns to 0 when its request succeeds or
   * when its retries are used up.
   */
  public int retryBatchGetFilterCount = 0;
  public int retryBuddyMsgCount;
  /**
   * Per-troop retry count for MessageSvc.GetGroupMsg, keyed by the troop uin string with Integer
   * values; a troop with no entry counts as 0.
   */
  public ConcurrentHashMap retryGroupMsgCounts;
  public int retryGroupMsgNumCount = 0;
  /**
   * Built lazily on the first onReceive. Only whether a command is a key matters; the value "00"
   * is never read.
   */
  private HashMap serviceCmdMap;

  /**
   * Creates the handler state for one app instance. It also sets the static
   * BaseConstants.waitDataIntervTime to -1, which every reader of that field sees, not just this
   * handler.
   */
  MessageHandler(QQAppInterface paramQQAppInterface)
  {
    super(paramQQAppInterface);
    this.channelAll = ((byte)(this.channelMoreMsg | this.channelCookie));
    this.buddyRetryLimit = 2;
    this.groupMsgRetryLimit = 3;
    this.retryGroupMsgCounts = new ConcurrentHashMap();
    this.groupNumRetryLimit = 3;
    this.batchRetryLimit = 2;
    this.executor = Executors.newSingleThreadExecutor();
    BaseConstants.waitDataIntervTime = -1L;
    this.messageCache = new MessageCache(paramQQAppInterface);
  }

  /**
   * Acknowledges a video call message by echoing its sender, peer, sequence, session and time in a
   * VideoSvc.Ack request. handleVideoCallMsg builds the same request inline before it processes a
   * call.
   */
  private void ackVideoCall(VideoCallMsg paramVideoCallMsg)
  {
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "VideoSvc.Ack");
    localToServiceMsg.getExtraData().putLong("fromUin", paramVideoCallMsg.lUin);
    localToServiceMsg.getExtraData().putLong("toUin", paramVideoCallMsg.lPeerUin);
    localToServiceMsg.getExtraData().putInt("seqId", paramVideoCallMsg.uSeqId);
    localToServiceMsg.getExtraData().putInt("sessionId", paramVideoCallMsg.uSessionId);
    localToServiceMsg.getExtraData().putInt("time", paramVideoCallMsg.uDateTime);
    // Like the other senders in this class, a failure in sendMsg is only printed: the caller gets
    // no result and nothing is retried.
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Asks for the filter option of several troops in one request. getTime stamps the request so
   * that handleBatchGetGroupFilterResp can drop the reply if a batch set was answered after this
   * get went out.
   */
  public final void batchGetGroupFilter(String[] paramArrayOfString)
  {
    for (int i = 0; i < paramArrayOfString.length; i++)
      QLog.v(this.logTag, "---------batchGetGroupFilter groupUin[" + i + "]: " + paramArrayOfString[i]);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.BatchGetGroupFilter");
    localToServiceMsg.extraData.putStringArray("group_codes", paramArrayOfString);
    localToServiceMsg.extraData.putLong("getTime", System.currentTimeMillis());
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Sets filter options for several troops at once. The three arrays are parallel and indexed by
   * position in the group codes, so both int arrays must be at least as long as the codes.
   * group_ops comes back in the success notification and group_oops in the failure one.
   */
  public final void batchSetGroupFilter(String[] paramArrayOfString, int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    for (int i = 0; i < paramArrayOfString.length; i++)
      QLog.v(this.logTag, "---------MessageSvc.BatchSetGroupFilter groupUin[" + i + "]: " + paramArrayOfString[i] + " option[" + i + "]: " + paramArrayOfInt1[i] + " oops[" + i + "]\uff1a" + paramArrayOfInt2[i]);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.BatchSetGroupFilter");
    localToServiceMsg.extraData.putStringArray("group_codes", paramArrayOfString);
    localToServiceMsg.extraData.putIntArray("group_ops", paramArrayOfInt1);
    localToServiceMsg.extraData.putIntArray("group_oops", paramArrayOfInt2);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Zeroes every retry counter, the same steps release starts with.
   */
  private void clearRetryState()
  {
    this.retryBatchGetFilterCount = 0;
    this.retryBuddyMsgCount = 0;
    this.retryGroupMsgNumCount = 0;
    this.retryGroupMsgCounts.clear();
  }

  /**
   * Builds one MessageSvc.DelMsgV2 that removes fetched buddy and accost messages on the server,
   * so the next GetMsgV2 does not return them again. A null or empty list simply leaves its arrays
   * out of the request.
   */
  private void delC2CMessage(ArrayList<BuddyMsgInfo> paramArrayList, ArrayList<AccostInfo> paramArrayList1)
  {
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.DelMsgV2");
    if ((paramArrayList != null) && (paramArrayList.size() > 0))
    {
      long[] arrayOfLong1 = new long[paramArrayList.size()];
      int[] arrayOfInt = new int[paramArrayList.size()];
      short[] arrayOfShort = new short[paramArrayList.size()];
      for (int i = 0; i < paramArrayList.size(); i++)
      {
        // Each buddy message is named by sender, time and sequence. These are the three values
        // copied from SvcGetMsgInfo in handleGetBuddyMessageResp, or from the offline-file reply.
        arrayOfLong1[i] = ((BuddyMsgInfo)paramArrayList.get(i)).fromUin;
        arrayOfInt[i] = ((BuddyMsgInfo)paramArrayList.get(i)).msgTime;
        arrayOfShort[i] = ((BuddyMsgInfo)paramArrayList.get(i)).msgSeq;
        QLog.v(this.logTag, ">>>>>>>>>>delC2CMessage i: " + i + " fromUin:" + arrayOfLong1[i] + " msgTime: " + arrayOfInt[i] + " msgSeq:" + arrayOfShort[i]);
      }
      localToServiceMsg.extraData.putLongArray("fromUin", arrayOfLong1);
      localToServiceMsg.extraData.putIntArray("msgTime", arrayOfInt);
      localToServiceMsg.extraData.putShortArray("msgSeq", arrayOfShort);
    }
    if ((paramArrayList1 != null) && (paramArrayList1.size() > 0))
    {
      long[] arrayOfLong1 = new long[paramArrayList1.size()];
      long[] arrayOfLong3 = new long[paramArrayList1.size()];
      long[] arrayOfLong2 = new long[paramArrayList1.size()];
      short[] arrayOfShort = new short[paramArrayList1.size()];
      for (int j = 0; j < paramArrayList1.size(); j++)
      {
        // Accost messages are named by both ends, the message id and the type, copied from
        // AccostMsg in handleGetAccostMessageResp.
        arrayOfLong1[j] = ((AccostInfo)paramArrayList1.get(j)).fromMid;
        arrayOfLong3[j] = ((AccostInfo)paramArrayList1.get(j)).toMid;
        arrayOfLong2[j] = ((AccostInfo)paramArrayList1.get(j)).msgId;
        arrayOfShort[j] = ((AccostInfo)paramArrayList1.get(j)).msgType;
        QLog.v(this.logTag, ">>>>>>>>>>delC2CMessage i: " + j + " fromUin:" + arrayOfLong1[j] + " msgId: " + arrayOfLong2[j] + " msgType:" + arrayOfShort[j]);
      }
      localToServiceMsg.extraData.putLongArray("accostFromUin", arrayOfLong1);
      localToServiceMsg.extraData.putLongArray("accostToUin", arrayOfLong3);
      localToServiceMsg.extraData.putLongArray("accostMsgId", arrayOfLong2);
      localToServiceMsg.extraData.putShortArray("accostMsgType", arrayOfShort);
    }
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Asks the server to delete the roaming chat history stored for one friend uin.
   */
  public final void delRoamChatHistory(String paramString)
  {
    QLog.v(this.logTag, ">>>>>>>>>>delRoamChatHistroy uin: " + paramString);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.DelRoamMsg");
    localToServiceMsg.extraData.putString("uin", paramString);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Ends a troop's fetch. It marks the troop finished so that later pushes are saved at once by
   * handleTroopMessagePush, and hands back the pushes cached while the troop was unfinished. It
   * returns null when nothing was cached; the caller saves the list and notifies. Example: cached
   * pushes with shmsgseq 41 and 42 give the troop seq 42, taken from the last element.
   */
  public final ArrayList finishTroopMsgResponse(String paramString)
  {
    this.messageCache.setTroopFinished(paramString, true);
    ArrayList localArrayList1 = this.messageCache.getCachedTroopMsgs(paramString);
    QLog.v(this.logTag, "----------handleTroopMsgResponseFinished");
    ArrayList localArrayList2;
    if ((localArrayList1 != null) && (localArrayList1.size() > 0))
    {
      // The copy is taken before the cache is cleared, so the returned list does not depend on
      // what clearCachedTroopMsgs does to the cached one.
      localArrayList2 = new ArrayList(localArrayList1);
      this.messageCache.clearCachedTroopMsgs(paramString);
      long l = ((MessageRecord)localArrayList2.get(localArrayList2.size() - 1)).shmsgseq;
      QLog.w(this.logTag, "---------handleTroopMsgResponseFinished troopUin: " + paramString + "lsMsgSeq: " + l + " mrList size: " + localArrayList2.size());
      this.messageCache.setTroopSeq(paramString, l);
    }
    else
    {
      localArrayList2 = null;
    }
    return localArrayList2;
  }

  /**
   * Sends MessageSvc.GetMsgV2 from the cached last seq with the given channel bits and cookie. If
   * a fetch is already in flight, handleMsgGetting refuses; nothing is sent and no error is
   * reported.
   */
  private void getC2CMessage(byte paramByte, byte[] paramArrayOfByte)
  {
    if (handleMsgGetting())
    {
      ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.GetMsgV2");
      QLog.v(this.logTag, ">>>>>>>>>>getC2CMessage lastSeq:" + this.messageCache.getC2CLastSeq() + "cChannel: " + paramByte + "vCookies: " + paramArrayOfByte);
      localToServiceMsg.extraData.putInt("lastSeq", this.messageCache.getC2CLastSeq());
      localToServiceMsg.extraData.putByte("cChannel", paramByte);
      localToServiceMsg.extraData.putByteArray("vCookies", paramArrayOfByte);
      try
      {
        this.app.serviceHelper.sendMsg(localToServiceMsg);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Variant of the fetch that sends a continue flag instead of channel bits and a cookie, under
   * the same one-fetch guard.
   */
  private void getC2CMessage(boolean paramBoolean)
  {
    QLog.v(this.logTag, ">>>>>>>>>>getC2CMessage isContinue:" + paramBoolean);
    if (handleMsgGetting())
    {
      ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.GetMsgV2");
      QLog.v(this.logTag, ">>>>>>>>>>getC2CMessage lastSeq:" + this.messageCache.getC2CLastSeq());
      localToServiceMsg.extraData.putInt("lastSeq", this.messageCache.getC2CLastSeq());
      localToServiceMsg.extraData.putBoolean("continue", paramBoolean);
      try
      {
        this.app.serviceHelper.sendMsg(localToServiceMsg);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * Asks for the filter option of a single troop.
   */
  private void getGroupFilter(String paramString)
  {
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.GetGroupFilter");
    localToServiceMsg.extraData.putString("groupuin", paramString);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Fetches a friend's roaming history between two times. handleGetRoamChatHistoryResp reads
   * lBeginTime and lEndTime back from this request to replace that range locally. shMaxCnt is sent
   * as 0.
   */
  public final void getRoamChatHistory(String paramString, long paramLong1, long paramLong2)
  {
    QLog.v(this.logTag, ">>>>>>>>>>getRoamChatHistroy friendUin: " + paramString + " beginTime: " + paramLong1 + " endTime: " + paramLong2);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.GetRoamMsgByTime");
    localToServiceMsg.extraData.putString("uin", paramString);
    localToServiceMsg.extraData.putLong("lBeginTime", paramLong1);
    localToServiceMsg.extraData.putLong("lEndTime", paramLong2);
    localToServiceMsg.extraData.putShort("shMaxCnt", (short)0);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Requests a troop's member list and remark list, using the troop code stored in TroopSelfInfo,
   * or "0" when no row exists. A null or empty uin does nothing.
   */
  private void getTroopMemberInfo(String paramString)
  {
    if ((paramString != null) && (paramString.length() > 0))
    {
      EntityManager localEntityManager = this.app.getDefaultEntityManagerFactory().createEntityManager();
      TroopSelfInfo localTroopSelfInfo = (TroopSelfInfo)localEntityManager.find(TroopSelfInfo.class, paramString);
      localEntityManager.commit();
      String str;
      if (localTroopSelfInfo != null)
        str = localTroopSelfInfo.troopCode;
      else
        str = "0";
      QLog.v(this.logTag, "----------getTroopMemberInfo groupUin: " + paramString + " groupCode:" + str);
      // This check rejects only a stored troopCode that is null or empty; the "0" fallback passes
      // it.
      if ((str != null) && (str.length() != 0))
      {
        FriendListUtil.getTroopMemberList(this.app.getServiceHelper(), this.app.uin, true, paramString, str);
        FriendListUtil.getTroopRemarkList(this.app.getServiceHelper(), this.app.uin, true, paramString, str);
      }
    }
  }

  /**
   * Turns the items of one accost RichMsg into MessageRecord rows. Type 1 becomes emoticon-encoded
   * text. Types 3 and 4 become file protocol data with kinds 1 and 2, the same kinds
   * handleGetOffLineFileResp uses for pictures and voice. Type 10 updates the sender's Card row
   * and, for a non-empty name, the Friends row, with no record. Other types produce nothing. All
   * rows go through one saveMessages call.
   */
  private void handleAccostMsgItemResp(long paramLong, AccostMsg paramAccostMsg, ArrayList paramArrayList, String paramString)
  {
    // Sized to all items; an item that yields no text leaves its slot null.
    MessageRecord[] arrayOfMessageRecord = new MessageRecord[paramArrayList.size()];
    EntityManager localEntityManager = this.app.getEntityManagerFactory(String.valueOf(paramLong)).createEntityManager();
    localEntityManager.find(Friends.class, String.valueOf(paramAccostMsg.lFromMID));
    QLog.v(this.logTag, "----------handleAccostMsgItemResp fromBlackList: msgItemArray.size()" + paramArrayList.size());
    for (int i = 0; i < paramArrayList.size(); i++)
    {
      MsgItem localMsgItem = (MsgItem)paramArrayList.get(i);
      // Decoded with the platform default charset. For types 3 and 4 this text is the file path
      // given to makeTransFileProtocolData.
      String str1 = new String(localMsgItem.MsgContent);
      String str2 = String.valueOf(paramAccostMsg.lFromMID);
      String str3 = null;
      try
      {
        switch (localMsgItem.cType)
        {
        case 1:
          str3 = new String(EmoWindow.encodeEmo(localMsgItem.MsgContent), "utf-8");
          break;
        case 3:
          str3 = TransfileUtile.makeTransFileProtocolData(str1, 0L, 1, false);
          break;
        case 4:
          str3 = TransfileUtile.makeTransFileProtocolData(str1, 0L, 2, false);
          break;
        case 10:
          // a friend-finder profile card: stored on the card and as the friend's name, no message record
          JceInputStream localJceInputStream = new JceInputStream(localMsgItem.MsgContent);
          localJceInputStream.setServerEncoding("utf-8");
          PengYouInfo localPengYouInfo = new PengYouInfo();
          localPengYouInfo.readFrom(localJceInputStream);
          Card localCard = (Card)localEntityManager.find(Card.class, str2);
          if (localCard == null)
          {
            Card localCard1 = new Card();
            localCard1.uin = str2;
            localCard1.pyFaceUrl = localPengYouInfo.strPYFaceUrl;
            localCard1.location = localPengYouInfo.strDescription;
            localEntityManager.save(localCard1, false);
          }
          else
          {
            localCard.pyFaceUrl = localPengYouInfo.strPYFaceUrl;
            localCard.location = localPengYouInfo.strDescription;
            localEntityManager.update(localCard);
          }
          // An empty name leaves the friend row untouched.
          if (!"".equals(localPengYouInfo.strPYName))
          {
            Friends localFriends = (Friends)localEntityManager.find(Friends.class, str2);
            if (localFriends == null)
            {
              Friends localFriends1 = new Friends();
              localFriends1.uin = str2;
              localFriends1.name = localPengYouInfo.strPYName;
              localEntityManager.save(localFriends1, false);
            }
            else
            {
              localFriends.name = localPengYouInfo.strPYName;
              localEntityManager.update(localFriends);
            }
          }
          break;
        default:
          break;
        }
      }
      catch (Exception localException)
      {
        // Any failure while decoding one item lands here. Its raw bytes are logged as hex and only
        // that item is skipped; the rest of the message is still processed.
        if (localMsgItem.MsgContent != null)
          QLog.e(this.logTag, "----------handleAccostMsgItemResp msgItem.MsgContent:" + HexUtil.bytes2HexStr(localMsgItem.MsgContent));
        str3 = null;
      }
      if (str3 != null)
      {
        QLog.v(this.logTag, "----------handleAccostMsgItemResp accostMsg.eAccostType" + paramAccostMsg.eAccostType);
        MessageRecord localMessageRecord = new MessageRecord();
        long l = paramAccostMsg.lFromMID;
        int j;
        // eAccostType 1 files the message under friend 9999 with type 0. Type 201 wraps the text
        // and the action into an ActionMsg MsgBody, stores it as hex and uses type 201. Every
        // other type is stored under the sender with type 0.
        if (paramAccostMsg.eAccostType == 1)
        {
          j = 0;
          l = 9999L;
        }
        else if (paramAccostMsg.eAccostType == 201)
        {
          MsgBody localMsgBody = new MsgBody();
          localMsgBody.msg = str3;
          localMsgBody.action = paramString;
          JceOutputStream localJceOutputStream = new JceOutputStream();
          localJceOutputStream.setServerEncoding("utf-8");
          localMsgBody.writeTo(localJceOutputStream);
          // If hex encoding fails, str3 keeps the plain text while the type stays 201.
          try
          {
            str3 = HexUtil.bytes2HexStr(localJceOutputStream.toByteArray());
          }
          catch (Exception localException1)
          {
            localException1.printStackTrace();
          }
          j = 201;
        }
        else
        {
          j = 0;
        }
        // The value 1001 must match the table type used for the shmsgseq lookup in
        // handleGetAccostMessageResp, or duplicates will not be found.
        localMessageRecord.init(paramLong, l, paramAccostMsg.lFromMID, str3, paramAccostMsg.iMsgTime, j, 1001, 0L);
        // uMsgID goes into shmsgseq, the column that handleGetAccostMessageResp queries to skip a
        // repeated delivery.
        localMessageRecord.shmsgseq = paramAccostMsg.uMsgID;
        arrayOfMessageRecord[i] = localMessageRecord;
        QLog.v(this.logTag, "msgRecord: " + localMessageRecord);
      }
    }
    // Payloads for notification 1000 are "0_" plus a friend uin, or "1_" plus a troop uin.
    // receivedMsgNotification uses the string as the key for per-sender throttling.
    this.app.getMessageFacade().saveMessages(arrayOfMessageRecord, String.valueOf(paramLong));
    notifyResult(1000, true, "0_" + String.valueOf(paramAccostMsg.lFromMID));
  }

  /**
   * Retries a failed batch get until retryBatchGetFilterCount reaches batchRetryLimit, then
   * reports failure. With the limit 2: count 0 resends and becomes 1, count 1 resends and becomes
   * 2, and count 2 resets to 0 and notifies 1009 with [uin, codes, null]. That makes three
   * attempts in all, and each resend carries a fresh getTime.
   */
  private void handleBatchGetGroupFilterError(ToServiceMsg paramToServiceMsg)
  {
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = paramToServiceMsg.uin;
    String[] arrayOfString = paramToServiceMsg.extraData.getStringArray("group_codes");
    QLog.v(this.logTag, "----------handleBatchGetGroupFilterError retryGetGroupFilterCount:" + this.retryBatchGetFilterCount);
    if (this.retryBatchGetFilterCount < this.batchRetryLimit)
    {
      batchGetGroupFilter(arrayOfString);
      this.retryBatchGetFilterCount = (1 + this.retryBatchGetFilterCount);
      return;
    }
    this.retryBatchGetFilterCount = 0;
    arrayOfObject[1] = arrayOfString;
    notifyResult(1009, false, arrayOfObject);
  }

  /**
   * Reports the troop filter options from a batch get as [uin, group codes, options]. Both arrays
   * are built from the reply's own list, in its order. A null reply or a non-zero code goes to the
   * retry path.
   */
  public void handleBatchGetGroupFilterResp(ToServiceMsg paramToServiceMsg, SvcResponseBatchGetGroupFilter paramSvcResponseBatchGetGroupFilter)
  {
    QLog.v(this.logTag, "----------handleBatchGetGroupFilterResp respStruct: " + paramSvcResponseBatchGetGroupFilter);
    // Example: a get sent at 1000 ms and a set answered at 1500 ms give 1000 < 1500, so this reply
    // is stale and ignored; its retry count is left as it was.
    long l1 = paramToServiceMsg.extraData.getLong("getTime");
    long l2 = this.messageCache.getSyncTime();
    // A batch-get reply is dropped when a batch set was answered after the get was sent. A sync
    // time of 0 means no set has been done, and the reply is used.
    if ((l1 < l2) && (l2 != 0L))
    {
      QLog.w(this.logTag, "----------handleBatchGetGroupFilterResp getTime < setTime");
      return;
    }
    if ((paramSvcResponseBatchGetGroupFilter != null) && (paramSvcResponseBatchGetGroupFilter.cReplyCode == 0))
    {
      this.retryBatchGetFilterCount = 0;
      ArrayList localArrayList = paramSvcResponseBatchGetGroupFilter.vGroupFilterInfo;
      String[] arrayOfString = new String[localArrayList.size()];
      int[] arrayOfInt = new int[localArrayList.size()];
      for (int i = 0; i < localArrayList.size(); i++)
      {
        GroupFilterInfo localGroupFilterInfo = (GroupFilterInfo)localArrayList.get(i);
        arrayOfString[i] = String.valueOf(localGroupFilterInfo.lGroupCode);
        arrayOfInt[i] = localGroupFilterInfo.cOp;
        QLog.v(this.logTag, "----------handleBatchGetGroupFilterResp groupUin[" + i + "]: " + arrayOfString[i] + "option[" + i + "]: " + arrayOfInt[i]);
      }
      notifyResult(1009, true, new Object[] { paramToServiceMsg.uin, arrayOfString, arrayOfInt });
      return;
    }
    handleBatchGetGroupFilterError(paramToServiceMsg);
  }

  /**
   * Reports a failed batch set with the request's group_oops array, where a success reports
   * group_ops.
   */
  private void handleBatchSetGroupFilterError(ToServiceMsg paramToServiceMsg)
  {
    QLog.v(this.logTag, "----------handleBatchSetGroupFilterError");
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = paramToServiceMsg.uin;
    arrayOfObject[1] = paramToServiceMsg.extraData.getStringArray("group_codes");
    arrayOfObject[2] = paramToServiceMsg.extraData.getIntArray("group_oops");
    notifyResult(1008, false, arrayOfObject);
  }

  public void handleBatchSetGroupFilterResp(ToServiceMsg paramToServiceMsg, SvcResponseBatchSetGroupFilter paramSvcResponseBatchSetGroupFilter)
  {
    QLog.v(this.logTag, "----------handleBatchSetGroupFilterResp respStruct: " + paramSvcResponseBatchSetGroupFilter);
    // Stamped before the reply code is checked, so a failed set also makes the replies to earlier
    // gets count as stale.
    this.messageCache.setSyncTime(System.currentTimeMillis());
    if ((paramSvcResponseBatchSetGroupFilter != null) && (paramSvcResponseBatchSetGroupFilter.cReplyCode == 0))
    {
      Object[] arrayOfObject = new Object[3];
      arrayOfObject[0] = paramToServiceMsg.uin;
      arrayOfObject[1] = paramToServiceMsg.extraData.getStringArray("group_codes");
      arrayOfObject[2] = paramToServiceMsg.extraData.getIntArray("group_ops");
      notifyResult(1008, true, arrayOfObject);
      return;
    }
    handleBatchSetGroupFilterError(paramToServiceMsg);
  }

  /**
   * Handles a GetMsgV2 timeout. The fetch flags are cleared first so the one-fetch guard lets the
   * retry through. With a limit of 2, two retries are sent; the third timeout clears the counter
   * and the flags and stops.
   */
  private void handleBuddyMsgTimeOut()
  {
    resetGetMsgFlag();
    QLog.v(this.logTag, "handleGetBuddyMessageTimeOut retryGetBuddyMsgCount:" + this.retryBuddyMsgCount);
    if (this.retryBuddyMsgCount < this.buddyRetryLimit)
    {
      getC2CMessage(this.channelAll, (byte[])null);
      this.retryBuddyMsgCount = (1 + this.retryBuddyMsgCount);
      return;
    }
    resetRetryCounts();
  }

  /**
   * For types 188 and 189 the sender is made a friend in group 0, either as a new row or by moving
   * a row out of group -1, and group 0's counts go up with a 2000 refresh. For every system
   * message the sender's simple profile and signature are then requested.
   */
  private void handleBuddySystemMsg(long paramLong, SvcGetMsgInfo paramSvcGetMsgInfo)
  {
    String str = String.valueOf(paramSvcGetMsgInfo.lFromUin);
    if ((paramSvcGetMsgInfo.shMsgType == 188) || (paramSvcGetMsgInfo.shMsgType == 189))
    {
      EntityManager localEntityManager = this.app.getUserEntityManagerFactory(String.valueOf(paramLong)).createEntityManager();
      Friends localFriends = (Friends)localEntityManager.find(Friends.class, str);
      boolean bool;
      if (localFriends == null)
      {
        localFriends = new Friends();
        localFriends.uin = str;
        localFriends.groupid = 0;
        localFriends.datetime = System.currentTimeMillis();
        localEntityManager.save(localFriends, false);
        bool = true;
      }
      else if (localFriends.groupid == -1)
      {
        localFriends.uin = str;
        localFriends.groupid = 0;
        localFriends.datetime = System.currentTimeMillis();
        localEntityManager.update(localFriends);
        bool = true;
      }
      else
      {
        bool = false;
      }
      // The friend cache is refreshed for both types, also when nothing changed.
      this.app.cacheUtils.putFriends(localFriends.uin, localFriends);
      if (bool)
      {
        Groups localGroups = (Groups)localEntityManager.find(Groups.class, "0");
        // The counts and the 2000 refresh happen only when a group "0" row exists. The online
        // count is raised only for a friend that isOffline reports as online.
        if (localGroups != null)
        {
          localGroups.group_friend_count++;
          if (!localFriends.isOffline())
            localGroups.group_online_friend_count++;
          localEntityManager.update(localGroups);
          notifyResult(2000, true, null);
        }
      }
      localEntityManager.commit();
    }
    ProfileUtil.getSimpleInfo(this.app.getServiceHelper(), String.valueOf(paramLong), str, true);
    ProfileUtil.getSignature(this.app.getServiceHelper(), String.valueOf(paramLong), new String[] { str });
  }

  /**
   * Reports 1003 as success only for a reply with code 0; a null reply counts as failure.
   */
  public void handleDelRoamMsgResp(SvcResponseDelRoamMsg paramSvcResponseDelRoamMsg)
  {
    notifyResult(1003, (paramSvcResponseDelRoamMsg != null) && (paramSvcResponseDelRoamMsg.cReplyCode == 0), null);
  }

  /**
   * Routes a failed reply by its command. A GetMsgV2 error only clears the fetch flags and the
   * buddy retry counter, without retrying. The send commands report a failure unless the message
   * was already marked sent. The batch get goes through its retry path. Other commands are
   * ignored.
   */
  public void handleError(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg)
  {
    QLog.v(this.logTag, "<<<<handleError serviceCmd:" + paramFromServiceMsg.serviceCmd);
    String str = paramFromServiceMsg.serviceCmd;
    if ("MessageSvc.GetMsgV2".equalsIgnoreCase(str))
      resetRetryCounts();
    else if ("MessageSvc.offlinemsg".equalsIgnoreCase(str))
      handleSendC2CError(paramToServiceMsg, paramFromServiceMsg);
    else if ("MessageSvc.SendGroupMsg".equalsIgnoreCase(str))
      handleSendTroopError(paramToServiceMsg, paramFromServiceMsg);
    else if ("MessageSvc.BatchSetGroupFilter".equalsIgnoreCase(str))
      handleBatchSetGroupFilterError(paramToServiceMsg);
    else if ("MessageSvc.BatchGetGroupFilter".equalsIgnoreCase(str))
      handleBatchGetGroupFilterError(paramToServiceMsg);
    else if ("MessageSvc.SetGroupFilter".equalsIgnoreCase(str))
      handleSetGroupFilterError(paramToServiceMsg);
    else if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(str))
      handleGetTroopMsgNumError(paramToServiceMsg);
    else if ("MessageSvc.GetGroupMsg".equalsIgnoreCase(str))
      handleGetTroopMsgError(paramToServiceMsg);
  }

  /**
   * Processes the accost messages of a GetMsgV2 reply. Each one is added to the delete list first,
   * so blocked senders (Friends group -1002) and repeated deliveries are still removed on the
   * server without being stored. Only shMsgType 5 is decoded, as a RichMsg whose items go to
   * handleAccostMsgItemResp.
   */
  private void handleGetAccostMessageResp(long paramLong, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    for (int i = 0; i < paramArrayList1.size(); i++)
    {
      AccostMsg localAccostMsg = (AccostMsg)paramArrayList1.get(i);
      AccostInfo localAccostInfo = new AccostInfo(this);
      localAccostInfo.fromMid = localAccostMsg.lFromMID;
      localAccostInfo.toMid = localAccostMsg.lToMID;
      localAccostInfo.msgId = localAccostMsg.uMsgID;
      localAccostInfo.msgType = localAccostMsg.shMsgType;
      paramArrayList2.add(localAccostInfo);
      EntityManager localEntityManager = this.app.getEntityManagerFactory(String.valueOf(paramLong)).createEntityManager();
      Friends localFriends = (Friends)localEntityManager.find(Friends.class, String.valueOf(localAccostMsg.lFromMID));
      boolean bool = (localFriends != null) && (localFriends.groupid == -1002);
      QLog.v(this.logTag, "----------handleGetAccostMessageResp fromBlackList: " + bool + "accostMsg.shMsgType: " + localAccostMsg.shMsgType);
      if (!bool)
      {
        switch (localAccostMsg.shMsgType)
        {
        case 5:
          JceInputStream localJceInputStream = new JceInputStream(localAccostMsg.strMsg);
          localJceInputStream.setServerEncoding("utf-8");
          RichMsg localRichMsg = new RichMsg();
          localRichMsg.readFrom(localJceInputStream);
          ArrayList<MsgItem> localArrayList = localRichMsg.VecMsg;
          // The action is passed on only for eAccostType 201, as "" when the RichMsg has none;
          // other types pass null.
          String str1 = localAccostMsg.eAccostType == 201 ? (localRichMsg.sAction == null ? "" : localRichMsg.sAction) : null;
          String str2 = MessageRecord.getTableName(localAccostMsg.eAccostType == 1 ? "9999" : String.valueOf(localAccostMsg.lFromMID), 1001);
          // Duplicates are found by sender and shmsgseq (the uMsgID) in the table the message is
          // stored in (9999 for a greeting). An existing row skips the whole message, so a repeated
          // delivery is not saved twice.
          Cursor localCursor = localEntityManager.queryCursor(str2, "senderuin=? and shmsgseq=?", new String[] { String.valueOf(localAccostMsg.lFromMID), String.valueOf(localAccostMsg.uMsgID) }, null);
          if (localCursor != null)
          {
            int j = localCursor.getCount();
            localCursor.close();
            QLog.v(this.logTag, "\u901a\u8fc7uMsgID\u6d88\u606f\u53bb\u91cd  tableName: " + str2 + " msgseq: " + localAccostMsg.uMsgID + "count: " + j);
            // break leaves only the switch; the loop goes on with the next accost message.
            if (j > 0)
              break;
          }
          // A RichMsg with no items stores nothing but is still deleted on the server.
          if ((localArrayList != null) && (localArrayList.size() > 0))
            handleAccostMsgItemResp(paramLong, localAccostMsg, localArrayList, str1);
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * Turns the buddy messages of a GetMsgV2 reply into records, which are saved together with one
   * 1000 notification. Each message is queued for DelMsgV2 before it is decoded, so ones that are
   * skipped or fail to decode are still removed on the server. Offline files are the exception:
   * they are taken back out of the list and handled by the offline-file request instead.
   */
  private void handleGetBuddyMessageResp(long paramLong, ArrayList paramArrayList1, ArrayList paramArrayList2)
  {
    ArrayList localArrayList = new ArrayList();
    // Uin used in the notification payload: the conversation of the last message that reached the
    // end of the loop body, which is 9998 for both kinds of system message.
    long l1 = 0L;
    for (int i = 0; i < paramArrayList1.size(); i++)
    {
      SvcGetMsgInfo localSvcGetMsgInfo = (SvcGetMsgInfo)paramArrayList1.get(i);
      BuddyMsgInfo localBuddyMsgInfo = new BuddyMsgInfo(this);
      localBuddyMsgInfo.fromUin = localSvcGetMsgInfo.lFromUin;
      localBuddyMsgInfo.msgTime = localSvcGetMsgInfo.uMsgTime;
      localBuddyMsgInfo.msgSeq = localSvcGetMsgInfo.shMsgSeq;
      QLog.v("buddymsg", "buddyMsg.lFromUin: " + localSvcGetMsgInfo.lFromUin + " buddyMsg.uMsgTime: " + localSvcGetMsgInfo.uMsgTime + " buddyMsg.shMsgSeq: " + localSvcGetMsgInfo.shMsgSeq);
      paramArrayList2.add(localBuddyMsgInfo);
      try
      {
        short j = localSvcGetMsgInfo.shMsgType;
        long l2 = localSvcGetMsgInfo.lFromUin;
        long l3 = localSvcGetMsgInfo.lFromUin;
        QLog.v(this.logTag, "----------handleGetBuddyMessageResp msgType: " + j);
        int k;
        String str;
        if (j == 9)
        {
          // Messages sent by this account are skipped; they stay in the delete list.
          if (paramLong == l3)
            continue;
          if (BuddyTransfileProcessor.isTransFileMsg(localSvcGetMsgInfo))
            str = BuddyTransfileProcessor.analysisTransFileMsg(localSvcGetMsgInfo);
          else
            str = new String(EmoWindow.encodeEmo(localSvcGetMsgInfo.vMsg), "utf-8");
          k = -1;
        }
        else if (j == 169)
        {
          // Taken out of the DelMsgV2 list, because handleGetOffLineFileResp sends its own delete
          // once the file reply arrives.
          paramArrayList2.remove(localBuddyMsgInfo);
          handleOffLineFileMsg(localSvcGetMsgInfo);
          continue;
        }
        else if (j == 193)
        {
          // Age of the message on the corrected clock; the log gives it in seconds. Example: a
          // corrected time of 1000 and a uMsgTime of 870 give 130, which is past the 120 limit, so
          // the call is dropped. Video messages never become records here.
          long l4 = MessageCache.getMessageCorrectTime() - localSvcGetMsgInfo.uMsgTime;
          // bDeviceSupport 1 drops the message; the value 2 is handled inside handleVideoMsg.
          if (VideoController.bDeviceSupport() == 1)
          {
            QLog.d("videomsg", "Discard video message cause device not support");
            continue;
          }
          if (l4 >= 120L)
          {
            QLog.d("videomsg", "Discard video message because of time out " + l4 + " s");
            continue;
          }
          handleVideoMsg(paramLong, localSvcGetMsgInfo);
          continue;
        }
        else if (SystemMsg.isSystemMessage(j))
        {
          handleBuddySystemMsg(paramLong, localSvcGetMsgInfo);
          str = new String(EmoWindow.encodeEmo(localSvcGetMsgInfo.vMsg), "utf-8");
          k = -1;
          l3 = 9998L;
        }
        else
        {
          if (!SystemMsg.isTroopSystemMessage(j))
          {
            QLog.e(this.logTag, "----------handleGetBuddyMessageResp unknow msgType!!!");
            continue;
          }
          handleTroopSystemMsg(paramLong, localSvcGetMsgInfo);
          str = HexUtil.bytes2HexStr(localSvcGetMsgInfo.vMsg);
          k = MessageRecordInfo.EXTRA_FLAG_TROOP_MANAGEMENT;
          l3 = 9998L;
        }
        if (str != null)
        {
          MessageRecord localMessageRecord = new MessageRecord();
          localMessageRecord.init(paramLong, l3, l2, str, localSvcGetMsgInfo.uRealMsgTime, j, 0, localSvcGetMsgInfo.uMsgTime);
          localMessageRecord.shmsgseq = localSvcGetMsgInfo.shMsgSeq;
          // The server hands a message out again until its DelMsgV2 (a fetch started for a push may
          // go before it): one held already, by its sender, time and seq as DelMsgV2 names it, is
          // not stored again.
          if (this.app.getEntityManagerFactory(String.valueOf(paramLong)).createEntityManager().query(MessageRecord.class, localMessageRecord.getTableName(), "senderuin=? and msgseq=? and shmsgseq=?", new String[] { String.valueOf(l2), String.valueOf(localMessageRecord.msgseq), String.valueOf(localMessageRecord.shmsgseq) }, null) != null)
            continue;
          // The other branches set k to -1, so extraflag is set only for the troop management
          // flag.
          if (k > 0)
            localMessageRecord.extraflag = k;
          localArrayList.add(localMessageRecord);
          QLog.v(this.logTag, "msgRecord: " + localMessageRecord);
        }
        l1 = l3;
      }
      catch (Exception localException)
      {
        // A decode failure logs the raw bytes and skips the message; it stays in the delete list.
        if (localSvcGetMsgInfo.vMsg != null)
          QLog.e(this.logTag, "----------handleGetBuddyMessageResp buddyMsg.vMsg: " + HexUtil.bytes2HexStr(localSvcGetMsgInfo.vMsg));
      }
    }
    if (localArrayList.size() > 0)
    {
      this.app.getMessageFacade().saveMessages(localArrayList, String.valueOf(paramLong));
      notifyResult(1000, true, String.valueOf(l1));
    }
  }

  /**
   * Handles a GetMsgV2 reply. It updates the last message time, restarts the fetch if a push is
   * waiting, stores buddy and accost messages, asks for the next page when there is more, and
   * finally deletes what was fetched.
   */
  public void handleGetC2CMessageResp(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, SvcResponseGetMsgV2 paramSvcResponseGetMsgV2)
  {
    // A null reply or a non-zero code is routed through handleError, which for this command clears
    // the fetch flags without retrying.
    if ((paramSvcResponseGetMsgV2 == null) || (paramSvcResponseGetMsgV2.cReplyCode != 0))
    {
      handleError(paramToServiceMsg, paramFromServiceMsg);
      return;
    }
    // The account uin from the reply selects which account's tables the records go to.
    long l = Long.valueOf(paramFromServiceMsg.uin).longValue();
    byte b1 = paramSvcResponseGetMsgV2.cMoreMsg;
    byte[] arrayOfByte = paramSvcResponseGetMsgV2.vCookies;
    ArrayList localArrayList1 = paramSvcResponseGetMsgV2.vMsgInfos;
    ArrayList localArrayList2 = paramSvcResponseGetMsgV2.vAccostMsg;
    ArrayList localArrayList3 = new ArrayList();
    ArrayList localArrayList4 = new ArrayList();
    // A good reply ends any timeout retry sequence.
    this.retryBuddyMsgCount = 0;
    this.messageCache.setLastMsgTime(paramSvcResponseGetMsgV2.uMsgTime);
    // This runs before the lists are processed. It clears isGettingMsg, and if a push arrived
    // during this fetch, a fresh full fetch starts at once so that push is not lost. It goes before
    // this reply's DelMsgV2, so it gets this reply's messages again; they are stored once.
    if (isNewMsgPending())
      getC2CMessage(this.channelAll, (byte[])null);
    if ((localArrayList1 != null) && (localArrayList1.size() > 0))
    {
      QLog.v(this.logTag, "----------handleGetC2CMessageResp msgInfos size: " + localArrayList1.size());
      handleGetBuddyMessageResp(l, localArrayList1, localArrayList3);
    }
    if ((localArrayList2 != null) && (localArrayList2.size() > 0))
    {
      QLog.v(this.logTag, "----------handleGetC2CMessageResp accostMsg size: " + localArrayList2.size());
      handleGetAccostMessageResp(l, localArrayList2, localArrayList4);
    }
    QLog.v(this.logTag, "----------handleGetC2CMessageResp moreMsg: " + b1);
    // Next channel: bit 1 when cMoreMsg is set, plus bit 2 when a cookie came back. Example:
    // cMoreMsg 1 with an 8-byte cookie gives 3 and the cookie is sent back; neither gives 0 and no
    // follow-up is sent.
    byte b2;
    if (b1 != 0)
      b2 = (byte)(this.channelMoreMsg | 0);
    else
      b2 = 0;
    if ((arrayOfByte != null) && (arrayOfByte.length > 0))
    {
      QLog.v(this.logTag, "vCookies: " + HexUtil.bytes2HexStr(arrayOfByte));
      b2 |= this.channelCookie;
    }
    // The follow-up still passes through the one-fetch guard. If isNewMsgPending already started a
    // fresh fetch above, this one is refused.
    if (b2 > 0)
    {
      QLog.v(this.logTag, "channelType: " + b2);
      getC2CMessage(b2, arrayOfByte);
    }
    QLog.v(this.logTag, "----------handleGetC2CMessageResp delBuddyMsg.size: " + localArrayList3.size() + " delAccostMsg.size():" + localArrayList4.size());
    // The deletion goes out after the follow-up request.
    if ((localArrayList3.size() > 0) || (localArrayList4.size() > 0))
      delC2CMessage(localArrayList3, localArrayList4);
  }

  public static void handleGetGroupFilterResp()
  {
  }

  /**
   * Handles the troop count reply. Troops with a count of 0 are finished at once, which flushes
   * any pushes cached for them; the rest get GetGroupMsg requests. A null reply goes through
   * handleError.
   */
  public void handleGetGroupMsgNum(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, SvcResponseGetGroupMsgNum paramSvcResponseGetGroupMsgNum)
  {
    if (paramSvcResponseGetGroupMsgNum == null)
    {
      handleError(paramToServiceMsg, paramFromServiceMsg);
      return;
    }
    QLog.v(this.logTag, "<<<<handleGetTroopMessageNumResp");
    this.retryGroupMsgNumCount = 0;
    ArrayList localArrayList = new ArrayList();
    ArrayList localArrayList1 = new ArrayList();
    for (int i = 0; i < paramSvcResponseGetGroupMsgNum.vGroupInfo.size(); i++)
    {
      SvcResponseGroupInfo localSvcResponseGroupInfo = (SvcResponseGroupInfo)paramSvcResponseGetGroupMsgNum.vGroupInfo.get(i);
      short s = localSvcResponseGroupInfo.shMsgNum;
      QLog.w(this.logTag, "---------handleGetTroopMessageNumResp troopUin: " + String.valueOf(localSvcResponseGroupInfo.lGroupCode) + " msg count: " + s);
      if (s == 0)
      {
        String str2 = String.valueOf(localSvcResponseGroupInfo.lGroupCode);
        String.valueOf(paramToServiceMsg.uin);
        ArrayList localArrayList2 = finishTroopMsgResponse(str2);
        if ((localArrayList2 != null) && (localArrayList2.size() > 0))
        {
          this.app.getMessageFacade().saveMessages(localArrayList2, this.app.uin);
          notifyResult(1000, true, "1_" + String.valueOf(localSvcResponseGroupInfo.lGroupCode));
        }
      }
      else
      {
        // GroupInfo keeps the member seq and troop seq that requestTroopMessage turns into the
        // begin and end of the fetch range.
        localArrayList.add(String.valueOf(localSvcResponseGroupInfo.lGroupCode));
        GroupInfo localGroupInfo = new GroupInfo();
        localGroupInfo.lGroupCode = localSvcResponseGroupInfo.lGroupCode;
        localGroupInfo.lGroupSeq = localSvcResponseGroupInfo.lGroupSeq;
        localGroupInfo.lMemberSeq = localSvcResponseGroupInfo.lMemberSeq;
        QLog.v(this.logTag, "lGroupCode: " + localSvcResponseGroupInfo.lGroupCode + " lGroupSeq: " + localSvcResponseGroupInfo.lGroupSeq + " itemInfo.lMemberSeq:" + localSvcResponseGroupInfo.lMemberSeq);
        localArrayList1.add(localGroupInfo);
      }
    }
    // The list replaces the previous one for this uin, and it must be in place before
    // requestTroopMessages runs. requestTroopMessage reads it under app.uin to find each troop's
    // range, and a troop missing from it is not fetched.
    ConcurrentHashMap localConcurrentHashMap = this.messageCache.getGroupUserMap();
    QQGroupUser localQQGroupUser = (QQGroupUser)localConcurrentHashMap.get(paramToServiceMsg.uin);
    if (localQQGroupUser == null)
    {
      localQQGroupUser = new QQGroupUser();
      localConcurrentHashMap.put(paramToServiceMsg.uin, localQQGroupUser);
    }
    localQQGroupUser.groupInfos = localArrayList1;
    QLog.v(this.logTag, "<<<<handleGetTroopMessageNumResp troopList size:" + localArrayList.size());
    if (localArrayList.size() > 0)
      requestTroopMessages(localArrayList);
  }

  public void handleGetOffLineFileResp(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, MessageFactoryReceiver.OffLineFileInfo paramOffLineFileInfo)
  {
    if (paramOffLineFileInfo == null)
    {
      handleError(paramToServiceMsg, paramFromServiceMsg);
      return;
    }
    long l1 = paramOffLineFileInfo.serverIp;
    long l2 = paramOffLineFileInfo.time;
    long l3 = paramOffLineFileInfo.fileSize;
    long l4 = paramOffLineFileInfo.senderUin;
    String str1 = paramOffLineFileInfo.rkey;
    String str2 = paramOffLineFileInfo.fileName;
    // The download URL is built from the server IP, converted to a dotted address, and the rkey
    // from the reply.
    String str3 = "http://" + PkgTools.int2IP(l1) + "/?ver=2&rkey=" + str1;
    QLog.v(this.logTag, "<<<<handleGetOffLineFileResp serverPath: " + str3 + " strFileName: " + str2);
    ArrayList localArrayList2 = new ArrayList();
    BuddyMsgInfo localBuddyMsgInfo = new BuddyMsgInfo(this);
    localBuddyMsgInfo.fromUin = paramOffLineFileInfo.senderUin;
    localBuddyMsgInfo.msgTime = (int)paramOffLineFileInfo.time;
    localBuddyMsgInfo.msgSeq = paramOffLineFileInfo.seq;
    QLog.v(this.logTag, "struct.senderUin: " + paramOffLineFileInfo.senderUin + " struct.time: " + paramOffLineFileInfo.time + " struct.seq: " + paramOffLineFileInfo.seq);
    localArrayList2.add(localBuddyMsgInfo);
    String str4;
    // Picture and voice files are deleted on the server at once; any other file name yields no
    // record and no delete request.
    if (isPicSuffix(str2))
    {
      str4 = TransfileUtile.makeTransFileProtocolData(str3, l3, 1, false);
      delC2CMessage(localArrayList2, null);
    }
    else if (isPttSuffix(str2))
    {
      // Duplicate key: the sender uin followed by the part of the name after its last underscore,
      // without the four-character extension. Example: sender 12345 with "abc_voice.amr" gives
      // "12345voice", and "rec.amr" gives "12345rec".
      String str5 = l4 + (!str2.contains("_") ? str2.substring(0, str2.length() - 4) : str2.substring(str2.lastIndexOf("_") + 1, str2.length() - 4));
      QLog.v(this.logTag, "isPttSuffix offfile key\uff1a" + str5);
      delC2CMessage(localArrayList2, null);
      // A key already in the list is removed and this file is dropped, so the next arrival with
      // the same key is stored again. A new key is recorded and the file is stored.
      if (StreamDataManager.containInDuplicateList(str5))
      {
        QLog.v(this.logTag, "is Duplicate key\uff1a" + str5);
        StreamDataManager.removeDuplicateInfoFromList(str5);
        return;
      }
      StreamDataManager.addDuplicateInfoToList(str5);
      str4 = TransfileUtile.makeTransFileProtocolData(str3, l3, 2, false);
    }
    else
    {
      str4 = null;
    }
    // The record is filled field by field as an unread incoming message of type 0 in the sender's
    // chat.
    if (str4 != null)
    {
      MessageRecord localMessageRecord2 = new MessageRecord();
      localMessageRecord2.selfuin = paramToServiceMsg.uin;
      localMessageRecord2.frienduin = String.valueOf(l4);
      localMessageRecord2.senderuin = String.valueOf(l4);
      localMessageRecord2.isread = false;
      localMessageRecord2.time = l2;
      localMessageRecord2.msgtype = 0;
      localMessageRecord2.istroop = 0;
      localMessageRecord2.msg = str4;
      this.app.getMessageFacade().saveMessages(new MessageRecord[] { localMessageRecord2 }, paramToServiceMsg.uin);
      notifyResult(1000, true, "0_" + localMessageRecord2.frienduin);
    }
  }

  /**
   * Reports 1004 as success for any reply with code 0, even an empty one; stored history is
   * touched only when messages came back.
   */
  public void handleGetRoamChatHistoryResp(ToServiceMsg paramToServiceMsg, SvcResponseGetRoamMsg paramSvcResponseGetRoamMsg)
  {
    boolean bool;
    if ((paramSvcResponseGetRoamMsg != null) && (paramSvcResponseGetRoamMsg.cReplyCode == 0))
    {
      QLog.v(this.logTag, "----------handleGetRoamChatHistroyResp lPeerUin: " + paramSvcResponseGetRoamMsg.lPeerUin);
      String str1 = String.valueOf(paramSvcResponseGetRoamMsg.lUin);
      if (paramSvcResponseGetRoamMsg.getVMsgs().size() > 0)
      {
        long l1 = paramToServiceMsg.extraData.getLong("lBeginTime");
        long l2 = paramToServiceMsg.extraData.getLong("lEndTime");
        // The requested window is cleared before the new messages are written, so fetching the
        // same window again does not duplicate rows.
        this.messageCache.getRoamStore().deleteRoamRange(str1, String.valueOf(paramSvcResponseGetRoamMsg.lPeerUin), l1, l2);
        this.messageCache.getRoamStore().saveRoamMessages(this.app, str1, String.valueOf(paramSvcResponseGetRoamMsg.lPeerUin), paramSvcResponseGetRoamMsg.getVMsgs());
      }
      bool = true;
    }
    else
    {
      bool = false;
    }
    notifyResult(1004, bool, null);
  }

  /**
   * Parses a GetGroupMsg reply. Each server record can hold several fragments:
   * transTroopPhotoToMsg reads one from the given offset and returns the next offset, and every
   * fragment becomes its own MessageRecord. Blank fragments are trimmed, pushes cached during the
   * fetch are appended, and all are saved with one notification.
   */
  public void handleGetTroopMessageResp(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, SvcResponseGetGroupMsg paramSvcResponseGetGroupMsg)
  {
    if (paramSvcResponseGetGroupMsg == null)
    {
      handleError(paramToServiceMsg, paramFromServiceMsg);
      return;
    }
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    String str1 = paramToServiceMsg.uin;
    String str2 = String.valueOf(paramSvcResponseGetGroupMsg.lGroupCode);
    Map<Long, String> localMap = paramSvcResponseGetGroupMsg.mGroupNick;
    // A reply resets this troop's retry count.
    this.retryGroupMsgCounts.put(str2, Integer.valueOf(0));
    QLog.v(this.logTag, "<<<<handleGetTroopMessageResp message size: " + paramSvcResponseGetGroupMsg.vMsgs.size() + "nickMap: " + localMap);
    for (int i = 0; i < paramSvcResponseGetGroupMsg.vMsgs.size(); i++)
    {
      stGroupMsgRecord localstGroupMsgRecord = (stGroupMsgRecord)paramSvcResponseGetGroupMsg.vMsgs.get(i);
      String str3 = String.valueOf(localstGroupMsgRecord.lSendUin);
      // The troop seq advances with each record and ends at the last record's seq.
      this.messageCache.setTroopSeq("" + localstGroupMsgRecord.lGroupCode, localstGroupMsgRecord.lsMsgSeq);
      int k = localstGroupMsgRecord.vMsg.length;
      int j = 0;
      while (j < k)
      {
        StorageMessage localStorageMessage = new StorageMessage();
        try
        {
          j = GroupTransFileProcessor.transTroopPhotoToMsg(localstGroupMsgRecord.vMsg, localStorageMessage, j, String.valueOf(paramSvcResponseGetGroupMsg.lGroupCode), localstGroupMsgRecord.uMsgTime);
        }
        catch (Exception localException)
        {
          QLog.e(this.logTag, "----------handleGetTroopMessageResp vMsg" + GroupTransFileProcessor.groupPicException(localstGroupMsgRecord.vMsg));
          // A parse failure moves the offset to the end, so the current fragment is still recorded
          // and the loop then ends for this record.
          j = k;
        }
        // Refreshes the sender's troop nick from the reply's mGroupNick map, passing null when the
        // sender has no entry.
        handleTroopMemberNick(str2, str3, localMap.get(Long.valueOf(localstGroupMsgRecord.lSendUin)));
        MessageRecord localMessageRecord = new MessageRecord();
        localMessageRecord.init(Long.valueOf(str1), localstGroupMsgRecord.lGroupCode, localstGroupMsgRecord.lSendUin, localStorageMessage.messageBody.content, localstGroupMsgRecord.uMsgTime, localstGroupMsgRecord.cGroupType, 1, localstGroupMsgRecord.uMsgTime);
        localMessageRecord.shmsgseq = localstGroupMsgRecord.lsMsgSeq;
        localArrayList2.add(localMessageRecord);
        QLog.e(this.logTag, "----------handleGetTroopMessageResp mr" + localMessageRecord);
        if (j >= k)
        {
          localstGroupMsgRecord.vMsg = localStorageMessage.messageBody.content.getBytes();
          break;
        }
      }
    }
    trimSplitMsgList(localArrayList2, localArrayList1);
    QLog.v(this.logTag, "----------handleGetTroopMessageResp analys finished!!");
    // Pushes that arrived while this troop was being fetched are appended after the fetched
    // messages, and the troop is marked finished.
    ArrayList localArrayList3 = finishTroopMsgResponse(str2);
    if ((localArrayList3 != null) && (localArrayList3.size() > 0))
    {
      for (MessageRecord localMessageRecord1 : (ArrayList<MessageRecord>)localArrayList3)
        localArrayList1.add(localMessageRecord1);
    }
    // groupfileInfo is shared static state of GroupTransFileProcessor, and it is cleared after
    // each parse.
    GroupTransFileProcessor.groupfileInfo.clear();
    if (localArrayList1.size() > 0)
    {
      this.app.getMessageFacade().saveMessages(localArrayList1, String.valueOf(paramToServiceMsg.uin));
      notifyResult(1000, true, "1_" + str2);
    }
  }

  /**
   * Gives up on one troop's fetch. Its retry count is reset and the troop is finished, so the
   * pushes cached for it are saved instead of held.
   */
  private void handleGetTroopMsgError(ToServiceMsg paramToServiceMsg)
  {
    QLog.v(this.logTag, "<<<<handleGetTroopMsgError");
    String str1 = paramToServiceMsg.extraData.getString("groupuin");
    this.retryGroupMsgCounts.put(str1, Integer.valueOf(0));
    String.valueOf(paramToServiceMsg.uin);
    ArrayList localArrayList = finishTroopMsgResponse(str1);
    if ((localArrayList != null) && (localArrayList.size() > 0))
    {
      this.app.getMessageFacade().saveMessages(localArrayList, this.app.uin);
      notifyResult(1000, true, "1_" + str1);
    }
  }

  /**
   * Gives up on the count request for every troop it named. Finishing each troop matters because
   * the count request marked them unfinished, and handleTroopMessagePush keeps caching pushes for
   * an unfinished troop.
   */
  private void handleGetTroopMsgNumError(ToServiceMsg paramToServiceMsg)
  {
    QLog.v(this.logTag, "<<<<handleGetTroopMsgNumError");
    String[] arrayOfString = paramToServiceMsg.extraData.getStringArray("array_groupuin");
    this.retryGroupMsgNumCount = 0;
    for (int i = 0; i < arrayOfString.length; i++)
    {
      String str1 = arrayOfString[i];
      String.valueOf(paramToServiceMsg.uin);
      ArrayList localArrayList = finishTroopMsgResponse(str1);
      if ((localArrayList != null) && (localArrayList.size() > 0))
      {
        this.app.getMessageFacade().saveMessages(localArrayList, this.app.uin);
        notifyResult(1000, true, "1_" + arrayOfString[i]);
      }
    }
  }

  /**
   * Retries the count request up to three times. The retry calls requestTroopMessageNum, so it
   * covers the currently allowed troops rather than the array in the failed request. After that,
   * the error path finishes the original troops.
   */
  private void handleGetTroopMsgNumTimeOut(ToServiceMsg paramToServiceMsg)
  {
    QLog.v(this.logTag, "<<<<handleGetTroopMsgNumTimeOut retryGetTroopMsgNumCount: " + this.retryGroupMsgNumCount);
    if (this.retryGroupMsgNumCount < this.groupNumRetryLimit)
    {
      requestTroopMessageNum();
      this.retryGroupMsgNumCount = (1 + this.retryGroupMsgNumCount);
      return;
    }
    handleGetTroopMsgNumError(paramToServiceMsg);
  }

  /**
   * Per-troop retry of GetGroupMsg. A troop with no count starts at 0, up to three retries go
   * through requestTroopMessage, and then the error path finishes the troop.
   */
  private void handleGetTroopMsgTimeOut(ToServiceMsg paramToServiceMsg)
  {
    String str = paramToServiceMsg.extraData.getString("groupuin");
    QLog.w(this.logTag, "<<<<handleGetTroopMsgTimeOut retryGetTroopMsgCount.get(" + str + "):" + this.retryGroupMsgCounts.get(str));
    if (this.retryGroupMsgCounts.get(str) == null)
      this.retryGroupMsgCounts.put(str, Integer.valueOf(0));
    if (((Integer)this.retryGroupMsgCounts.get(str)).intValue() < this.groupMsgRetryLimit)
    {
      requestTroopMessage(str);
      int i = ((Integer)this.retryGroupMsgCounts.get(str)).intValue() + 1;
      this.retryGroupMsgCounts.put(str, Integer.valueOf(i));
      return;
    }
    handleGetTroopMsgError(paramToServiceMsg);
  }

  /**
   * Test-and-set of the fetch flag under msgLock. It returns true, and clears hasNewMsg, only when
   * no fetch was running.
   */
  private boolean handleMsgGetting()
  {
    boolean bool;
    synchronized (this.msgLock)
    {
      QLog.v(this.logTag, "----------handleMsgGetting: " + this.isGettingMsg);
      if (!this.isGettingMsg)
      {
        this.isGettingMsg = true;
        this.hasNewMsg = false;
        bool = true;
      }
      else
      {
        bool = false;
      }
    }
    return bool;
  }

  /**
   * Called for a message push. It records the push, then tries a fetch with the more-messages bit.
   * If a fetch is already running, that call is refused, and the recorded flag makes the running
   * fetch's reply start a new one.
   */
  public void handleMsgPush()
  {
    synchronized (this.msgLock)
    {
      this.hasNewMsg = true;
    }
    getC2CMessage(this.channelMoreMsg, (byte[])null);
  }

  /**
   * Reads the file path from an offline-file message and requests the file with its sender, real
   * time and seq. A message with no path is dropped.
   */
  private void handleOffLineFileMsg(SvcGetMsgInfo paramSvcGetMsgInfo)
  {
    String str1 = BuddyTransfileProcessor.analysisOffLineFileMsg(paramSvcGetMsgInfo);
    if (str1 != null)
    {
      String str2 = String.valueOf(paramSvcGetMsgInfo.lFromUin);
      long l = paramSvcGetMsgInfo.uRealMsgTime;
      short s = paramSvcGetMsgInfo.shMsgSeq;
      requestOffLineFile(str2, str1, l, s);
    }
  }

  /**
   * Stores a pushed ad message only when it is meant for this account. Type 9 is saved as it is.
   * Type 513 is parsed, and only ad types 0 and 2 with one of the listed content types are saved.
   * Both are saved under the account uin and notify 1000, keyed by the source uin.
   */
  public void handlePushADMessageResp(ToServiceMsg paramToServiceMsg, AdMsgInfo paramAdMsgInfo)
  {
    if ((paramAdMsgInfo == null) || (!String.valueOf(paramAdMsgInfo.uDstUin).equalsIgnoreCase(paramToServiceMsg.uin)))
      return;
    QLog.v(this.logTag, "----------handlePushADMessageResp respStruct: " + paramAdMsgInfo);
    if (paramAdMsgInfo.uMsgType == 9)
    {
      String str = paramAdMsgInfo.strMsgContent;
      long l = paramAdMsgInfo.utime;
      this.messageCache.getRoamStore().saveADMessage(this.app.uin, str, l, paramAdMsgInfo.uMsgType);
      notifyResult(1000, true, "0_" + String.valueOf(paramAdMsgInfo.uSrcUin));
      return;
    }
    if (paramAdMsgInfo.uMsgType == 513)
    {
      long l = paramAdMsgInfo.utime;
      String str1 = paramAdMsgInfo.strMsgContent;
      int i = ADParser.parseADType(str1);
      String str2 = ADParser.parseADContentType(str1);
      QLog.v(this.logTag, "----------handlePushADMessageResp respType: " + i + " contentType: " + str2);
      // Every type other than 0 and 2 returns from the switch; those two fall out of it to the
      // content-type check.
      switch (i)
      {
      default:
        return;
      case 0:
      case 2:
      }
      if ((str2 == null) || ((!str2.equals("WAP")) && (!str2.equals("WAPI")) && (!str2.equals("TMTWAP")) && (!str2.equals("TMTWAPI")) && (!str2.equals("LOCAL"))))
        return;
      this.messageCache.getRoamStore().saveADMessage(this.app.uin, str1, l, paramAdMsgInfo.uMsgType);
      notifyResult(1000, true, "0_" + String.valueOf(paramAdMsgInfo.uSrcUin));
    }
  }

  /**
   * Reports a failed buddy send unless a success reply already marked the handler sent. The
   * payload layout [uin, 0 for buddy, code 0, handler, timeout, db id] is what updateSendFailFlag
   * reads, so the index order must stay.
   */
  private void handleSendC2CError(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg)
  {
    Object[] arrayOfObject = new Object[6];
    arrayOfObject[0] = paramToServiceMsg.extraData.getString("uin");
    arrayOfObject[1] = Integer.valueOf(0);
    arrayOfObject[2] = Integer.valueOf(0);
    arrayOfObject[3] = paramToServiceMsg.getAttribute("sendmsgHandler");
    arrayOfObject[4] = Long.valueOf(paramToServiceMsg.extraData.getLong("timeOut"));
    arrayOfObject[5] = Long.valueOf(paramToServiceMsg.extraData.getLong("dbid"));
    SendMessageHandler localSendMessageHandler = (SendMessageHandler)paramToServiceMsg.getAttribute("sendmsgHandler");
    if ((localSendMessageHandler == null) || (!localSendMessageHandler.sent))
    {
      updateSendFailFlag(arrayOfObject, paramFromServiceMsg.uin);
      notifyResult(3001, false, arrayOfObject);
    }
  }

  /**
   * Marks a buddy send as done on reply code 0 or 241. The handler's sent flag makes a later
   * timeout or error for the same request report nothing. Other codes are left alone here.
   */
  public static void handleSendC2CMessageResp(ToServiceMsg paramToServiceMsg, SvcResponseOfflineMsg paramSvcResponseOfflineMsg)
  {
    QLog.v("msgsend", "handleSendC2CMessageResp enter struct.cReplyCode: " + paramSvcResponseOfflineMsg.cReplyCode);
    // reply codes are unsigned on the wire
    if ((paramSvcResponseOfflineMsg.cReplyCode == 0) || ((paramSvcResponseOfflineMsg.cReplyCode & 0xFF) == 241))
    {
      SendMessageHandler localSendMessageHandler = (SendMessageHandler)paramToServiceMsg.getAttribute("sendmsgHandler");
      if (localSendMessageHandler != null)
      {
        QLog.v("msgsend", "handleSendC2CMessageResp handle");
        localSendMessageHandler.sent = true;
        localSendMessageHandler.notifyFinish();
        localSendMessageHandler.listener = null;
      }
    }
  }

  /**
   * Troop counterpart of handleSendC2CError, with 1 at index 1 so that updateSendFailFlag picks
   * the troop table.
   */
  private void handleSendTroopError(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg)
  {
    Object[] arrayOfObject = new Object[6];
    arrayOfObject[0] = paramToServiceMsg.extraData.getString("groupuin");
    arrayOfObject[1] = Integer.valueOf(1);
    arrayOfObject[2] = Integer.valueOf(0);
    arrayOfObject[3] = paramToServiceMsg.getAttribute("sendmsgHandler");
    arrayOfObject[4] = Long.valueOf(paramToServiceMsg.extraData.getLong("timeOut"));
    arrayOfObject[5] = Long.valueOf(paramToServiceMsg.extraData.getLong("dbid"));
    SendMessageHandler localSendMessageHandler = (SendMessageHandler)paramToServiceMsg.getAttribute("sendmsgHandler");
    if ((localSendMessageHandler == null) || (!localSendMessageHandler.sent))
    {
      updateSendFailFlag(arrayOfObject, paramFromServiceMsg.uin);
      notifyResult(3002, false, arrayOfObject);
    }
  }

  /**
   * Handles a troop send reply; the payload carries the reply code at index 2. Codes 0 and 241
   * mark the handler sent. Codes 1 to 3 delete the troop's recent-list, self-info and info rows,
   * send 1002, 2001 and 2002, and also mark the handler sent. Other codes send 3002.
   */
  public void handleSendTroopMessageResp(ToServiceMsg paramToServiceMsg, SvcResponseSendGroupMsg paramSvcResponseSendGroupMsg)
  {
    String str1 = paramToServiceMsg.extraData.getString("groupuin");
    byte b = paramSvcResponseSendGroupMsg.cReplyCode;
    QLog.v("msgsend", "handleSendTroopMessageResp enter");
    Object[] arrayOfObject = { str1, Integer.valueOf(1), Integer.valueOf(b), paramToServiceMsg.getAttribute("sendmsgHandler"), Long.valueOf(paramToServiceMsg.extraData.getLong("timeOut")), Long.valueOf(paramToServiceMsg.extraData.getLong("dbid")) };
    SendMessageHandler localSendMessageHandler = (SendMessageHandler)paramToServiceMsg.getAttribute("sendmsgHandler");
    QLog.v(this.logTag, "---------handleSendTroopMessageResp replyCode:" + b);
    // reply codes are unsigned on the wire
    switch (b & 0xFF)
    {
    // The byte is masked to 0..255 above, so a reply byte of -15 is matched as 241.
    case 0:
    case 241:
      if (localSendMessageHandler != null)
      {
        QLog.v("msgsend", "handleSendTroopMessageResp handle");
        localSendMessageHandler.sent = true;
        localSendMessageHandler.notifyFinish();
        localSendMessageHandler.listener = null;
      }
      break;
    case 1:
    case 2:
    case 3:
    {
      // the troop is no longer available: drop its local records
      EntityManager localEntityManager = this.app.getDefaultEntityManagerFactory().createEntityManager();
      TroopSelfInfo localTroopSelfInfo = (TroopSelfInfo)localEntityManager.find(TroopSelfInfo.class, str1);
      TroopInfo localTroopInfo = (TroopInfo)localEntityManager.find(TroopInfo.class, str1);
      RecentUser localRecentUser = (RecentUser)localEntityManager.find(RecentUser.class, str1);
      if (localRecentUser != null)
        localEntityManager.delete(localRecentUser);
      if (localTroopSelfInfo != null)
        localEntityManager.delete(localTroopSelfInfo);
      if (localTroopInfo != null)
        localEntityManager.delete(localTroopInfo);
      localEntityManager.commit();
      notifyResult(1002, true, arrayOfObject);
      notifyResult(2001, true, arrayOfObject);
      notifyResult(2002, true, arrayOfObject);
      if (localSendMessageHandler != null)
      {
        QLog.v("msgsend", "handleSendTroopMessageResp handle");
        localSendMessageHandler.sent = true;
        localSendMessageHandler.notifyFinish();
        localSendMessageHandler.listener = null;
      }
      break;
    }
    default:
      notifyResult(3002, true, arrayOfObject);
      break;
    }
  }

  /**
   * Reports a failed single-troop filter change as [uin, troop uin, 1 if the request shielded the
   * troop, else 0].
   */
  private void handleSetGroupFilterError(ToServiceMsg paramToServiceMsg)
  {
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = paramToServiceMsg.uin;
    arrayOfObject[1] = paramToServiceMsg.getExtraData().getString("groupuin");
    arrayOfObject[2] = Integer.valueOf(0);
    if (paramToServiceMsg.getExtraData().getBoolean("shield"))
      arrayOfObject[2] = Integer.valueOf(1);
    notifyResult(1006, false, arrayOfObject);
  }

  /**
   * Success reports the same three values as the failure path.
   */
  public void handleSetGroupFilterResp(ToServiceMsg paramToServiceMsg, SvcResponseSetGroupFilter paramSvcResponseSetGroupFilter)
  {
    QLog.v(this.logTag, "----------handleSetGroupFilterResp uin: " + paramToServiceMsg.uin + "respStruct: " + paramSvcResponseSetGroupFilter);
    if ((paramSvcResponseSetGroupFilter != null) && (paramSvcResponseSetGroupFilter.cReplyCode == 0))
    {
      Object[] arrayOfObject = new Object[3];
      arrayOfObject[0] = paramToServiceMsg.uin;
      arrayOfObject[1] = paramToServiceMsg.getExtraData().getString("groupuin");
      arrayOfObject[2] = Integer.valueOf(0);
      if (paramToServiceMsg.getExtraData().getBoolean("shield"))
        arrayOfObject[2] = Integer.valueOf(1);
      notifyResult(1006, true, arrayOfObject);
      return;
    }
    handleSetGroupFilterError(paramToServiceMsg);
  }

  /**
   * Reports 1005 as success only for a reply with code 0.
   */
  public void handleSetRoamMsgResp(SvcResponseSetRoamMsg paramSvcResponseSetRoamMsg)
  {
    boolean bool = false;
    if (paramSvcResponseSetRoamMsg != null)
    {
      int i = paramSvcResponseSetRoamMsg.cReplyCode;
      bool = false;
      if (i == 0)
        bool = true;
    }
    notifyResult(1005, bool, null);
  }

  /**
   * Keeps a troop member's nick up to date. When there is no row for the member, or the row
   * already has a nick, a non-null card is saved as a new row. A null card instead requests the
   * troop's member info, unless a fetch for that troop is pending. A row with no nick is left as
   * it is.
   */
  private void handleTroopMemberNick(String paramString1, String paramString2, String paramString3)
  {
    EntityManager localEntityManager = this.app.getDefaultEntityManagerFactory().createEntityManager();
    List localList = localEntityManager.query(TroopMemberInfo.class, "troopuin=? and memberuin=?", new String[] { paramString1, paramString2 }, null);
    TroopMemberInfo localTroopMemberInfo = null;
    if (localList != null)
      localTroopMemberInfo = (TroopMemberInfo)localList.get(0);
    QLog.v(this.logTag, " troopUin " + paramString1 + " memberUin " + paramString2 + " strGroupCard: " + paramString3 + " TroopMemberInfo" + localTroopMemberInfo);
    if ((localTroopMemberInfo == null) || (localTroopMemberInfo.troopnick != null))
    {
      if (paramString3 != null)
      {
        TroopMemberInfo localTroopMemberInfo2 = new TroopMemberInfo();
        localTroopMemberInfo2.troopuin = paramString1;
        localTroopMemberInfo2.memberuin = paramString2;
        localTroopMemberInfo2.troopnick = paramString3;
        localEntityManager.save(localTroopMemberInfo2, false);
      }
      else if ((!this.messageCache.isTroopPending(paramString1)) && (paramString1 != null) && (paramString1.length() > 0))
      {
        getTroopMemberInfo(paramString1);
      }
    }
    localEntityManager.commit();
  }

  /**
   * Handles a pushed troop message. Fragments are parsed as in handleGetTroopMessageResp, except
   * that a parse failure drops the remaining fragments. While the troop's fetch is unfinished the
   * result is cached; otherwise it is saved at once with the push's seq.
   */
  public void handleTroopMessagePush(ToServiceMsg paramToServiceMsg, RequestPushGroupMsg paramRequestPushGroupMsg)
  {
    if (paramRequestPushGroupMsg == null)
      return;
    QLog.v(this.logTag, "<<<<handleTroopMessagePush ");
    String str = String.valueOf(paramRequestPushGroupMsg.lGroupCode);
    // The card in the push updates the sender's nick before parsing.
    handleTroopMemberNick(str, String.valueOf(paramRequestPushGroupMsg.lSendUin), paramRequestPushGroupMsg.strGroupCard);
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    int i = paramRequestPushGroupMsg.vMsg.length;
    int j = 0;
    while (j < i)
    {
      StorageMessage localStorageMessage = new StorageMessage();
      try
      {
        j = GroupTransFileProcessor.transTroopPhotoToMsg(paramRequestPushGroupMsg.vMsg, localStorageMessage, j, String.valueOf(paramRequestPushGroupMsg.lGroupCode), paramRequestPushGroupMsg.uMsgTime);
      }
      catch (Exception localException)
      {
        QLog.e(this.logTag, "----------handleGetTroopMessageResp vMsg" + GroupTransFileProcessor.groupPicException(paramRequestPushGroupMsg.vMsg));
        break;
      }
      MessageRecord localMessageRecord = new MessageRecord();
      localMessageRecord.init(Long.valueOf(paramToServiceMsg.uin), paramRequestPushGroupMsg.lGroupCode, paramRequestPushGroupMsg.lSendUin, localStorageMessage.messageBody.content, paramRequestPushGroupMsg.uMsgTime, paramRequestPushGroupMsg.cGroupType, 1, paramRequestPushGroupMsg.uMsgTime);
      localMessageRecord.shmsgseq = paramRequestPushGroupMsg.lsMsgSeq;
      localArrayList2.add(localMessageRecord);
      QLog.v(this.logTag, "----------handleTroopMessagePush mr: " + localMessageRecord);
      if (j >= i)
      {
        paramRequestPushGroupMsg.vMsg = localStorageMessage.messageBody.content.getBytes();
        break;
      }
    }
    trimSplitMsgList(localArrayList2, localArrayList1);
    GroupTransFileProcessor.groupfileInfo.clear();
    boolean bool = this.messageCache.isTroopFinished(str);
    QLog.v(this.logTag, "<<<<handleTroopMessagePush troopUin: " + str + " bFinished: " + bool + " lsMsgSeq: " + paramRequestPushGroupMsg.lsMsgSeq);
    if (!bool)
    {
      // the troop is still being fetched; keep the pushed messages until it finishes
      this.messageCache.cacheTroopMsgs(str, localArrayList1);
      return;
    }
    // The troop seq follows the push before the messages are saved.
    this.messageCache.setTroopSeq(str, paramRequestPushGroupMsg.lsMsgSeq);
    this.app.getMessageFacade().saveMessages(localArrayList1, paramToServiceMsg.uin);
    notifyResult(1000, true, "1_" + str);
  }

  /**
   * For troop system types 85 and 36, adds a TroopSelfInfo for the troop code carried in vMsg,
   * with the sender uin as its troopCode, and requests its group info when the row is new. The
   * 2001 refresh is sent for both types, even when the row existed.
   */
  private void handleTroopSystemMsg(long paramLong, SvcGetMsgInfo paramSvcGetMsgInfo)
  {
    if ((paramSvcGetMsgInfo.shMsgType == 85) || (paramSvcGetMsgInfo.shMsgType == 36))
    {
      EntityManager localEntityManager = this.app.getUserEntityManagerFactory(String.valueOf(paramLong)).createEntityManager();
      if ((TroopSelfInfo)localEntityManager.find(TroopSelfInfo.class, String.valueOf(ProfileUtil.getTroopCode(paramSvcGetMsgInfo.vMsg))) == null)
      {
        TroopSelfInfo localTroopSelfInfo = new TroopSelfInfo();
        localTroopSelfInfo.troopuin = String.valueOf(ProfileUtil.getTroopCode(paramSvcGetMsgInfo.vMsg));
        localTroopSelfInfo.troopCode = String.valueOf(paramSvcGetMsgInfo.lFromUin);
        localEntityManager.save(localTroopSelfInfo, false);
        ProfileUtil.getGroupInfoReq(this.app.getServiceHelper(), String.valueOf(paramLong), true, localTroopSelfInfo.troopuin);
      }
      localEntityManager.commit();
      notifyResult(2001, true, null);
    }
  }

  /**
   * Handles a machine-to-machine video call. It acknowledges the call first, whether or not it is
   * processed, then passes it to the video controller like handleVideoMsg, with m2m true, the peer
   * as the uin and uDateTime as the time.
   */
  private void handleVideoCallMsg(VideoCallMsg paramVideoCallMsg)
  {
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "VideoSvc.Ack");
    localToServiceMsg.getExtraData().putLong("fromUin", paramVideoCallMsg.lUin);
    localToServiceMsg.getExtraData().putLong("toUin", paramVideoCallMsg.lPeerUin);
    localToServiceMsg.getExtraData().putInt("seqId", paramVideoCallMsg.uSeqId);
    localToServiceMsg.getExtraData().putInt("sessionId", paramVideoCallMsg.uSessionId);
    localToServiceMsg.getExtraData().putInt("time", paramVideoCallMsg.uDateTime);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    byte[] arrayOfByte = paramVideoCallMsg.vMsg;
    long l1 = paramVideoCallMsg.lUin;
    // With bDeviceSupport 2 the call is not processed. When byte 2 of the buffer is 1, a text from
    // the app's string resources is sent back to the caller.
    if (VideoController.bDeviceSupport() == 2)
    {
      if (arrayOfByte[2] == 1)
        this.app.sendTransFileMessage(l1, this.app.getBaseApplication().getString(2131362899));
      return;
    }
    long l2 = paramVideoCallMsg.lPeerUin;
    String str1 = "null";
    if (arrayOfByte != null)
      str1 = String.valueOf(arrayOfByte[2]);
    QLog.v("videomsg", "Decode video M2M message: selfUin = " + l2 + " fromUin = " + l1 + " buffer[2] = " + str1);
    this.app.getDefaultEntityManagerFactory().createEntityManager();
    Friends localFriends = this.app.cacheUtils.getFriends(String.valueOf(l1));
    short s1;
    String str2;
    if (localFriends != null)
    {
      String str3 = localFriends.name;
      // The display name falls back to the uin when the friend has no name or a blank one; unknown
      // callers get face id 0.
      str2 = ((str3 == null) || (str3.trim().length() == 0)) ? String.valueOf(l1) : str3;
      s1 = localFriends.faceid;
    }
    else
    {
      str2 = String.valueOf(l1);
      s1 = 0;
    }
    Bundle localBundle = new Bundle();
    localBundle.putBoolean("m2m", true);
    localBundle.putString("uin", String.valueOf(l2));
    localBundle.putString("fromUin", String.valueOf(l1));
    localBundle.putShort("faceID", s1);
    localBundle.putByteArray("buffer", arrayOfByte);
    localBundle.putInt("time", paramVideoCallMsg.uDateTime);
    localBundle.putString("name", str2);
    try
    {
      // An exception from the controller or from the binding is only printed.
      VideoCtrlInterface localVideoCtrlInterface = this.app.getVideoCtrl();
      if (localVideoCtrlInterface != null)
      {
        localVideoCtrlInterface.processVideoMessage(localBundle);
      }
      else
      {
        // the video service is not bound yet: keep the message until it is
        this.app.addPendingBundle(localBundle);
        QLog.d("videomsg", "Cache video message: selfUin = " + l2 + " fromUin = " + l1 + " buffer[2] = " + str1);
        this.app.bindVideoService();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Passes a video message from a GetMsgV2 reply to the video controller as a Bundle, with m2m
   * false, the account as uin and uMsgTime as the time, and also logs it to ReportLog. The rest,
   * without an acknowledgement, matches handleVideoCallMsg.
   */
  private void handleVideoMsg(long paramLong, SvcGetMsgInfo paramSvcGetMsgInfo)
  {
    byte[] arrayOfByte = paramSvcGetMsgInfo.vMsg;
    long l = paramSvcGetMsgInfo.lFromUin;
    // Same early return for bDeviceSupport 2 as in handleVideoCallMsg.
    if (VideoController.bDeviceSupport() == 2)
    {
      if (arrayOfByte[2] == 1)
        this.app.sendTransFileMessage(l, this.app.getBaseApplication().getString(2131362899));
      return;
    }
    String str1 = "null";
    if (arrayOfByte != null)
      str1 = String.valueOf(arrayOfByte[2]);
    QLog.d("videomsg", "Decode video message: selfUin = " + paramLong + " fromUin = " + l + " buffer[2] = " + str1);
    ReportLog.appendLog("Video", "Decode video message: selfUin = " + paramLong + " fromUin = " + l + " buffer[2] = " + str1);
    this.app.getDefaultEntityManagerFactory().createEntityManager();
    Friends localFriends = this.app.cacheUtils.getFriends(String.valueOf(l));
    short s1;
    String str2;
    if (localFriends != null)
    {
      String str3 = localFriends.name;
      str2 = ((str3 == null) || (str3.trim().length() == 0)) ? String.valueOf(l) : str3;
      s1 = localFriends.faceid;
    }
    else
    {
      str2 = String.valueOf(l);
      s1 = 0;
    }
    Bundle localBundle = new Bundle();
    localBundle.putBoolean("m2m", false);
    localBundle.putString("uin", String.valueOf(paramLong));
    localBundle.putString("fromUin", String.valueOf(l));
    localBundle.putShort("faceID", s1);
    localBundle.putByteArray("buffer", arrayOfByte);
    localBundle.putInt("time", paramSvcGetMsgInfo.uMsgTime);
    localBundle.putString("name", str2);
    try
    {
      ReportLog.appendLog("Video", "VideoEngine start to process video message.");
      VideoCtrlInterface localVideoCtrlInterface = this.app.getVideoCtrl();
      if (localVideoCtrlInterface != null)
      {
        localVideoCtrlInterface.processVideoMessage(localBundle);
      }
      else
      {
        this.app.addPendingBundle(localBundle);
        QLog.d("videomsg", "Cache video message: selfUin = " + paramLong + " fromUin = " + l + " buffer[2] = " + str1);
        this.app.bindVideoService();
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Case-insensitive match on the extension: "A.JPG" and "b.jpeg" count as pictures, "c.bmp" does
   * not.
   */
  private static boolean isPicSuffix(String paramString)
  {
    String str = paramString.toLowerCase();
    return (str.endsWith(".gif")) || (str.endsWith(".png")) || (str.endsWith(".jpg")) || (str.endsWith(".jpeg"));
  }

  /**
   * Voice files are recognized only by the .amr extension, in any case.
   */
  private static boolean isPttSuffix(String paramString)
  {
    return paramString.toLowerCase().endsWith(".amr");
  }

  /**
   * Every notification goes through here. A successful 1000 first plays the incoming-message
   * alert, keyed by the payload or by "" when the payload is not a String, and then observers are
   * told.
   */
  private void notifyResult(int paramInt, boolean paramBoolean, Object paramObject)
  {
    if ((paramInt == 1000) && (paramBoolean))
    {
      String str = "";
      if ((paramObject instanceof String))
        str = (String)paramObject;
      receivedMsgNotification(this.app, str);
    }
    notifyObservers(paramInt, paramBoolean, paramObject);
  }

  /**
   * Requests an offline file by path. The path is sent as bytes in the platform default charset,
   * together with the message time and seq.
   */
  private void requestOffLineFile(String paramString1, String paramString2, long paramLong, short paramShort)
  {
    QLog.v(this.logTag, ">>>>>>>>>>getOffLineFile--toUin: " + paramString1 + " filePath: " + paramString2);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "TransService.ReqOffFilePack");
    localToServiceMsg.extraData.putString("selfuin", this.app.uin);
    localToServiceMsg.extraData.putString("uin", paramString1);
    localToServiceMsg.extraData.putByteArray("filepath", paramString2.getBytes());
    localToServiceMsg.extraData.putInt("offfile_type", 0);
    localToServiceMsg.extraData.putLong("msgTime", paramLong);
    localToServiceMsg.extraData.putShort("msgSeq", paramShort);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Fetches one troop's new messages. The range starts at the larger of member seq + 1 and last
   * stored seq + 1, and ends at the troop seq from the count reply. Example: member seq 100, troop
   * seq 120, last seq 110 and pending 0 give begin 111 and end 120; the request is sent and
   * pending becomes 111. A second call in the same state finds pending 111, which is not below
   * 111, and finishes the troop instead.
   */
  private void requestTroopMessage(String paramString)
  {
    ConcurrentHashMap localConcurrentHashMap = this.messageCache.getGroupUserMap();
    QQGroupUser localQQGroupUser = (QQGroupUser)localConcurrentHashMap.get(this.app.uin);
    if (localQQGroupUser == null)
    {
      localQQGroupUser = new QQGroupUser();
      localConcurrentHashMap.put(this.app.uin, localQQGroupUser);
    }
    // A uin that is not a number throws NumberFormatException here.
    long l1 = Long.valueOf(paramString).longValue();
    // Troop 0, no stored count list, or a troop that is not in that list returns without a request
    // and without finishing the troop.
    if ((l1 == 0L) || (localQQGroupUser.groupInfos == null))
      return;
    ArrayList localArrayList1 = localQQGroupUser.groupInfos;
    GroupInfo localGroupInfo = null;
    for (int i = 0; i < localArrayList1.size(); i++)
    {
      if (l1 == ((GroupInfo)localArrayList1.get(i)).lGroupCode)
      {
        localGroupInfo = (GroupInfo)localArrayList1.get(i);
        break;
      }
    }
    if (localGroupInfo == null)
      return;
    long l2 = localGroupInfo.getLMemberSeq() + 1L;
    long l3 = localGroupInfo.getLGroupSeq();
    long l4 = this.messageCache.getLastSeq(String.valueOf(l1)) + 1L;
    long l5 = this.messageCache.getPendingSeq(String.valueOf(l1));
    QLog.v(this.logTag, " lGroupCode: " + l1 + " beginSeq: " + l2 + "endSeq: " + l3 + " curSeq:" + l5 + " lastSeq:" + l4);
    if (l4 > l2)
      l2 = l4;
    // There is nothing to fetch when begin passes end, and there is no second request while one
    // for this start is pending; both cases finish the troop.
    if ((l2 <= l3) && (l5 < l4))
    {
      // Pending records the start that was sent, which blocks a repeat request until the last
      // stored seq moves past it.
      this.messageCache.setPendingSeq(String.valueOf(l1), l4);
      QLog.v(this.logTag, ">>>>>>>>>>getTroopMessage send to service");
      ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.GetGroupMsg");
      localToServiceMsg.extraData.putString("groupuin", paramString);
      localToServiceMsg.extraData.putLong("beginSeq", l2);
      localToServiceMsg.extraData.putLong("endSeq", l3);
      try
      {
        this.app.serviceHelper.sendMsg(localToServiceMsg);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return;
      }
    }
    ArrayList localArrayList = finishTroopMsgResponse(paramString);
    if ((localArrayList != null) && (localArrayList.size() > 0))
    {
      this.app.getMessageFacade().saveMessages(localArrayList, this.app.uin);
      notifyResult(1000, true, "1_" + paramString);
    }
  }

  /**
   * Same request as requestTroopMessageNum, for a given list of troops; a null or empty list sends
   * nothing.
   */
  private void requestTroopMessageNums(String[] paramArrayOfString)
  {
    if ((paramArrayOfString == null) || (paramArrayOfString.length == 0))
      return;
    QLog.v(this.logTag, ">>>>>>>>>>getTroopMessageNum troopUinArray length: " + paramArrayOfString.length);
    long[] arrayOfLong = new long[paramArrayOfString.length];
    for (int i = 0; i < paramArrayOfString.length; i++)
    {
      // Each troop is marked unfinished first, so its pushes are cached until its fetch ends.
      this.messageCache.setTroopFinished(paramArrayOfString[i], false);
      arrayOfLong[i] = this.messageCache.getLastSeq(paramArrayOfString[i]);
      QLog.d(this.logTag, "----------getTroopMessageNum troopUinArray[" + i + "]:" + paramArrayOfString[i] + ", lastSeqAry:" + arrayOfLong[i]);
    }
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.GetGroupMsgNum");
    localToServiceMsg.extraData.putStringArray("array_groupuin", paramArrayOfString);
    localToServiceMsg.extraData.putLongArray("lastSeqAry", arrayOfLong);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Sends one GetGroupMsg per troop, in list order.
   */
  private void requestTroopMessages(ArrayList<String> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.size() == 0))
      return;
    QLog.v(this.logTag, ">>>>>>>>>>getTroopMessage");
    for (int i = 0; i < paramArrayList.size(); i++)
    {
      QLog.w(this.logTag, "----------troopUinArray[" + i + "] : " + (String)paramArrayList.get(i));
      requestTroopMessage((String)paramArrayList.get(i));
    }
  }

  /**
   * Clears both fetch flags without taking msgLock.
   */
  private void resetGetMsgFlag()
  {
    QLog.v(this.logTag, "----------resetGetMsgFlag ");
    this.isGettingMsg = false;
    this.hasNewMsg = false;
  }

  /**
   * Same as resetGetMsgFlag, plus the buddy retry counter; used when a fetch fails or its retries
   * run out.
   */
  private void resetRetryCounts()
  {
    QLog.v(this.logTag, "----------resetGetMsgFlag ");
    this.isGettingMsg = false;
    this.hasNewMsg = false;
    this.retryBuddyMsgCount = 0;
  }

  /**
   * Sends one buddy text. The handler rides along as an attribute so the reply and failure
   * handlers can find it. The timeout goes both into extraData, where updateSendFailFlag reads it
   * back, and onto the request itself.
   */
  private void sendBuddyMessageRequest(String paramString1, String paramString2, long paramLong1, long paramLong2, long paramLong3, SendMessageHandler paramSendMessageHandler, int paramInt)
  {
    QLog.v(this.logTag, ">>>>>>>>>>sendBuddyMessage sendType: 0msgSeq: " + paramLong2);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.offlinemsg");
    localToServiceMsg.extraData.putString("uin", paramString1);
    localToServiceMsg.extraData.putString("msgcontent", paramString2);
    localToServiceMsg.extraData.putLong("dbid", paramLong1);
    localToServiceMsg.extraData.putByte("sendType", (byte)0);
    localToServiceMsg.extraData.putLong("timeOut", paramLong3);
    localToServiceMsg.extraData.putLong("msgSeq", paramLong2);
    // busiType is added only for positive values; -1 leaves it out.
    if (paramInt > 0)
      localToServiceMsg.extraData.putInt("busiType", paramInt);
    localToServiceMsg.addAttribute("sendmsgHandler", paramSendMessageHandler);
    localToServiceMsg.setTimeout(paramLong3);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Troop counterpart of sendBuddyMessageRequest, with the same handler and timeout handling.
   */
  private void sendTroopMessageRequest(String paramString1, String paramString2, long paramLong1, long paramLong2, long paramLong3, SendMessageHandler paramSendMessageHandler)
  {
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.SendGroupMsg");
    localToServiceMsg.extraData.putString("groupuin", paramString1);
    localToServiceMsg.extraData.putString("group_msg", paramString2);
    localToServiceMsg.extraData.putLong("dbid", paramLong1);
    localToServiceMsg.extraData.putLong("timeOut", paramLong3);
    localToServiceMsg.extraData.putLong("msgSeq", paramLong2);
    localToServiceMsg.addAttribute("sendmsgHandler", paramSendMessageHandler);
    localToServiceMsg.setTimeout(paramLong3);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private void setGettingMsg(boolean paramBoolean)
  {
    this.isGettingMsg = paramBoolean;
  }

  private void setHasNewMsg(boolean paramBoolean)
  {
    this.hasNewMsg = paramBoolean;
  }

  /**
   * Copies the fragments worth storing into the second list. A single record is kept even when
   * blank. With several, blank ones are dropped unless they start with the 0x14 face marker. trim
   * also strips 0x14, which is why that marker is checked on its own. Example: "hi", a run of
   * spaces, and a string starting with 0x14 keep the first and the last.
   */
  public static void trimSplitMsgList(ArrayList<MessageRecord> paramArrayList1, ArrayList<MessageRecord> paramArrayList2)
  {
    if (paramArrayList1.size() > 1)
    {
      // blank fragments are dropped unless they start with the face marker
      for (MessageRecord localMessageRecord : paramArrayList1)
      {
        if ((localMessageRecord.msg.trim().length() > 0) || ((localMessageRecord.msg.length() > 0) && (localMessageRecord.msg.charAt(0) == '\024')))
          paramArrayList2.add(localMessageRecord);
      }
    }
    else if (paramArrayList1.size() > 0)
    {
      paramArrayList2.addAll(paramArrayList1);
    }
  }

  /**
   * Unregisters push through the app.
   */
  private void unregisterMessagePush()
  {
    QLog.v(this.logTag, "----------unRegisterMessagePush");
    this.app.unregisterPush();
  }

  /**
   * Flags a stored outgoing message as failed, found by db id in the buddy or troop table chosen
   * from the payload. Only requests with a handler that carry the 96000 ms timeout, the value
   * resendBuddyMessage sends with, are flagged.
   */
  private void updateSendFailFlag(Object[] paramArrayOfObject, String paramString)
  {
    String str1 = (String)paramArrayOfObject[0];
    int i = ((Integer)paramArrayOfObject[1]).intValue();
    SendMessageHandler localSendMessageHandler = (SendMessageHandler)paramArrayOfObject[3];
    long l1 = ((Long)paramArrayOfObject[4]).longValue();
    long l2 = ((Long)paramArrayOfObject[5]).longValue();
    if ((l1 == 96000L) && (localSendMessageHandler != null))
    {
      EntityManager localEntityManager = this.app.getEntityManagerFactory(paramString).createEntityManager();
      List localList = localEntityManager.query(MessageRecord.class, MessageRecord.getTableName(str1, i), " _id=?", new String[] { "" + l2 }, null);
      if (localList != null)
      {
        MessageRecord localMessageRecord = (MessageRecord)localList.get(0);
        localMessageRecord.extraflag |= MessageRecordInfo.EXTRA_FLAG_SEND_FAIL;
        this.app.getMessageFacade().updateRecord(localEntityManager, localMessageRecord);
      }
      localEntityManager.commit();
    }
  }

  /**
   * Sends again the buddy messages that were stored as failed because they could not go out (no
   * connection); called when the connection is back.
   */
  public final void resendBuddyMessage()
  {
    // Scans every recent buddy chat (RecentUser type 0) for outgoing rows that carry the send-fail
    // flag.
    EntityManager localEntityManager = this.app.getDefaultEntityManagerFactory().createEntityManager();
    List localList = localEntityManager.query(RecentUser.class, "type=?", new String[] { "0" }, null);
    if (localList != null)
    {
      for (int i = 0; i < localList.size(); i++)
      {
        String str = ((RecentUser)localList.get(i)).uin;
        List localList1 = localEntityManager.query(MessageRecord.class, MessageRecord.getTableName(str, 0), "issend=?", new String[] { "1" }, null);
        if (localList1 == null)
          continue;
        for (int j = 0; j < localList1.size(); j++)
        {
          MessageRecord localMessageRecord = (MessageRecord)localList1.get(j);
          if ((localMessageRecord.extraflag & MessageRecordInfo.EXTRA_FLAG_SEND_FAIL) == 0)
            continue;
          // The flag is cleared and saved before sending. If this send fails again,
          // updateSendFailFlag sets it back, because the 96000 ms timeout is used.
          localMessageRecord.extraflag &= ~MessageRecordInfo.EXTRA_FLAG_SEND_FAIL;
          this.app.getMessageFacade().updateRecord(localEntityManager, localMessageRecord);
          SendMessageHandler localSendMessageHandler = new SendMessageHandler();
          localSendMessageHandler.dbId = localMessageRecord.getId();
          sendBuddyMessageRequest(str, localMessageRecord.msg, localMessageRecord.getId(), localMessageRecord.msgseq, 96000L, localSendMessageHandler, -1);
        }
      }
    }
    localEntityManager.close();
  }

  /**
   * Starts a full fetch with both channel bits and no cookie, subject to the one-fetch guard.
   */
  public final void getC2CMessage()
  {
    getC2CMessage(this.channelAll, (byte[])null);
  }

  @Override
  protected final Class getObserverClass()
  {
    return MessageObserver.class;
  }

  /**
   * Handles a reply with result code 1003 for the commands that can be retried, and returns true.
   * Any other code or command returns false and is left to the caller; buddy and troop sends are
   * not handled here.
   */
  public final boolean handleRetryableError(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg)
  {
    if (paramFromServiceMsg.resultCode == 1003)
    {
      String str = paramFromServiceMsg.serviceCmd;
      if ("MessageSvc.GetMsgV2".equalsIgnoreCase(str))
      {
        handleBuddyMsgTimeOut();
        return true;
      }
      if ("MessageSvc.BatchSetGroupFilter".equalsIgnoreCase(str))
      {
        handleBatchSetGroupFilterError(paramToServiceMsg);
        return true;
      }
      if ("MessageSvc.BatchGetGroupFilter".equalsIgnoreCase(str))
      {
        handleBatchGetGroupFilterError(paramToServiceMsg);
        return true;
      }
      if ("MessageSvc.SetGroupFilter".equalsIgnoreCase(str))
      {
        handleSetGroupFilterError(paramToServiceMsg);
        return true;
      }
      if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(str))
      {
        handleGetTroopMsgNumTimeOut(paramToServiceMsg);
        return true;
      }
      if ("MessageSvc.GetGroupMsg".equalsIgnoreCase(str))
      {
        handleGetTroopMsgTimeOut(paramToServiceMsg);
        return true;
      }
    }
    return false;
  }

  /**
   * Routes a timed-out request by command. Unlike handleError, a timeout of GetMsgV2, of the troop
   * count or of a troop fetch retries before giving up.
   */
  public final void handleTimeOut(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg)
  {
    QLog.v(this.logTag, "<<<<handleTimeOut serviceCmd:" + paramFromServiceMsg.serviceCmd);
    String str = paramFromServiceMsg.serviceCmd;
    if ("MessageSvc.GetMsgV2".equalsIgnoreCase(str))
      handleBuddyMsgTimeOut();
    else if ("MessageSvc.offlinemsg".equalsIgnoreCase(str))
      handleSendC2CError(paramToServiceMsg, paramFromServiceMsg);
    else if ("MessageSvc.SendGroupMsg".equalsIgnoreCase(str))
      handleSendTroopError(paramToServiceMsg, paramFromServiceMsg);
    else if ("MessageSvc.BatchSetGroupFilter".equalsIgnoreCase(str))
      handleBatchSetGroupFilterError(paramToServiceMsg);
    else if ("MessageSvc.BatchGetGroupFilter".equalsIgnoreCase(str))
      handleBatchGetGroupFilterError(paramToServiceMsg);
    else if ("MessageSvc.SetGroupFilter".equalsIgnoreCase(str))
      handleSetGroupFilterError(paramToServiceMsg);
    else if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(str))
      handleGetTroopMsgNumTimeOut(paramToServiceMsg);
    else if ("MessageSvc.GetGroupMsg".equalsIgnoreCase(str))
      handleGetTroopMsgTimeOut(paramToServiceMsg);
  }

  /**
   * Called when a fetch reply arrives. It always clears isGettingMsg, which ends the current
   * fetch, and returns whether a push came meanwhile. hasNewMsg is left set; the next
   * handleMsgGetting clears it.
   */
  public final boolean isNewMsgPending()
  {
    synchronized (this.msgLock)
    {
      QLog.v(this.logTag, "----------handleMsgNew: " + this.hasNewMsg);
      this.isGettingMsg = false;
      boolean bool = this.hasNewMsg;
      if (bool)
        return true;
    }
    return false;
  }

  /**
   * Entry point for service replies. Commands not in serviceCmdMap are ignored. VideoSvc.Send is
   * handled on the calling thread, and every other known command is handed to the executor as a
   * ResponseTask.
   */
  @Override
  public final void onReceive(ToServiceMsg paramToServiceMsg, FromServiceMsg paramFromServiceMsg, Object paramObject)
  {
    QLog.v(this.logTag, "<<<<onReceive success serviceCmd: zzzzzzzzzzzzzzzz:" + paramFromServiceMsg.serviceCmd);
    if (this.serviceCmdMap == null)
    {
      this.serviceCmdMap = new HashMap();
      this.serviceCmdMap.put("MessageSvc.GetMsgV2", "00");
      this.serviceCmdMap.put("MessageSvc.offlinemsg", "00");
      this.serviceCmdMap.put("MessageSvc.DelMsgV2", "00");
      this.serviceCmdMap.put("TransService.ReqOffFilePack", "00");
      this.serviceCmdMap.put("MessageSvc.PushNotify", "00");
      this.serviceCmdMap.put("MessageSvc.SetRoamMsgAllUser", "00");
      this.serviceCmdMap.put("MessageSvc.GetRoamMsgByTime", "00");
      this.serviceCmdMap.put("MessageSvc.DelRoamMsg", "00");
      this.serviceCmdMap.put("MessageSvc.GetGroupMsgNum", "00");
      this.serviceCmdMap.put("MessageSvc.GetGroupMsg", "00");
      this.serviceCmdMap.put("MessageSvc.PushGroupMsg", "00");
      this.serviceCmdMap.put("MessageSvc.SendGroupMsg", "00");
      this.serviceCmdMap.put("MessageSvc.SetGroupFilter", "00");
      this.serviceCmdMap.put("MessageSvc.GetGroupFilter", "00");
      this.serviceCmdMap.put("MessageSvc.BatchSetGroupFilter", "00");
      this.serviceCmdMap.put("MessageSvc.BatchGetGroupFilter", "00");
      this.serviceCmdMap.put("ADMsgSvc.PushMsg", "00");
      this.serviceCmdMap.put("VideoSvc.Send", "00");
    }
    if ((String)this.serviceCmdMap.get(paramFromServiceMsg.serviceCmd) == null)
      return;
    String str = paramFromServiceMsg.serviceCmd;
    if ("VideoSvc.Send".equalsIgnoreCase(str))
    {
      // Result code 1002 takes the timeout path, and any code other than 1000 takes the error
      // path, before the call itself is looked at.
      if (paramFromServiceMsg.resultCode == 1002)
      {
        handleTimeOut(paramToServiceMsg, paramFromServiceMsg);
        return;
      }
      if (paramFromServiceMsg.resultCode != 1000)
      {
        handleError(paramToServiceMsg, paramFromServiceMsg);
        return;
      }
      VideoCallMsg localVideoCallMsg = (VideoCallMsg)paramObject;
      // Same age check as for video messages in handleGetBuddyMessageResp. An unsupported device
      // (bDeviceSupport 1) or an age of 120 or more drops the call without an acknowledgement.
      long l3 = MessageCache.getMessageCorrectTime() - localVideoCallMsg.uDateTime;
      if (VideoController.bDeviceSupport() == 1)
      {
        QLog.d("videomsg", "Discard video m2m message cause device not support");
        return;
      }
      if (l3 >= 120L)
      {
        QLog.d("videomsg", "Discard video m2m message because of time out " + l3 + " s");
        return;
      }
      handleVideoCallMsg(localVideoCallMsg);
      return;
    }
    QLog.v(this.logTag, "<<<<onReceive success serviceCmd: 000000000000000:" + paramFromServiceMsg.serviceCmd);
    // Work for these commands runs on the single executor thread, off the caller's thread.
    this.executor.execute(new ResponseTask(this, paramFromServiceMsg, paramToServiceMsg, str, paramObject));
  }

  /**
   * Alerts the user to a new message. It shows the notification unless suppressed, then vibrates
   * and plays a sound as the account's settings allow, throttled through VibrateSoundStrategy.
   * paramString is the notification payload, used as the throttle key.
   */
  public static void receivedMsgNotification(QQAppInterface paramQQAppInterface, String paramString)
  {
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramQQAppInterface.getBaseApplication());
    Vibrator localVibrator = (Vibrator)paramQQAppInterface.getBaseApplication().getSystemService("vibrator");
    // The vibrate and sound preferences default to on. With a current account, the keys get the
    // account uin appended, and that read replaces the value taken here.
    boolean bool1 = localSharedPreferences.getBoolean(paramQQAppInterface.getBaseApplication().getString(2131361969), true);
    boolean bool2;
    if (paramQQAppInterface.getCurrentAccount() != null)
    {
      String str = "";
      if ((paramQQAppInterface.getCurrentAccount() != null) && (paramQQAppInterface.getCurrentAccountUin() != null))
        str = paramQQAppInterface.getCurrentAccountUin();
      bool2 = localSharedPreferences.getBoolean(paramQQAppInterface.getBaseApplication().getString(2131361967) + str, true);
      bool1 = localSharedPreferences.getBoolean(paramQQAppInterface.getBaseApplication().getString(2131361969) + str, true);
    }
    else
    {
      bool2 = true;
    }
    QQMessageFacade localQQMessageFacade = paramQQAppInterface.getMessageFacade();
    if (localQQMessageFacade == null)
      return;
    QQMessageFacade.Message localMessage = localQQMessageFacade.lastMessage;
    if (localMessage == null)
      return;
    // notificationSuppressed hides only the visible notification; vibration and sound are still
    // decided below.
    if (!paramQQAppInterface.notificationSuppressed)
      paramQQAppInterface.notifyIncomingMessage(localMessage);
    // Ringer mode 0 is AudioManager.RINGER_MODE_SILENT. The visible notification has already been
    // shown, but no vibration or sound follows.
    if (((AudioManager)((BaseApplicationImpl)paramQQAppInterface.getBaseApplication()).getSystemService("audio")).getRingerMode() == 0)
      return;
    VibrateSoundStrategy localVibrateSoundStrategy = VibrateSoundStrategy.getInstance();
    long l = System.currentTimeMillis();
    // vibrate and ring at most once per 3.3 s, per sender or globally
    boolean bool3;
    // In per-sender mode the time is stored on every message, alerted or not, so a steady stream
    // keeps itself quiet. Example: messages at 0, 2000 and 4000 ms from one sender alert only at
    // 0. A null key never alerts.
    if (localVibrateSoundStrategy.perUinMode)
    {
      if (paramString != null)
      {
        Long localLong = (Long)localVibrateSoundStrategy.lastTimeMap.get(paramString);
        bool3 = l - (localLong != null ? localLong.longValue() : 0L) > 3300L;
        localVibrateSoundStrategy.lastTimeMap.put(paramString, Long.valueOf(l));
      }
      else
      {
        bool3 = false;
      }
    }
    else if (l - localVibrateSoundStrategy.lastTime > 3300L)
    {
      // Global mode moves lastTime only when it alerts, so the same three messages alert at 0 and
      // at 4000 ms.
      localVibrateSoundStrategy.lastTime = l;
      bool3 = true;
    }
    else
    {
      bool3 = false;
    }
    if (bool3)
    {
      if (bool1)
        localVibrator.vibrate(VIBRATOR_PATTERN, -1);
      if (bool2)
      {
        // Messages in conversations 9998, 10000 and 9999 use one sound resource; all others use
        // another.
        int i = (!String.valueOf(9998L).equals(localMessage.frienduin)) && (!String.valueOf(10000L).equals(localMessage.frienduin)) && (!String.valueOf(9999L).equals(localMessage.frienduin)) ? 2131099648 : 2131099652;
        ((BaseApplicationImpl)paramQQAppInterface.getBaseApplication()).playNotifySound(i, false);
      }
    }
  }

  /**
   * Stops all message work. Counters and fetch flags are cleared, push is unregistered, the cache
   * is emptied, and the app's notify player is stopped if playing and then dropped.
   */
  public final void release()
  {
    this.retryBatchGetFilterCount = 0;
    this.retryBuddyMsgCount = 0;
    this.retryGroupMsgNumCount = 0;
    this.retryGroupMsgCounts.clear();
    resetGetMsgFlag();
    unregisterMessagePush();
    this.messageCache.clearCache();
    BaseApplicationImpl localBaseApplicationImpl = (BaseApplicationImpl)this.app.getBaseApplication();
    if ((localBaseApplicationImpl.player != null) && (localBaseApplicationImpl.player.isPlaying()))
      localBaseApplicationImpl.player.stop();
    localBaseApplicationImpl.player = null;
  }

  /**
   * Asks how many new messages each allowed troop has, sending the last stored seq of each; an
   * empty list sends nothing. handleGetGroupMsgNum continues from the reply.
   */
  public final void requestTroopMessageNum()
  {
    QLog.v(this.logTag, ">>>>>>>>>>getTroopMessageNum");
    String[] arrayOfString = this.app.getAllowedTroopUins();
    if ((arrayOfString == null) || (arrayOfString.length == 0))
      return;
    QLog.v(this.logTag, ">>>>>>>>>>getTroopMessageNum troopUinArray length: " + arrayOfString.length);
    long[] arrayOfLong = new long[arrayOfString.length];
    for (int i = 0; i < arrayOfString.length; i++)
    {
      this.messageCache.setTroopFinished(arrayOfString[i], false);
      arrayOfLong[i] = this.messageCache.getLastSeq(arrayOfString[i]);
      QLog.d(this.logTag, "----------getTroopMessageNum troopUinArray[" + i + "]:" + arrayOfString[i] + ", lastSeqAry:" + arrayOfLong[i]);
    }
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.GetGroupMsgNum");
    localToServiceMsg.extraData.putStringArray("array_groupuin", arrayOfString);
    localToServiceMsg.extraData.putLongArray("lastSeqAry", arrayOfLong);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Registers for push again through the app.
   */
  public final void resume()
  {
    this.app.sendPushRegister();
  }

  /**
   * Sends a buddy message. With paramBoolean2, a new outgoing record is stored first and its db id
   * is given to the handler; paramBoolean1 decides whether the request goes out now. A record that
   * is stored but not sent carries the send-fail flag for resendBuddyMessage. Without storing, an
   * earlier record is resent by the handler's db id when that id is 0 or more and paramBoolean1 is
   * set.
   */
  public final void sendBuddyMessage(String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, long paramLong1, long paramLong2, SendMessageHandler paramSendMessageHandler, int paramInt)
  {
    if (paramBoolean2)
    {
      MessageRecord localMessageRecord = new MessageRecord();
      // The record time is the corrected clock truncated to int.
      localMessageRecord.init(Long.valueOf(this.app.uin), Long.valueOf(paramString1), Long.valueOf(this.app.uin), paramString2, (int)MessageCache.getMessageCorrectTime(), 0, 0, paramLong1);
      localMessageRecord.issend = true;
      localMessageRecord.isread = true;
      if (!paramBoolean1)
        localMessageRecord.extraflag = MessageRecordInfo.EXTRA_FLAG_SEND_FAIL;
      long l = this.app.getMessageFacade().saveMessages(new MessageRecord[] { localMessageRecord }, this.app.uin);
      // The handler gets the db id even when the message is not sent now, so a later call without
      // storing can resend it.
      if (paramSendMessageHandler != null)
        paramSendMessageHandler.dbId = l;
      if (paramBoolean1)
        sendBuddyMessageRequest(paramString1, paramString2, l, paramLong1, paramLong2, paramSendMessageHandler, paramInt);
    }
    else if (paramSendMessageHandler != null)
    {
      // A db id below 0 sends nothing.
      long l = paramSendMessageHandler.dbId;
      if ((l >= 0L) && (paramBoolean1))
        sendBuddyMessageRequest(paramString1, paramString2, l, paramLong1, paramLong2, paramSendMessageHandler, paramInt);
    }
  }

  /**
   * Sends a picture to a buddy as binary content, with no stored record (db id -1), no handler and
   * a fixed 30 s timeout. A failure is still reported as 3001, but no row is flagged.
   */
  public final void sendBuddyMessagePic(String paramString, byte[] paramArrayOfByte, long paramLong)
  {
    QLog.v(this.logTag, ">>>>>>>>>>sendBuddyMessagePic sendType: 0msgSeq: " + paramLong);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.offlinemsg");
    localToServiceMsg.extraData.putString("uin", paramString);
    localToServiceMsg.extraData.putByteArray("msgcontent", paramArrayOfByte);
    localToServiceMsg.extraData.putLong("dbid", -1L);
    localToServiceMsg.extraData.putByte("sendType", (byte)0);
    localToServiceMsg.extraData.putLong("timeOut", 30000L);
    localToServiceMsg.extraData.putLong("msgSeq", paramLong);
    localToServiceMsg.extraData.putByte("binaryPic", (byte)1);
    localToServiceMsg.addAttribute("sendmsgHandler", null);
    localToServiceMsg.setTimeout(30000L);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Troop counterpart of sendBuddyMessage. It stores the record in troop form (init gets 1 where
   * the buddy path passes 0) and has no business type.
   */
  public final void sendTroopMessage(String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, long paramLong1, long paramLong2, SendMessageHandler paramSendMessageHandler)
  {
    QLog.v(this.logTag, ">>>>>>>>>>sendTroopMessage");
    if (paramBoolean2)
    {
      MessageRecord localMessageRecord = new MessageRecord();
      localMessageRecord.init(Long.valueOf(this.app.uin), Long.valueOf(paramString1), Long.valueOf(this.app.uin), paramString2, (int)MessageCache.getMessageCorrectTime(), 0, 1, paramLong1);
      localMessageRecord.issend = true;
      localMessageRecord.isread = true;
      if (!paramBoolean1)
        localMessageRecord.extraflag = MessageRecordInfo.EXTRA_FLAG_SEND_FAIL;
      long l = this.app.getMessageFacade().saveMessages(new MessageRecord[] { localMessageRecord }, this.app.uin);
      if (paramSendMessageHandler != null)
        paramSendMessageHandler.dbId = l;
      if (paramBoolean1)
        sendTroopMessageRequest(paramString1, paramString2, l, paramLong1, paramLong2, paramSendMessageHandler);
    }
    else if (paramSendMessageHandler != null)
    {
      long l = paramSendMessageHandler.dbId;
      if ((l >= 0L) && (paramBoolean1))
        sendTroopMessageRequest(paramString1, paramString2, l, paramLong1, paramLong2, paramSendMessageHandler);
    }
  }

  /**
   * Sends a troop picture message without a stored record or handler, taking the current value of
   * the shared MobileQQService.seq counter and then incrementing it.
   */
  public final void sendTroopMessageForPic(String paramString1, String paramString2)
  {
    QLog.v(this.logTag, ">>>>>>>>>>sendTroopMessageForPic");
    sendTroopMessageRequest(paramString1, paramString2, -1L, MobileQQService.seq++, 30000L, null);
  }

  /**
   * Sends a troop voice message with grouptype 1, the play time read from the .amr file at
   * paramString4, and the troop code. It has no timeout, no handler and no stored record.
   */
  public final void sendTroopMessageForPtt(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    QLog.v(this.logTag, ">>>>>>>>>>sendTroopMessageForPtt groupUin:" + paramString1 + " groupCode: " + paramString2);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.SendGroupMsg");
    localToServiceMsg.extraData.putString("groupuin", paramString1);
    localToServiceMsg.extraData.putString("group_msg", paramString3);
    localToServiceMsg.extraData.putInt("grouptype", 1);
    localToServiceMsg.extraData.putInt("grouppttime", Recorder.getAmrFilePlayTime(paramString4));
    localToServiceMsg.extraData.putString("groupcode", paramString2);
    localToServiceMsg.extraData.putLong("msgSeq", MobileQQService.seq++);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Shields or unshields one troop; the shield flag is read back by both result handlers.
   */
  public final void setGroupFilter(String paramString, boolean paramBoolean)
  {
    QLog.v(this.logTag, ">>>>>>>>>>setGroupFilter: " + paramString + " bShield: " + paramBoolean);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.SetGroupFilter");
    localToServiceMsg.extraData.putString("groupuin", paramString);
    localToServiceMsg.extraData.putBoolean("shield", paramBoolean);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Sets the roaming option for all users, with the fixed type 1 and value 1.
   */
  public final void setRoamMsgAllUser()
  {
    QLog.v(this.logTag, ">>>>>>>>>>setRoamMsgAllUser shtype: " + 1 + "cvalue:" + 1);
    ToServiceMsg localToServiceMsg = new ToServiceMsg("mobileqq.kddi.service", this.app.uin, "MessageSvc.SetRoamMsgAllUser");
    localToServiceMsg.extraData.putShort("shType", (short)1);
    localToServiceMsg.extraData.putByte("cValue", (byte)1);
    try
    {
      this.app.serviceHelper.sendMsg(localToServiceMsg);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
