/*
 * Encodes outgoing AccostSvc requests into UniPacket calls on the AccostObj servant, and decodes
 * their replies and the server pushes. encodeRequest picks a builder by serviceCmd, and each
 * builder stamps a ReqHeader whose lMID comes from createUserId. onResponse routes each reply to
 * its decoding step, then passes it to the request's action listener. Blacklist fetches page
 * themselves: decodeGetBlackList gives each listed uin groupid -1002 and asks for the next page
 * until lNextMid is -1, and handleSvrMsg ignores pushes from senders with that groupid. Stored
 * pushes go through the message facade and are acknowledged with a CMD_SVR_Msg reply sent through
 * the helper given to setServiceHelper.
 */
package com.tencent.qq.kddi.service.accost;

import AccostSvc.ClientMsg;
import AccostSvc.Msg;
import AccostSvc.MsgItem;
import AccostSvc.PengYouInfo;
import AccostSvc.ReqDeleteBlackList;
import AccostSvc.ReqGetBlackList;
import AccostSvc.ReqHeader;
import AccostSvc.ReqInsertBlackList;
import AccostSvc.RespClientMsg;
import AccostSvc.RespDeleteBlackList;
import AccostSvc.RespGetBlackList;
import AccostSvc.RespHeader;
import AccostSvc.RespInsertBlackList;
import AccostSvc.RespSvrMsg;
import AccostSvc.RichMsg;
import AccostSvc.SvrMsg;
import AccostSvc.UserInfo;

import ActionMsg.MsgBody;

import QQService.PushCardMsg;
import QQService.PushType;
import QQService.PushVoteIncreaseInfo;
import QQService.Visitor;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.common.app.BaseProtocolCoder;
import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qphone.lbs.QLBSNotification;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.MessageHandler;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.message.EmoWindow;
import com.tencent.qq.kddi.service.message.remote.MessageRecordInfo;
import com.tencent.qq.kddi.service.message.storage.StorageMessage;
import com.tencent.qq.kddi.service.storageutil.StorageManager;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.utils.SendMessageHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.VoteNotifyTask;

public class AccostService extends BaseProtocolCoder implements QLBSNotification {
	private static final String TAG = "Accost";

	public static final String AUTHORIZATION_NAME = "YOUR_AUTHORIZATION_NAME";
	public static final String AUTHORIZATION_PASSWORD = "YOUR_AUTHORIZATION_PASSWORD";

	public static final int shVersion = 0;

	/**
	 * Returned by getCmdPrefix; every serviceCmd this class builds or matches begins with this
	 * prefix.
	 */
	private static String[] cmdprefix = { "AccostSvc" };

	public QQAppInterface appInterface;

	/**
	 * Stays null until setServiceHelper is called; while it is null, the acknowledgements built in
	 * handleSvrMsg and sendToService are not sent.
	 */
	private BaseServiceHelper serviceHelper;

	public AccostService(QQAppInterface ai) {
		this.appInterface = ai;
	}

	protected static final String PORTRAIT_TEA_KEY = "YOUR_PORTRAIT_TEA_KEY";
	public static final int TIMEOUT = 1000 * 3;

	protected static final String FILE_UPLOAD_SERVER_URL = "http://203.0.113.10:8080/mmu/0";
	protected static final String FILE_DOWNLOAD_URL = "http://203.0.113.10:8080/mmd/0";

