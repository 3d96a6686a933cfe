/*
 * Routes by serviceCmd, checked in order: the feed prefix, then "MessageSvc.", then the exact
 * address command; the first match wins. Routed requests pass the same sendHandler on, so every
 * service answers through it.
 */
package unnamed;

import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.sc.activity.QCenterServiceKddi;
import com.tencent.sc.lbs.SCLbsService;
import com.tencent.sc.qzone.QZoneService;

/**
 * A request to QCenterServiceKddi: the feed commands go to its QZoneService, the message commands
 * to its MessageService, the address to its SCLbsService; any other (profile, head image) goes to
 * the server as it is and the reply to its listener.
 */
public class QCenterServiceRequestTask implements Runnable {

	private final QCenterServiceKddi service;
	private final ToServiceMsg msg;
	private final SendHandler sendHandler;

	public QCenterServiceRequestTask(QCenterServiceKddi service, ToServiceMsg msg, SendHandler sendHandler) {
		this.service = service;
		this.msg = msg;
		this.sendHandler = sendHandler;
	}

	public void run() {
		// serviceCmd must not be null, since startsWith is called on it.
		String cmd = msg.serviceCmd;
		if (cmd.startsWith(QZoneService.PREFIX)) {
			service.qzoneService.handleRequest(msg, sendHandler);
		} else if (cmd.startsWith("MessageSvc.")) {
			service.messageService.handleRequest(msg, sendHandler);
		} else if (SCLbsService.CMD_ADDRESS.equals(cmd)) {
			service.lbsService.handleRequest(msg, sendHandler);
		} else {
			// The fallback is synchronous: sendMsg returns the reply on this runnable's thread,
			// and sendResp hands it back together with the original request.
			FromServiceMsg resp = sendHandler.sendMsg(msg);
			sendHandler.sendResp(msg, resp);
		}
	}
}
