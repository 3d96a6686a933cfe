/*
 * Holds one reply, its request, the command name and the already decoded struct, and dispatches
 * them to MessageHandler when run. The result code is checked before the command, so timeouts and
 * failures never reach the per-command handlers. A failure the handler can retry is not reported
 * as an error. Commands are compared without regard to case, and an unlisted command does nothing.
 */
package unnamed;

import MessageSvcPack.SvcResponseBatchGetGroupFilter;
import MessageSvcPack.SvcResponseBatchSetGroupFilter;
import MessageSvcPack.SvcResponseDelRoamMsg;
import MessageSvcPack.SvcResponseGetGroupMsg;
import MessageSvcPack.SvcResponseGetGroupMsgNum;
import MessageSvcPack.SvcResponseGetMsgV2;
import MessageSvcPack.SvcResponseGetRoamMsg;
import MessageSvcPack.SvcResponseOfflineMsg;
import MessageSvcPack.SvcResponseSendGroupMsg;
import MessageSvcPack.SvcResponseSetGroupFilter;
import MessageSvcPack.SvcResponseSetRoamMsg;

import PushAdMsg.AdMsgInfo;

import PushNotifyPack.RequestPushGroupMsg;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.MessageHandler;
import com.tencent.qq.kddi.service.message.MessageFactoryReceiver;

/**
 * One reply of a message command, handled on MessageHandler's single worker thread so that replies
 * are worked through one after another: a timeout (1002) and the other failures go to the
 * handler's timeout and error paths, a success to the handler of its command with the decoded
 * struct.
 */
public class ResponseTask implements Runnable {

    private final MessageHandler handler;
    private final FromServiceMsg response;
    private final ToServiceMsg request;
    private final String cmd;
    /**
     * The decoded body. Its type depends on cmd, and it may be null; only offlinemsg and
     * SendGroupMsg check for null.
     */
    private final Object data;

    public ResponseTask(MessageHandler handler, FromServiceMsg response, ToServiceMsg request, String cmd, Object data) {
        this.handler = handler;
        this.response = response;
        this.request = request;
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public void run() {
        MessageHandler handler = this.handler;
        ToServiceMsg req = this.request;
        FromServiceMsg resp = this.response;
        // A timeout goes only to handleTimeOut, never to the retry check.
        if (resp.resultCode == FromServiceMsg.CODE_TIMEOUT) {
            handler.handleTimeOut(req, resp);
            return;
        }
        if (resp.resultCode != FromServiceMsg.CODE_SUCCESS) {
            // handleError runs only when handleRetryableError returns false.
            if (!handler.handleRetryableError(req, resp)) {
                handler.handleError(req, resp);
            }
            return;
        }
        Object data = this.data;
        String cmd = this.cmd;
        QLog.v(handler.logTag, "ResponseTask " + cmd);
        if ("MessageSvc.GetMsgV2".equalsIgnoreCase(cmd)) {
            // Each cast assumes the decoded struct is the type that belongs to cmd.
            handler.handleGetC2CMessageResp(req, resp, (SvcResponseGetMsgV2) data);
        } else if ("MessageSvc.offlinemsg".equalsIgnoreCase(cmd)) {
            // A success without a body is reported through handleError.
            if (data == null) {
                handler.handleError(req, resp);
            } else {
                // The offline-message handler is static and is given only the request and the
                // body.
                MessageHandler.handleSendC2CMessageResp(req, (SvcResponseOfflineMsg) data);
            }
        } else if ("TransService.ReqOffFilePack".equalsIgnoreCase(cmd)) {
            // the coder answers the file info, or the undecoded pack when the server refused
            handler.handleGetOffLineFileResp(req, resp,
                    data instanceof MessageFactoryReceiver.OffLineFileInfo ? (MessageFactoryReceiver.OffLineFileInfo) data : null);
        } else if ("MessageSvc.PushNotify".equalsIgnoreCase(cmd)) {
            // A push notice passes neither the request nor the body on.
            handler.handleMsgPush();
        } else if ("MessageSvc.SetRoamMsgAllUser".equalsIgnoreCase(cmd)) {
            handler.handleSetRoamMsgResp((SvcResponseSetRoamMsg) data);
        } else if ("MessageSvc.GetRoamMsgByTime".equalsIgnoreCase(cmd)) {
            handler.handleGetRoamChatHistoryResp(req, (SvcResponseGetRoamMsg) data);
        } else if ("MessageSvc.DelRoamMsg".equalsIgnoreCase(cmd)) {
            handler.handleDelRoamMsgResp((SvcResponseDelRoamMsg) data);
        } else if ("MessageSvc.GetGroupMsgNum".equalsIgnoreCase(cmd)) {
            handler.handleGetGroupMsgNum(req, resp, (SvcResponseGetGroupMsgNum) data);
        } else if ("MessageSvc.GetGroupMsg".equalsIgnoreCase(cmd)) {
            handler.handleGetTroopMessageResp(req, resp, (SvcResponseGetGroupMsg) data);
        } else if ("MessageSvc.PushGroupMsg".equalsIgnoreCase(cmd)) {
            handler.handleTroopMessagePush(req, (RequestPushGroupMsg) data);
        } else if ("MessageSvc.SendGroupMsg".equalsIgnoreCase(cmd)) {
            if (data == null) {
                handler.handleError(req, resp);
            } else {
                handler.handleSendTroopMessageResp(req, (SvcResponseSendGroupMsg) data);
            }
        } else if ("MessageSvc.SetGroupFilter".equalsIgnoreCase(cmd)) {
            handler.handleSetGroupFilterResp(req, (SvcResponseSetGroupFilter) data);
        } else if ("MessageSvc.GetGroupFilter".equalsIgnoreCase(cmd)) {
            // Group-filter reads ignore the request, the reply and the body.
            MessageHandler.handleGetGroupFilterResp();
        } else if ("MessageSvc.BatchSetGroupFilter".equalsIgnoreCase(cmd)) {
            handler.handleBatchSetGroupFilterResp(req, (SvcResponseBatchSetGroupFilter) data);
        } else if ("MessageSvc.BatchGetGroupFilter".equalsIgnoreCase(cmd)) {
            handler.handleBatchGetGroupFilterResp(req, (SvcResponseBatchGetGroupFilter) data);
        } else if ("ADMsgSvc.PushMsg".equalsIgnoreCase(cmd)) {
            handler.handlePushADMessageResp(req, (AdMsgInfo) data);
        }
        // MessageSvc.DelMsgV2: the server dropped the delivered messages; nothing to do
    }
}