	/**
	 * Builds a CMD_CLT_Msg request from the extras on toServiceMsg and always returns true. The
	 * RichMsg carries two items. The first holds the text, converted by EmoWindow.decodeEmo, under
	 * the caller's cType. The second is a type 10 item holding a UTF-8 JCE encoding of the
	 * sender's PengYouInfo, the layout handleSvrMsg reads from incoming type 0x5 pushes. A null
	 * nickname or head URL is sent as an empty string. The uin must parse as a long, or
	 * Long.parseLong throws.
	 */
	private static boolean handleClientMsg(ToServiceMsg toServiceMsg,
			UniPacket pack) {
		ReqHeader stHeader = new ReqHeader();
		stHeader.shVersion = shVersion;
		stHeader.lMID = createUserId(Long.parseLong(toServiceMsg.uin));
		stHeader.iAppID = AppSetting.APP_ID;

		long uto = toServiceMsg.extraData.getLong("to");
		String txt = toServiceMsg.extraData.getString("msg");
		boolean bHello = toServiceMsg.extraData.getBoolean("hello");
		byte cType = toServiceMsg.extraData.getByte("cType");
		String pyNickname = toServiceMsg.extraData.getString("pyNickname");
		if (pyNickname == null) {
			pyNickname = "";
		}
		String pyHeadUrl = toServiceMsg.extraData.getString("pyHeadUrl");
		String strDescription = toServiceMsg.extraData
				.getString("strDescription");
		byte CltActionType = toServiceMsg.extraData.getByte("CltActionType");
		byte[] vecCltActionInfo = toServiceMsg.extraData
				.getByteArray("vecCltActionInfo");
		byte[] txtBytes = EmoWindow.decodeEmo(txt);
		long msgseq = toServiceMsg.extraData.getLong("msgSeq");
		long timeOut = toServiceMsg.extraData.getLong("timeOut");
		MsgItem item1 = new MsgItem(cType, txtBytes);
		ArrayList<MsgItem> VecMsg = new ArrayList<MsgItem>();
		VecMsg.add(item1);
		// PengYouInfo is serialized on its own with UTF-8, so that its bytes can travel as the
		// content of the type 10 item.
		PengYouInfo myInfo = new PengYouInfo(pyNickname,
				pyHeadUrl == null ? "" : pyHeadUrl, strDescription);
		JceOutputStream jceOutputStream = new JceOutputStream();
		jceOutputStream.setServerEncoding("utf-8");
		myInfo.writeTo(jceOutputStream);
		MsgItem item2 = new MsgItem((byte) 10, jceOutputStream.toByteArray());
		VecMsg.add(item2);
		UserInfo userInfo = new UserInfo();
		RichMsg stRichMsg = new RichMsg(VecMsg, "", userInfo);

		// The Msg is filled with type 5, the send time in milliseconds, the sender uin, the
		// receiver uin, the send time in seconds, 1 for a greeting and 2 otherwise, and then the
		// serialized RichMsg.
		Msg stMsg = new Msg((short) 5, System.currentTimeMillis(),
				Long.valueOf(toServiceMsg.uin).longValue(), uto,
				(int) (System.currentTimeMillis() / 1000L), bHello ? 1 : 2,
				stRichMsg.toByteArray());
		ClientMsg clientMsg = new ClientMsg(stHeader, stMsg);
		pack.setServantName("AccostObj");
		pack.setFuncName("CMD_CLT_Msg");
		pack.put("ClientMsg", clientMsg);
		// The timeout comes from the caller's timeOut extra. handleSendLBSMessageErr later
		// compares that same extra with 96000 to decide whether to mark the stored message as
		// failed.
		toServiceMsg.setTimeout(timeOut);
		toServiceMsg.serviceCmd = "AccostSvc.ClientMsg";

		if (cType == 3) {
			String parameter = TransfileUtile.makeTransFileProtocolData(
					new String(item2.MsgContent), 0, 1, false);
			parameter.getBytes();
		} else if (cType == 4) {
			String parameter = TransfileUtile.makeTransFileProtocolData(
					new String(item2.MsgContent), 0, 2, false);
			parameter.getBytes();
		}
		return true;
	}

	/**
	 * Wraps the one uin from the insertUin extra in a one-element list for CMD_INSERT_BlackList,
	 * with a 10 second timeout. A missing or non-numeric extra makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private static boolean handleInsertBlackList(ToServiceMsg toServiceMsg,
			UniPacket pack) {
		ReqHeader stHeader = new ReqHeader();
		stHeader.shVersion = shVersion;
		stHeader.lMID = createUserId(Long.parseLong(toServiceMsg.uin));
		stHeader.iAppID = AppSetting.APP_ID;

		String insertUin = toServiceMsg.extraData.getString("insertUin");
		ArrayList<Long> vBlackListUin = new ArrayList<Long>();
		vBlackListUin.add(Long.valueOf(insertUin));
		ReqInsertBlackList reqInsertBlackList = new ReqInsertBlackList(
				stHeader, vBlackListUin);
		pack.setServantName("AccostObj");
		pack.setFuncName("CMD_INSERT_BlackList");
		pack.put("ReqInsertBlackList", reqInsertBlackList);
		toServiceMsg.setTimeout(10000);
		toServiceMsg.serviceCmd = "AccostSvc.ReqInsertBlackList";

		return true;
	}

	/**
	 * Mirrors handleInsertBlackList for CMD_DELETE_BlackList, taking the uin from the deleteUin
	 * extra; a missing or non-numeric value also throws here.
	 */
	private static boolean handleDeleteBlackList(ToServiceMsg toServiceMsg,
			UniPacket pack) {
		ReqHeader stHeader = new ReqHeader();
		stHeader.shVersion = shVersion;
		stHeader.lMID = createUserId(Long.parseLong(toServiceMsg.uin));
		stHeader.iAppID = AppSetting.APP_ID;

		String deleteUin = toServiceMsg.extraData.getString("deleteUin");
		ArrayList<Long> vBlackListUin = new ArrayList<Long>();
		vBlackListUin.add(Long.valueOf(deleteUin));
		ReqDeleteBlackList reqInsertBlackList = new ReqDeleteBlackList(
				stHeader, vBlackListUin);
		pack.setServantName("AccostObj");
		pack.setFuncName("CMD_DELETE_BlackList");
		pack.put("ReqDeleteBlackList", reqInsertBlackList);
		toServiceMsg.setTimeout(10000);
		toServiceMsg.serviceCmd = "AccostSvc.ReqDeleteBlackList";

		return true;
	}

