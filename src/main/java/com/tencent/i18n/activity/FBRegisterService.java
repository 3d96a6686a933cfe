/*
 * Encodes and decodes two calls under the "loginfb" prefix: a third-party registration and an
 * e-mail query. The call is chosen by the outgoing message's "subcmd" attribute. encodeRequest
 * fills the UniPacket with a RequestHeader, servant and function names, a RegistQQSubCmd number
 * and the request struct. decodeResponse unpacks the WUP buffer into the matching response type.
 * The attribute must be present because equals is called on it. An unrecognised value makes
 * encoding return false and decoding return null.
 */
package com.tencent.i18n.activity;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.app.BaseProtocolCoder;
import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;

import fbregister.Security.RegistQQQuery_Req;
import fbregister.Security.RegistQQQuery_Resp;
import fbregister.Security.RegistQQThdPty_Req;
import fbregister.Security.RegistQQThdPty_Resp;
import fbregister.Security.RequestHeader;

public class FBRegisterService extends BaseProtocolCoder {
	private static final String TAG = "FBRegisterService";
	private static final String[] cmdPrefix = new String[] { "loginfb" };

	@Override
	public boolean encodeRequest(ToServiceMsg toServiceMsg, UniPacket data) {
		String cmd = (String) toServiceMsg.getAttributes().get("subcmd");
		if (cmd.equals("subcmd_register")) {
			return encodeRegisterRequest(toServiceMsg, data);
		} else if (cmd.equals("subcmd_query")) {
			return encodeQueryRequest(toServiceMsg, data);
		}
		return false;
	}

	@Override
	public void handleResponse(ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg) {
	}

	@Override
	public Object decodeResponse(ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg) {
		String cmd = (String) toServiceMsg.getAttributes().get("subcmd");
		if (cmd.equals("subcmd_register")) {
			return decodeRegisterResp(toServiceMsg, fromServiceMsg);
		} else if (cmd.equals("subcmd_query")) {
			return decodeQueryResp(toServiceMsg, fromServiceMsg);
		}
		return null;
	}

	private Object decodeRegisterResp(ToServiceMsg toServiceMsg,
			FromServiceMsg fromServiceMsg) {
		// decodePacket is given an empty response object plus the struct name to read, matching
		// the name used when the request was encoded.
		byte[] buff = fromServiceMsg.getWupBuffer();
		RegistQQThdPty_Resp resp = new RegistQQThdPty_Resp();
		return decodePacket(buff, "RegistQQThdPty_Resp", resp);
	}

	private Object decodeQueryResp(ToServiceMsg toServiceMsg,
			FromServiceMsg fromServiceMsg) {
		byte[] buff = fromServiceMsg.getWupBuffer();
		RegistQQQuery_Resp resp = new RegistQQQuery_Resp();
		return decodePacket(buff, "RegistQQQuery_Resp", resp);
	}

	// Builds the third-party registration request from the prepared body data.
	private boolean encodeRegisterRequest(ToServiceMsg toServiceMsg,
			UniPacket data) {
		RegistQQThdPty_Req req = new RegistQQThdPty_Req();
		// body_data must be a non-null byte array, since logHexBytes reads its length before
		// anything else.
		byte[] reqdata = (byte[]) toServiceMsg.getAttributes().get("body_data");
		logHexBytes(reqdata);
		req.cVersion = 1;
		req.vReqBuf = reqdata;

		// The request's SSO sequence fills both sequence fields. The app ID is passed both as a
		// number and as its decimal string. Both encoders build the header the same way.
		data.put("RequestHeader", new RequestHeader(
				1, 17, toServiceMsg.getRequestSsoSeq(), toServiceMsg
						.getRequestSsoSeq(), "0", toServiceMsg.getAppId(),
				String.valueOf(toServiceMsg.getAppId()), "123", 0));
		data.setServantName("loginfb.register");
		data.setFuncName("RegistQQThdPty_Req");
		// Registration sends sub-command 9, while the query path sends 7. This is what tells the
		// two requests apart within the same servant.
		data.put("RegistQQSubCmd", 9);
		data.put("RegistQQThdPty_Req", req);
		return true;
	}

	/**
	 * Logs the buffer as two-digit uppercase hex values, each followed by a space. For example,
	 * bytes {10, -1} become "0A FF ". Masking with 0xFF turns -1 into 255 so it is not
	 * sign-extended.
	 */
	private void logHexBytes(byte[] bytes) {

		StringBuffer redata = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {

			String hex = Integer.toHexString(bytes[i] & 0xFF);

			if (hex.length() == 1) {

				hex = '0' + hex;

			}

			redata.append(hex.toUpperCase() + " ");

		}
		QLog.d(TAG, 2, redata.toString());
	}

	// Builds the query request for the given e-mail.
	private boolean encodeQueryRequest(ToServiceMsg toServiceMsg, UniPacket data) {
		// email must be set, since getBytes is called on it; the bytes use the platform default
		// charset. The app ID here comes from AppSetting rather than from the message.
		String email = (String) toServiceMsg.getAttributes().get("email");

		RegistQQQuery_Req req = new RegistQQQuery_Req();
		req.cQueryType = 3;
		req.dwAppId = AppSetting.APP_ID;
		req.vQuryStr = email.getBytes();

		data.put("RequestHeader", new RequestHeader(1, 17, toServiceMsg
				.getRequestSsoSeq(), toServiceMsg.getRequestSsoSeq(), "0",
				toServiceMsg.getAppId(), String.valueOf(toServiceMsg.getAppId()),
				"123", 0));
		data.setServantName("loginfb.register");
		data.setFuncName("RegistQQQuery_Req");
		data.put("RegistQQSubCmd", 7);
		data.put("RegistQQQuery_Req", req);

		return true;
	}

	@Override
	public void handleError(ToServiceMsg toServiceMsg, int i, String s) {

	}

	@Override
	public void handleTimeout(ToServiceMsg toServiceMsg) {

	}

	@Override
	public String[] getCmdPrefixes() {
		return cmdPrefix;
	}

}
