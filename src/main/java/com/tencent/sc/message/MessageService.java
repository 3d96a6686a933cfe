package com.tencent.sc.message;

import MessageSvcPack.SvcDelMsgInfo;
import MessageSvcPack.SvcGetMsgInfo;
import MessageSvcPack.SvcRequestDelMsgV2;
import MessageSvcPack.SvcRequestGetMsgV2;
import MessageSvcPack.SvcResponseGetMsgV2;

import android.content.Context;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.app.MsfListener;
import com.tencent.sc.data.MessageRecordInfo;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The coder of the message commands of the sub-service "qcenter.kddi.service", with the packets
 * of the main program's message service:
 * MessageSvc.GetMsgV2 - the messages waiting for the account ("req_GetMsgV2" / "resp_GetMsgV2"),
 *   page after page while the server has more; the reply carries them as the attribute
 *   "offlineMsg": a Hashtable of the pages (by number) of MessageRecordInfo lists.
 * MessageSvc.DelMsgV2 - deletes messages on the server (extras "fromUin", "msgTime", "msgSeq").
 * Other commands go to the server as they are. Replies go to the request's listener, or when it
 * names none to listener. Once the service is destroyed (context, callback null) requests are not
 * served and replies not handed on.
 */
public class MessageService {

	public static final String CMD_GET_MSG = "MessageSvc.GetMsgV2";
	public static final String CMD_DEL_MSG = "MessageSvc.DelMsgV2";

	/** Most pages fetched for one request. */
	private static final int MAX_PAGES = 50;

	public Context context;

	public IBaseActionListener listener;

	/** The way back of the last request served; cleared when the service is destroyed. */
	public SendHandler callback;

	public MessageService() {
		this.context = BaseApplication.getContext();
		this.listener = MsfListener.get();
	}

	public final void handleRequest(ToServiceMsg msg, SendHandler sendHandler) {
		if (context == null) {
			QLog.d("MessageService", "destroyed, dropped " + msg.serviceCmd);
			return;
		}
		callback = sendHandler;
		if (msg.actionListener == null) {
			msg.actionListener = listener;
		}
		FromServiceMsg resp;
		if (CMD_GET_MSG.equals(msg.serviceCmd)) {
			resp = getMessages(msg, sendHandler);
		} else if (CMD_DEL_MSG.equals(msg.serviceCmd)) {
			msg.putWupBuffer(packDelete(msg));
			resp = sendHandler.sendMsg(msg);
		} else {
			resp = sendHandler.sendMsg(msg);
		}
		// a service destroyed meanwhile (callback cleared) answers no more
		if (callback != null) {
			sendHandler.sendResp(msg, resp);
		}
	}

	private FromServiceMsg getMessages(ToServiceMsg msg, SendHandler sendHandler) {
		Hashtable pages = new Hashtable();
		byte[] cookies = null;
		FromServiceMsg resp = null;
		for (int page = 0; page < MAX_PAGES; page++) {
			msg.putWupBuffer(packGet(msg, cookies));
			resp = sendHandler.sendMsg(msg);
			if (resp.resultCode != FromServiceMsg.CODE_SUCCESS) {
				return resp;
			}
			SvcResponseGetMsgV2 answer;
			try {
				UniPacket packet = new UniPacket();
				packet.decode(resp.getWupBuffer());
				answer = (SvcResponseGetMsgV2) packet.get("resp_GetMsgV2", new SvcResponseGetMsgV2());
			} catch (RuntimeException e) {
				answer = null;
			}
			if (answer == null || answer.cReplyCode != 0) {
				resp.setBusinessFail(FromServiceMsg.CODE_FAIL, FromServiceMsg.CODE_FAIL,
						answer == null ? "reply not readable" : "reply code " + answer.cReplyCode);
				return resp;
			}
			ArrayList infos = new ArrayList();
			if (answer.vMsgInfos != null) {
				for (int i = 0; i < answer.vMsgInfos.size(); i++) {
					infos.add(new MessageRecordInfo((SvcGetMsgInfo) answer.vMsgInfos.get(i)));
				}
			}
			pages.put(Integer.valueOf(page), infos);
			if (answer.cMoreMsg == 0 || answer.vCookies == null || answer.vCookies.length == 0) {
				break;
			}
			cookies = answer.vCookies;
		}
		resp.addAttribute("offlineMsg", pages);
		return resp;
	}

	private static byte[] packGet(ToServiceMsg msg, byte[] cookies) {
		SvcRequestGetMsgV2 req = new SvcRequestGetMsgV2();
		req.lUin = Long.parseLong(msg.uin);
		req.uDateTime = (int) (System.currentTimeMillis() / 1000L);
		req.vCookies = cookies != null ? cookies : new byte[0];
		req.cContinue = (byte) (cookies != null ? 1 : 0);
		req.cMsgStoreType = 1;
		UniPacket packet = new UniPacket();
		packet.setRequestId(msg.getRequestSsoSeq());
		packet.setServantName("MessageSvc");
		packet.setFuncName("GetMsgV2");
		packet.put("req_GetMsgV2", req);
		return packet.encode();
	}

	private static byte[] packDelete(ToServiceMsg msg) {
		SvcRequestDelMsgV2 req = new SvcRequestDelMsgV2();
		req.lUin = Long.parseLong(msg.uin);
		req.vDelInfos = new ArrayList();
		long[] fromUins = msg.extraData.getLongArray("fromUin");
		int[] times = msg.extraData.getIntArray("msgTime");
		short[] seqs = msg.extraData.getShortArray("msgSeq");
		for (int i = 0; fromUins != null && i < fromUins.length; i++) {
			SvcDelMsgInfo info = new SvcDelMsgInfo();
			info.lFromUin = fromUins[i];
			info.uMsgTime = times[i];
			info.shMsgSeq = seqs[i];
			req.vDelInfos.add(info);
		}
		UniPacket packet = new UniPacket();
		packet.setRequestId(msg.getRequestSsoSeq());
		packet.setServantName("MessageSvc");
		packet.setFuncName("DelMsgV2");
		packet.put("req_DelMsgV2", req);
		return packet.encode();
	}
}
