/*
 * A sync sub-service that sends each request through sendHandler and delivers its answer on the
 * main thread. findCoder routes every request and push: a coder in coders packs requests and
 * decodes replies; with no coder, the raw answer goes to the request's listener and to the
 * business handlers. pushRegistrations keeps the last Push.ID request for each uin. handleRequest
 * adds and removes those entries, and onPushMsg treats a push as the answer to that stored
 * request. onCreateService fills coders and onDestroy empties them.
 */
package com.tencent.qq.kddi.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.app.BaseProtocolCoder;
import com.tencent.qphone.base.SendHandler;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.sync.SyncService;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.BusinessHandler;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.service.accost.AccostService;
import com.tencent.qq.kddi.service.message.MessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The sub-service "mobileqq.kddi.service" of the main process. A request goes to the coder whose
 * command prefix it has (MessageService: MessageSvc, TransService, StreamSvr, ADMsgSvc, VideoSvc;
 * AccostService: AccostSvc), which packs it into a wup buffer; it is sent to the server and the
 * answer, on the main thread, is decoded by the same coder (decodeResponse, onResponse) and handed
 * with what was decoded to the business handlers (BusinessHandler.dispatchReply). A request no coder
 * knows goes to the server as it is; its answer goes to the request's listener and to the business
 * handlers. A failed pack or send reaches the coder's onRequestError, a missing answer its
 * onRequestTimeout.
 *
 * The "Push.ID" request registers the account for pushes: a push of the server for that account is
 * handled like a reply to it.
 */
public class MobileQQService extends SyncService {

    private static final String TAG = "MobileQQService";

    /** Sequence of the messages the app sends (msgSeq); the next one is seq++. */
    public static long seq = 0L;

    /**
     * Every coder callback, listener call and dispatch is posted here, so it runs on the main
     * thread whichever thread called handleRequest or onPushMsg.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and changed only under its own lock. The order matters because findCoder returns the
     * first coder whose isMyCmd accepts the command.
     */
    private final ArrayList coders = new ArrayList();
    /** The "Push.ID" request of each account registered for pushes. */
    private final HashMap pushRegistrations = new HashMap();
    private QQAppInterface app;

