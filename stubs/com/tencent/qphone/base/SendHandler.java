// Stand-in for the maker's service SDK (not served by any registry): a sub-service's way to the server and back.
package com.tencent.qphone.base;

import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.sync.SyncService;

/**
 * Given to a sub-service with each request (SyncService.handleRequest). sendMsg takes a request
 * the sub-service packed (wup buffer) to the server and returns the server's answer; sendResp
 * hands a reply to the listener of its request, on the main thread.
 */
public class SendHandler {

    private final IBaseActionListener helperListener;
    private final SyncService service;

    public SendHandler(IBaseActionListener helperListener, SyncService service) {
        this.helperListener = helperListener;
        this.service = service;
    }

    /**
     * Sends the request to the server and waits for its answer. When none comes (no server, no
     * connection) the answer is the sub-service's onSyncRespMsg reply with result 1002.
     */
    public FromServiceMsg sendMsg(ToServiceMsg msg) {
        if (msg.getAppId() == 0) {
            msg.setAppId(this.service.getAppID());
        }
        ServiceCenter.prepare(msg.getAppId(), this.helperListener, msg);
        FromServiceMsg resp = ServiceCenter.transport(msg);
        if (resp == null) {
            resp = this.service.onSyncRespMsg(msg);
            if (resp == null) {
                resp = ServiceCenter.timeoutReply(msg);
            }
            resp.setRequestSsoSeq(msg.getRequestSsoSeq());
            resp.setBusinessFail(FromServiceMsg.CODE_TIMEOUT, FromServiceMsg.CODE_TIMEOUT, "timeout");
        }
        return resp;
    }

    /** Hands the reply to the request's listener (main thread); nothing when it wants no callback. */
    public void sendResp(ToServiceMsg req, FromServiceMsg resp) {
        if (req.isNeedCallback()) {
            ServiceCenter.deliver(this.helperListener, req, resp);
        }
    }
}
