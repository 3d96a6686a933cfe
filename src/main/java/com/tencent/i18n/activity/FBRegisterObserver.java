/*
 * Turns business updates for two request types into callbacks: 900001 goes to onRegistQueryResult
 * and 900002 to onRegistThirdPartyResult, each given a success flag, result code and prompt text.
 * Subclasses override these empty hooks.
 */
package com.tencent.i18n.activity;

import com.tencent.qq.kddi.app.BusinessObserver;

import fbregister.Security.RegistQQQuery_Resp;
import fbregister.Security.RegistQQThdPty_Resp;

public class FBRegisterObserver implements BusinessObserver {
	@Override
	public void onUpdate(int type, boolean isSuccess, Object data) {
		switch (type) {
		case 900001: {
			// A null payload becomes a failure with code -1 and an empty prompt. The isSuccess
			// argument is not consulted, so success here means only that a response object
			// arrived. The prompt bytes are decoded with the platform default charset.
			if (data == null) {
				onRegistQueryResult(false, -1, "");
				return;
			}
			RegistQQQuery_Resp resp = (RegistQQQuery_Resp) data;
			onRegistQueryResult(true, resp.getCResultCode(),
					new String(resp.getStrPromptInfo()));
			break;
		}
		case 900002: {
			if (data == null) {
				onRegistThirdPartyResult(false, -1, "");
				return;
			}
			RegistQQThdPty_Resp resp = (RegistQQThdPty_Resp) data;
			onRegistThirdPartyResult(true, resp.getCResultCode(),
					new String(resp.strPromptInfo));
			break;
		}
		}

	}

	protected void onRegistThirdPartyResult(boolean isSuccess, int resultCode,
			String promptInfo) {
	}

	protected void onRegistQueryResult(boolean isSuccess, int resultCode,
			String promptInfo) {
	}
}