	// Builds the MID from the uin by clearing its two highest bytes.
	private static long createUserId(long uin) {
		// The uin is written as 8 big-endian bytes, bytes 0 and 1 are zeroed, and the result is
		// read back, which equals uin & 0xFFFFFFFFFFFFL. So 10000 stays 10000, while -1 becomes
		// 281474976710655. If the catch were reached, 0 would be returned.
		long id = 0;

		ByteArrayOutputStream b = new ByteArrayOutputStream(8);
		DataOutputStream out = new DataOutputStream(b);
		try {
			out.writeLong(uin);
			byte[] bb = b.toByteArray();
			bb[0] = 0;
			bb[1] = 0;

			ByteArrayInputStream buf = new ByteArrayInputStream(bb);
			DataInputStream in = new DataInputStream(buf);

			id = in.readLong();
		} catch (IOException e) {
		}
		return id;
	}

	/**
	 * Requests one blacklist page starting at lNextMid. A negative start returns false, so nothing
	 * is encoded for it.
	 */
	private static boolean handleGetBlackList(ToServiceMsg toServiceMsg,
			UniPacket pack) {
		ReqHeader stHeader = new ReqHeader();
		stHeader.shVersion = shVersion;
		stHeader.lMID = createUserId(Long.parseLong(toServiceMsg.uin));
		stHeader.iAppID = AppSetting.APP_ID;

		long lNextMid = toServiceMsg.extraData.getLong("lNextMid");
		if (lNextMid < 0) {
			return false;
		}

		ReqGetBlackList reqGetBlackList = new ReqGetBlackList(stHeader,
				lNextMid, 1);
		pack.setServantName("AccostObj");
		pack.setFuncName("CMD_GET_BlackList");
		pack.put("ReqGetBlackList", reqGetBlackList);
		toServiceMsg.setTimeout(10000);
		toServiceMsg.serviceCmd = "AccostSvc.ReqGetBlackList";
		return true;
	}

	@Override
	public final boolean encodeRequest(ToServiceMsg toServiceMsg, UniPacket pack) {
		if (toServiceMsg.serviceCmd.equals("AccostSvc.ClientMsg")) {
			return handleClientMsg(toServiceMsg, pack);
		} else if (toServiceMsg.serviceCmd.equals("AccostSvc.ReqInsertBlackList")) {
			return handleInsertBlackList(toServiceMsg, pack);
		} else if (toServiceMsg.serviceCmd.equals("AccostSvc.ReqGetBlackList")) {
			return handleGetBlackList(toServiceMsg, pack);
		} else if (toServiceMsg.serviceCmd.equals("AccostSvc.ReqDeleteBlackList")) {
			return handleDeleteBlackList(toServiceMsg, pack);
		}
		return false;
	}

	/**
	 * Copies insertUin from the request's extras onto the reply so the listener can tell which uin
	 * it concerns. Success is set only when the reply header's eReplyCode is 0. onResponse
	 * performs the same steps inline.
	 */
	private static void decodeInsertBlackList(FromServiceMsg fromServiceMsg,
			ToServiceMsg toServiceMsg) {
		RespInsertBlackList resp = (RespInsertBlackList) decodePacket(
				fromServiceMsg.getWupBuffer(), "RespInsertBlackList",
				new RespInsertBlackList());
		fromServiceMsg.extraData.putString("insertUin",
				toServiceMsg.extraData.getString("insertUin"));
		if (resp.stHeader.eReplyCode == 0)
			fromServiceMsg.setMsgSuccess();
		else {
			fromServiceMsg.setMsgFail();
		}
		QLog.v("jdoe", "CMD_REQINSERTBLACKLIST " + resp.stHeader.strResult);
	}

