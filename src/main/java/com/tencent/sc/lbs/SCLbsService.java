/*
 * Encodes an address lookup for one account and sends it through the given SendHandler. On success
 * it decodes the reply and attaches the position, so the requester's listener receives it with the
 * response. A reply that cannot be decoded marks the response as failed instead of dropping it.
 * The response is passed to sendResp whether or not the reply could be read.
 */
package com.tencent.sc.lbs;

import LBSAddrProtocol.RspGetPositionApi;

import android.content.Context;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;

/**
 * The coder of "LBS.AddressService" in the sub-service "qcenter.kddi.service": the request
 * (extra "account") goes as a packet of servant "LBS", function "AddressService"; the reply's
 * "RspGetPositionApi" becomes its attribute of that name. Once the service is destroyed (context
 * null) requests are not served.
 */
public class SCLbsService {

	public static final String CMD_ADDRESS = "LBS.AddressService";

	public Context context;

	public SCLbsService() {
		this.context = BaseApplication.getContext();
	}

	public final void handleRequest(ToServiceMsg msg, SendHandler sendHandler) {
		// Returns before sending, so neither a request nor a response is produced.
		if (context == null) {
			return;
		}
		UniPacket packet = new UniPacket();
		packet.setRequestId(msg.getRequestSsoSeq());
		packet.setServantName("LBS");
		packet.setFuncName("AddressService");
		// String.valueOf turns a missing "account" extra into the text "null" rather than
		// throwing.
		packet.put("account", String.valueOf(msg.extraData.getString("account")));
		msg.putWupBuffer(packet.encode());
		FromServiceMsg resp = sendHandler.sendMsg(msg);
		if (resp.resultCode == FromServiceMsg.CODE_SUCCESS) {
			try {
				UniPacket answer = new UniPacket();
				answer.decode(resp.getWupBuffer());
				// The second argument is the object the value decodes into; the attribute is added
				// only when something came back.
				RspGetPositionApi rsp = (RspGetPositionApi) answer.get("RspGetPositionApi", new RspGetPositionApi());
				if (rsp != null) {
					resp.addAttribute("RspGetPositionApi", rsp);
				}
			} catch (RuntimeException e) {
				// Turns the transport success into a business failure, so the listener does not
				// see a success that carries no position.
				resp.setBusinessFail(FromServiceMsg.CODE_FAIL, FromServiceMsg.CODE_FAIL, "reply not readable");
			}
		}
		// Reached on success and on failure alike.
		sendHandler.sendResp(msg, resp);
	}
}