    @Override
    public String getSubServiceName() {
        return "mobileqq.kddi.service";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreateService() {
        super.onCreateService();
        // Set before anything else here, since the coders and every dispatchReply use it.
        this.app = (QQAppInterface) ((BaseApplicationImpl) BaseApplication.getContext()).appInterface;
        setAppID(this.app.getAppId());
        MessageService messageService = new MessageService(this.app);
        messageService.setServiceHelper(this.app.getServiceHelper());
        AccostService accostService = new AccostService(this.app);
        accostService.setServiceHelper(this.app.getServiceHelper());
        synchronized (this.coders) {
            this.coders.add(messageService);
            this.coders.add(accostService);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (this.coders) {
            for (int i = 0; i < this.coders.size(); i++) {
                ((BaseProtocolCoder) this.coders.get(i)).destroy();
            }
            // After clearing, findCoder finds nothing, so any later request is sent and answered
            // as if no coder knew it.
            this.coders.clear();
        }
        super.onDestroy();
    }

    @Override
    public FromServiceMsg onSyncRespMsg(ToServiceMsg msg) {
        return new FromServiceMsg(msg.getAppId(), msg.getRequestId(), msg.getUin(), msg.getServiceCmd());
    }

    private BaseProtocolCoder findCoder(String serviceCmd) {
        synchronized (this.coders) {
            for (int i = 0; i < this.coders.size(); i++) {
                BaseProtocolCoder coder = (BaseProtocolCoder) this.coders.get(i);
                if (coder.isMyCmd(serviceCmd)) {
                    return coder;
                }
            }
        }
        return null;
    }

    @Override
    public void handleRequest(final ToServiceMsg msg, final SendHandler sendHandler) {
        // Registration bookkeeping happens before routing and does not stop the request: Push.ID
        // and Push.UnRegID are still sent like any other command. A second Push.ID for the same
        // uin replaces the first.
        if ("Push.ID".equals(msg.serviceCmd)) {
            synchronized (this.pushRegistrations) {
                this.pushRegistrations.put(msg.uin, msg);
            }
        } else if ("Push.UnRegID".equals(msg.serviceCmd)) {
            synchronized (this.pushRegistrations) {
                this.pushRegistrations.remove(msg.uin);
            }
        }
        final BaseProtocolCoder coder = findCoder(msg.serviceCmd);
        if (coder != null) {
            boolean packed;
            String error = "";
            try {
                UniPacket packet = new UniPacket();
                packet.setRequestId(msg.getRequestSsoSeq());
                packed = coder.encodeRequest(msg, packet);
                if (packed) {
                    // The wup buffer is set only when the coder reports that it packed the
                    // request; a false return leaves the message unsent below.
                    msg.putWupBuffer(packet.encode());
                }
            } catch (RuntimeException e) {
                QLog.e(TAG, "pack " + msg.serviceCmd + ": " + e);
                packed = false;
                error = e.toString();
            }
            if (!packed) {
                final String errorMsg = error;
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        coder.onRequestError(msg, FromServiceMsg.CODE_FAIL, errorMsg);
                    }
                });
                // A request that could not be packed never reaches the server and gets no timeout
                // or reply callback.
                return;
            }
        }
        // The answer is the value sendMsg returns, so the reply is handled only after sendMsg
        // returns. A request without a coder reaches here with its contents as given.
        final FromServiceMsg resp = sendHandler.sendMsg(msg);
        // Without a callback the answer is dropped, timeouts included, so neither the coder nor
        // the business handlers hear of it.
        if (!msg.isNeedCallback()) {
            return;
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (coder == null) {
                    replyUncoded(msg, resp);
                } else if (resp.resultCode == FromServiceMsg.CODE_TIMEOUT) {
                    coder.onRequestTimeout(msg);
                } else {
                    reply(coder, msg, resp);
                }
            }
        });
    }

    /** A reply (or push) a coder decodes; runs on the main thread. */
    private void reply(BaseProtocolCoder coder, ToServiceMsg msg, FromServiceMsg resp) {
        // Decoding comes first so the decoded data can go with the reply to dispatchReply;
        // onResponse runs between the two, before any business handler sees the reply.
        Object data = coder.decodeResponse(msg, resp);
        coder.onResponse(msg, resp);
        BusinessHandler.dispatchReply(this.app, msg, resp, data);
    }

    /** A reply (or push) no coder knows; runs on the main thread. */
    private void replyUncoded(ToServiceMsg msg, FromServiceMsg resp) {
        if (msg.actionListener != null) {
            try {
                // A RemoteException is logged and not rethrown, so the business handlers below
                // still get the reply.
                msg.actionListener.onActionResult(resp);
            } catch (RemoteException e) {
                QLog.w(TAG, "listener gone: " + e);
            }
        }
        BusinessHandler.dispatchReply(this.app, msg, resp, decodeUncoded(resp));
    }

    /**
     * What the server packed in the answer to a command no coder knows (friendlist.*,
     * ProfileService.*): the packet's one value (GetFriendListResp, the signatures map,
     * ProfSmpInfoRes, ...), or its values by name when it holds several (the troop list:
     * vecTroopNum, vecTroopInfo); null when the answer carries no packet.
     */
    private static Object decodeUncoded(FromServiceMsg resp) {
        byte[] buffer = resp.getWupBuffer();
        if (buffer == null || buffer.length == 0) {
            return null;
        }
        UniPacket packet = new UniPacket();
        HashMap values = new HashMap();
        try {
            packet.decode(buffer);
            // Every named value is copied out; a decode failure anywhere discards all of them and
            // returns null.
            for (Iterator it = packet.getKeySet().iterator(); it.hasNext();) {
                String name = (String) it.next();
                values.put(name, packet.get(name));
            }
        } catch (RuntimeException e) {
            QLog.w(TAG, "undecodable answer to " + resp.serviceCmd + ": " + e);
            return null;
        }
        // A single value is returned bare and several values as the map. A packet holding only
        // GetFriendListResp gives that object; one with vecTroopNum and vecTroopInfo gives a
        // two-entry map. A packet with no values gives an empty map, not null.
        return values.size() == 1 ? values.values().iterator().next() : values;
    }

    @Override
    public boolean onPushMsg(final FromServiceMsg msg) {
        final ToServiceMsg registration;
        synchronized (this.pushRegistrations) {
            registration = (ToServiceMsg) this.pushRegistrations.get(msg.uin);
        }
        // When there is no Push.ID for this uin, or Push.UnRegID removed it, the push is reported
        // as unhandled.
        if (registration == null) {
            return false;
        }
        // The coder is found by the push's own command, but the stored Push.ID request is passed
        // on as the request the push answers, so an uncoded push reaches that request's listener.
        final BaseProtocolCoder coder = findCoder(msg.serviceCmd);
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (coder == null) {
                    replyUncoded(registration, msg);
                } else {
                    reply(coder, registration, msg);
                }
            }
        });
        return true;
    }
}