	/**
	 * Stores each uin of a blacklist page as a Friends row with groupid -1002. A missing row is
	 * created, and an existing row is changed only when isFriend() is false, so friends keep their
	 * group. handleSvrMsg ignores pushes from senders whose row has that groupid.
	 */
	private void decodeGetBlackList(FromServiceMsg fromServiceMsg,
			ToServiceMsg toServiceMsg) {
		RespGetBlackList resp = (RespGetBlackList) decodePacket(
				fromServiceMsg.getWupBuffer(), "RespGetBlackList",
				new RespGetBlackList());
		if (resp.stHeader.eReplyCode == 0) {

			int size = resp.vBlackListUin.size();
			if (size > 0) {
				// The entity manager is opened only for a non-empty page, and closed after the
				// loop.
				EntityManager em = appInterface.getEntityManagerFactory(
						toServiceMsg.uin).createEntityManager();
				for (int i = 0; i < size; i++) {
					long uin = resp.vBlackListUin.get(i);
					Friends friends = (Friends) em.find(Friends.class,
							String.valueOf(uin));
					if (friends == null) {
						friends = new Friends();
						friends.uin = String.valueOf(uin);
						friends.groupid = -1002;
						em.persist(friends, false);
					} else {
						if (!friends.isFriend()) {
							friends.groupid = -1002;
							em.update(friends);
						}
					}
					QLog.v("jdoe", "CMD_REQGETBLACKLIST  ----  " + friends.uin);
				}
				em.close();
			}

			// Any lNextMid other than -1 requests the next page through AccostUtil.getBlackList
			// and returns at once, so this method sets no success or failure on that reply. Only
			// the page answered with -1 is marked successful. For example, pages answered with 500
			// and then -1 give one extra request and one success.
			if (resp.lNextMid != -1) {

				AccostUtil.getBlackList(appInterface.getServiceHelper(),
						appInterface.getCurrentUin(), resp.lNextMid);
				return;
			} else {
				fromServiceMsg.setMsgSuccess();
			}

		} else {
			fromServiceMsg.setMsgFail();
		}
		QLog.v("jdoe", "CMD_REQGETBLACKLIST " + resp.stHeader.strResult);
	}

	/**
	 * Mirrors decodeInsertBlackList for deletions, copying deleteUin onto the reply before setting
	 * success or failure from eReplyCode.
	 */
	private static void decodeDeleteBlackList(FromServiceMsg fromServiceMsg,
			ToServiceMsg toServiceMsg) {
		RespDeleteBlackList resp = (RespDeleteBlackList) decodePacket(
				fromServiceMsg.getWupBuffer(), "RespDeleteBlackList",
				new RespDeleteBlackList());
		fromServiceMsg.extraData.putString("deleteUin",
				toServiceMsg.extraData.getString("deleteUin"));
		if (resp.stHeader.eReplyCode == 0)
			fromServiceMsg.setMsgSuccess();
		else {
			fromServiceMsg.setMsgFail();
		}
		QLog.v("jdoe", "CMD_REQDELETEBLACKLIST " + resp.stHeader.strResult);
	}

	@Override
	public final void onResponse(ToServiceMsg toServiceMsg,
			FromServiceMsg fromServiceMsg) {
		if ("AccostSvc.ClientMsg".equals(fromServiceMsg.serviceCmd)) {
			// The handler is marked responded and its timer stopped before decoding. This keeps
			// handleSendLBSMessageErr from flagging the stored message as failed if an error or
			// timeout is reported later.
			SendMessageHandler sendmsgHandler = (SendMessageHandler) toServiceMsg
					.getAttribute("sendmsgHandler");
			if (sendmsgHandler != null) {
				QLog.v("asmith", "CMD_CLIENT_MSG handle");
				sendmsgHandler.responded = true;
				sendmsgHandler.stopTimer();
				sendmsgHandler.timer = null;
			}
			RespClientMsg result = (RespClientMsg) decodePacket(
					fromServiceMsg.getWupBuffer(), "RespClientMsg",
					new RespClientMsg());

			// A client-message reply is marked successful without checking its header. The decoded
			// RespClientMsg is left in the attributes under result for the listener.
			fromServiceMsg.setMsgSuccess();
			fromServiceMsg.getAttributes().put("result", result);
		} else if ("AccostSvc.ReqInsertBlackList"
				.equals(fromServiceMsg.serviceCmd)) {
			RespInsertBlackList resp = (RespInsertBlackList) decodePacket(
					fromServiceMsg.getWupBuffer(), "RespInsertBlackList",
					new RespInsertBlackList());
			fromServiceMsg.extraData.putString("insertUin",
					toServiceMsg.extraData.getString("insertUin"));
			if (resp.stHeader.eReplyCode == 0)
				fromServiceMsg.setMsgSuccess();
			else {
				fromServiceMsg.setMsgFail();
			}
			QLog.v("jdoe", "CMD_REQINSERTBLACKLIST " + resp.stHeader.strResult);
		} else if ("AccostSvc.ReqGetBlackList"
				.equals(fromServiceMsg.serviceCmd)) {
			// Paging and the Friends updates happen in decodeGetBlackList.
			decodeGetBlackList(fromServiceMsg, toServiceMsg);
		} else if ("AccostSvc.ReqDeleteBlackList"
				.equals(fromServiceMsg.serviceCmd)) {
			RespDeleteBlackList resp = (RespDeleteBlackList) decodePacket(
					fromServiceMsg.getWupBuffer(), "RespDeleteBlackList",
					new RespDeleteBlackList());
			fromServiceMsg.extraData.putString("deleteUin",
					toServiceMsg.extraData.getString("deleteUin"));
			if (resp.stHeader.eReplyCode == 0)
				fromServiceMsg.setMsgSuccess();
			else {
				fromServiceMsg.setMsgFail();
			}
			QLog.v("jdoe", "CMD_REQDELETEBLACKLIST " + resp.stHeader.strResult);
		} else if ("AccostSvc.SvrMsg".equals(fromServiceMsg.serviceCmd)) {
			// handleSvrMsg also reports to the listener itself, so for a push the listener is
			// called once there and once more below.
			handleSvrMsg(toServiceMsg, fromServiceMsg);
		}

		try {
			toServiceMsg.actionListener.onActionResult(fromServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the stored outgoing message as failed by setting its extraflag to
	 * EXTRA_FLAG_SEND_FAIL. This happens only when the request used a timeOut of exactly 96000,
	 * carries a SendMessageHandler, and no reply has set responded yet. The row is found by its
	 * dbid extra in the type 1001 table for the to uin; a missing or negative dbid (default -1)
	 * updates nothing.
	 */
	private static void handleSendLBSMessageErr(ToServiceMsg toServiceMsg) {
		SendMessageHandler handler = (SendMessageHandler) toServiceMsg
				.getAttribute("sendmsgHandler");
		if ((toServiceMsg.extraData.getLong("timeOut") == 96000L)
				&& (handler != null) && (handler.responded != true)) {
			StorageMessage storageMsg = new StorageMessage();
			ContentValues value = new ContentValues();
			value.put("extraflag",
					MessageRecordInfo.EXTRA_FLAG_SEND_FAIL);
			long dbid = toServiceMsg.extraData.getLong("dbid", -1);
			String friendUin = "" + toServiceMsg.extraData.getLong("to");
			if (dbid >= 0L) {
				StorageManager.instance().updateRows(
						storageMsg,
						StorageMessage.getDBTableName(friendUin, 1001),
						value, " _id=?", new String[] { "" + dbid });
			}
		}
	}

	@Override
	public final void onRequestError(ToServiceMsg toServiceMsg, int i,
			String errStr) {
		if ("AccostSvc.ClientMsg".equals(toServiceMsg.serviceCmd)) {
			handleSendLBSMessageErr(toServiceMsg);
		}
		try {
			FromServiceMsg resp = new FromServiceMsg(toServiceMsg.uin,
					toServiceMsg.serviceCmd);
			resp.setBusinessFail(i, i, errStr);
			toServiceMsg.actionListener.onActionResult(resp);
		} catch (RemoteException e) {
		}
	}

	@Override
	public final void onRequestTimeout(ToServiceMsg toServiceMsg) {
		if ("AccostSvc.ClientMsg".equals(toServiceMsg.serviceCmd)) {
			handleSendLBSMessageErr(toServiceMsg);
		}

		try {
			FromServiceMsg resp = new FromServiceMsg(toServiceMsg.uin,
					toServiceMsg.serviceCmd);
			resp.setBusinessFail(1002, 1002, "");
			toServiceMsg.actionListener.onActionResult(resp);
		} catch (RemoteException e) {
		}
	}

	@Override
	public final String[] getCmdPrefix() {
		return cmdprefix;
	}

	@Override
	public void onLocationNotification(int i) {

	}

	/**
	 * Does nothing, as do the two callbacks after it; this class handles replies in onResponse and
	 * failures in onRequestError and onRequestTimeout.
	 */
	@Override
	public void onResponseSucc(ToServiceMsg arg0, FromServiceMsg arg1) {

	}

	@Override
	public void onTimeout(ToServiceMsg arg0) {

	}

	@Override
	public void onResponseError(FromServiceMsg arg0, int arg1, String arg2) {

	}

	@Override
	public void onSendMsgError(ToServiceMsg arg0, int arg1, String arg2) {

	}

	/**
	 * Handles a server push in four steps: it decides whether to ignore the sender, stores what
	 * the push carries, tells the request's listener, then acknowledges the push. The
	 * acknowledgement is sent when the push was ignored, when it was dropped as a resend, when its
	 * type is unhandled, and when parsing failed in case 0x9.
	 */
	private void handleSvrMsg(ToServiceMsg reqMsg, FromServiceMsg fromServiceMsg) {
		SvrMsg pushData = (SvrMsg) decodePacket(fromServiceMsg.getWupBuffer(),
				"SvrMsg", new SvrMsg());

		boolean ignore = false;
		EntityManager em = appInterface.getEntityManagerFactory(reqMsg.uin)
				.createEntityManager();
		{
			// A sender is ignored only when a Friends row exists with groupid -1002, the value
			// decodeGetBlackList writes for listed uins. The result also reaches the listener as
			// bIngnoreNotify.
			Friends f = (Friends) em.find(Friends.class,
					String.valueOf(pushData.stMsg.lFromMID));
			if (f == null || f.groupid != -1002) {
				ignore = false;
			} else {
				ignore = true;
			}
		}
		if (!ignore) {
			QLog.d("LBS push message:" + pushData);
			switch (pushData.stMsg.shMsgType) {
			// Type 0x9 pushes are scanned for cType -56 items holding a PushCardMsg. Only
			// vote-increase cards with a positive iIncrement produce a message. Any exception in
			// this case is logged and swallowed, so the acknowledgement below still goes out.
			case 0x9: {
				try {
					QLog.d("accost",
							"push msg hex: "
									+ HexUtil
											.bytes2HexStr(pushData.stMsg.strMsg));
					JceInputStream jis = new JceInputStream(
							pushData.stMsg.strMsg);
					jis.setServerEncoding("utf-8");
					RichMsg richMsg = new RichMsg();
					richMsg.readFrom(jis);

					ArrayList<MsgItem> items = richMsg.VecMsg;
					int l = items.size();
					for (int i = 0; i < l; i++) {
						MsgItem item = items.get(i);
						String content = new String(item.MsgContent);
						if (-56 == item.cType) {
							jis = new JceInputStream(item.MsgContent);
							jis.setServerEncoding("utf-8");
							PushCardMsg pushCardMsg = new PushCardMsg();
							pushCardMsg.readFrom(jis);
							if (PushType.PUSH_TYPE_VOTE_INCR.value() == pushCardMsg.ePushType) {
								jis = new JceInputStream(pushCardMsg.vPushInfo);
								jis.setServerEncoding("utf-8");
								PushVoteIncreaseInfo pushInfo = new PushVoteIncreaseInfo();
								pushInfo.readFrom(jis);
								if (pushInfo.iIncrement > 0) {
									ArrayList<Visitor> voters = pushInfo
											.getVVoterList();
									// The first voter in the list is the one named in the text and
									// used as senderuin.
									Visitor lastVoter = voters.get(0);

									QLog.d("messycode", "strNick byte: "
											+ HexUtil.bytes2HexStr(lastVoter
													.getVecNick()));

									MessageRecord mr = new MessageRecord();
									// The record is filed under the fixed uin 9996 with istroop 0,
									// and extraflag holds the increment count.
									mr.frienduin = "9996";
									mr.istroop = 0;
									mr.senderuin = String.valueOf(lastVoter
											.getLUIN());
									mr.extraflag = pushInfo.iIncrement;
									mr.time = System.currentTimeMillis() / 1000;

									new VoteNotifyTask(this,
											pushInfo.iIncrement, voters)
											.start();

									QLog.d("accost", "vote push. Last voter info: "
											+ lastVoter.toString());

									// Nick bytes are decoded as UTF-8; a blank result falls back
									// to the voter's uin.
									String nick = new String(
											lastVoter.getVecNick(), "UTF8");
									if (0 == nick.trim().length()) {
										nick = String.valueOf(lastVoter.getLUIN());
									}

									// An increment of exactly 1 uses the first tip, which takes
									// only the nick. Larger increments use the second tip with the
									// nick and the count; for example, 3 fills in both the nick
									// and 3.
									if (1 == pushInfo.iIncrement) {
										mr.msg = String
												.format(appInterface
														.getBaseApplication()
														.getApplicationContext()
														.getString(
																R.string.msg_sys_vote_tip_1),
														nick);
									} else {
										mr.msg = String
												.format(appInterface
														.getBaseApplication()
														.getApplicationContext()
														.getString(
																R.string.msg_sys_vote_tip_2),
														nick, pushInfo.iIncrement);
									}

									QLog.d("accost", "add push vote msg. mr:" + mr.toString());
									QQMessageFacade facade = appInterface
											.getMessageFacade();
									facade.addMessages(new MessageRecord[] { mr },
											reqMsg.uin);
									MessageHandler.receivedMsgNotification(
											appInterface, "0_"
													+ String.valueOf(pushData.stMsg.lFromMID));
								}

								QLog.d("accost", "ctype:");
							}
						}
					}
				} catch (Exception e) {
					QLog.d("accost", e.toString());
				}
				break;
			}
			case 0x5: {
				boolean isDropped = false;
				// A resent message is dropped when a row from the sender with the same shmsgseq
				// already exists in the type 1001 table it is stored in (9999 for a greeting). A
				// null cursor counts as not found.
				if (pushData.bResend == 1) {
					String fraUin = String.valueOf(pushData.stMsg.lFromMID);
					String seqIdArgs[] = { fraUin,
							String.valueOf(pushData.stMsg.uMsgID) };
					int tp = 1001;
					Cursor c = em.query(MessageRecord.getTableName(pushData.stMsg.eAccostType == 1 ? "9999" : fraUin, tp),
							"senderuin=? and shmsgseq=?", seqIdArgs, null);
					if (c != null) {
						int count = c.getCount();
						c.close();
						if (count > 0) {
							isDropped = true;
						}
					}
				}
				// Each MsgItem fills the slot of mrs at its own index.
				if (!isDropped) {
					JceInputStream jis = new JceInputStream(
							pushData.stMsg.strMsg);
					jis.setServerEncoding("utf-8");
					RichMsg richMsg = new RichMsg();
					richMsg.readFrom(jis);

					ArrayList<MsgItem> items = richMsg.VecMsg;
					int l = items.size();

					// Items that leave msg null are skipped by continue: type 10 profile items,
					// type 15, and any unlisted type. Their slot in mrs stays null and is passed
					// to addMessages that way.
					MessageRecord[] mrs = new MessageRecord[l];
					for (int i = 0; i < l; i++) {
						MessageRecord mr = null;

						MsgItem item = items.get(i);
						String content = new String(item.MsgContent);

						// frienduin and senderuin both start as the sender. time and shmsgseq come
						// from the push, and shmsgseq is the value the resend check above matches.
						mr = new MessageRecord();
						mr.selfuin = reqMsg.uin;
						mr.frienduin = String.valueOf(pushData.stMsg.lFromMID);
						mr.senderuin = mr.frienduin;
						mr.time = pushData.stMsg.iMsgTime;
						mr.shmsgseq = pushData.stMsg.uMsgID;

						switch (item.cType) {
						case 1: {
							try {
								// If UTF-8 were unsupported, the raw content would be kept.
								content = new String(EmoWindow
										.encodeEmo(item.MsgContent), "utf-8");
							} catch (UnsupportedEncodingException e1) {
							}
							mr.msg = content;
							break;
						}
						// Types 3 and 4 are both turned into file-transfer protocol text; they
						// differ only in the third argument, 1 or 2.
						case 3:
							content = TransfileUtile.makeTransFileProtocolData(
									content, 0, 1, false);
							mr.msg = content;
							break;
						case 4:
							content = TransfileUtile.makeTransFileProtocolData(
									content, 0, 2, false);
							mr.msg = content;
							break;
						// A type 10 item carries the sender's PengYouInfo and only updates stored
						// data. An existing Card always gets the face URL and description, and
						// gets the nick only when it is non-empty; a new Card takes all three. A
						// non-empty name is also written to the Friends row, which is created if
						// missing.
						case 10: {
							jis = new JceInputStream(item.MsgContent);
							jis.setServerEncoding("utf-8");
							PengYouInfo pengYouInfo = new PengYouInfo();
							pengYouInfo.readFrom(jis);

							Card mCard = (Card) em.find(Card.class, mr.frienduin);
							if (mCard == null) {
								mCard = new Card();
								mCard.uin = mr.frienduin;
								mCard.strNick = pengYouInfo.strPYName;
								mCard.pyFaceUrl = pengYouInfo.strPYFaceUrl;
								mCard.location = pengYouInfo.strDescription;
								em.persist(mCard, false);
							} else {
								mCard.pyFaceUrl = pengYouInfo.strPYFaceUrl;
								if (!"".equals(pengYouInfo.strPYName)) {
									mCard.strNick = pengYouInfo.strPYName;
								}
								mCard.location = pengYouInfo.strDescription;
								em.update(mCard);
							}
							if (!"".equals(pengYouInfo.strPYName)) {
								Friends f = (Friends) em.find(Friends.class,
										mr.frienduin);
								if (f == null) {
									f = new Friends();
									f.uin = mr.frienduin;
									f.name = pengYouInfo.strPYName;
									em.persist(f, false);
								} else {
									f.name = pengYouInfo.strPYName;
									em.update(f);
								}
							}

							break;
						}
						case 15: {
							QLog.v("bjones", "msg内容为mp4" + " 暂不支持");
							break;
						}
						}
						if (mr.msg == null) {
							continue;
						}

						// eAccostType 1 files the record under uin 9999, the table the resend
						// check queries, while senderuin keeps the real sender. Type 201 replaces
						// msg with the hex string of a UTF-8 JCE MsgBody. That MsgBody holds the
						// text and the RichMsg action, or an empty action when the action is null.
						int iconType = pushData.stMsg.eAccostType;
						if (iconType == 1) {
							mr.frienduin = String.valueOf(9999);
						} else if (iconType == 201) {
							MsgBody msgbody = new MsgBody();
							msgbody.msg = mr.msg;
							if (richMsg.sAction == null) {
								msgbody.action = "";
							} else {
								msgbody.action = richMsg.sAction;
							}
							JceOutputStream jos = new JceOutputStream();
							jos.setServerEncoding("utf-8");
							msgbody.writeTo(jos);

							mr.msg = HexUtil.bytes2HexStr(jos.toByteArray());
							mr.msgtype = 201;
						}
						mr.istroop = 1001;

						mrs[i] = mr;
					}

					// All records of one push are added in a single call, and a single
					// notification is raised, keyed by 0_ plus the sender uin.
					QQMessageFacade facade = appInterface.getMessageFacade();
					facade.addMessages(mrs, reqMsg.uin);
					MessageHandler.receivedMsgNotification(appInterface, "0_"
							+ String.valueOf(pushData.stMsg.lFromMID));
				}
				break;
			}
			}
		}
		// The ignore check and both cases share this entity manager, so it is closed only after
		// the switch.
		em.close();

		FromServiceMsg respMsg = new FromServiceMsg(reqMsg.uin,
				"AccostSvc.SvrMsg");
		respMsg.setMsgSuccess();
		respMsg.extraData.putBoolean("bIngnoreNotify", ignore);
		try {
			reqMsg.actionListener.onActionResult(respMsg);
		} catch (RemoteException e) {
		}

		// The acknowledgement echoes the push's version, lMID and message, with reply code 0 and
		// an empty result string. It is sent without a callback, and is not sent if no service
		// helper has been set.
		RespHeader stHeader = new RespHeader(pushData.stHeader.shVersion,
				pushData.stHeader.lMID, 0, "");
		RespSvrMsg resp = new RespSvrMsg(stHeader, pushData.stMsg);
		UniPacket pack = new UniPacket(true);
		pack.setEncodeName("utf-8");
		pack.setServantName("AccostObj");
		pack.setFuncName("CMD_SVR_Msg");
		pack.put("RespSvrMsg", resp);
		byte[] sbuffer = pack.encode();

		ToServiceMsg toServiceMsg = new ToServiceMsg("MAIN_SERVICE", reqMsg.uin,
				"AccostSvc.SvrMsg");
		toServiceMsg.setNeedCallback(false);
		toServiceMsg.putWupBuffer(sbuffer);

		if (this.serviceHelper != null)
			try {
				this.serviceHelper.sendMsg(toServiceMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Encodes arg2 under the key arg1 in a UTF-8 UniPacket for the given servant and function. It
	 * then sends the packet on cmd for pMsg's uin, with no callback. With no service helper set,
	 * nothing is sent; exceptions from sending are only printed.
	 */
	private void sendToService(ToServiceMsg pMsg, String ServantName,
			String FuncName, String arg1, Object arg2, String cmd) {
		UniPacket pack = new UniPacket(true);
		pack.setEncodeName("utf-8");
		pack.setServantName(ServantName);
		pack.setFuncName(FuncName);
		pack.put(arg1, arg2);
		byte[] sbuffer = pack.encode();

		ToServiceMsg toServiceMsg = new ToServiceMsg("MAIN_SERVICE", pMsg.uin,
				cmd);
		toServiceMsg.setNeedCallback(false);
		toServiceMsg.putWupBuffer(sbuffer);

		if (this.serviceHelper != null)
			try {
				this.serviceHelper.sendMsg(toServiceMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Supplies the helper used for the outgoing acknowledgements; until this is called, those
	 * messages are not sent.
	 */
	public final void setServiceHelper(BaseServiceHelper serviceHelper2) {
		this.serviceHelper = serviceHelper2;

	}

}
