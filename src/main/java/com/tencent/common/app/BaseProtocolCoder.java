/*
 * Supplies a coder's default behaviour as chains of delegating methods that end in no-ops or empty
 * answers, so a subclass overrides only the steps it needs. isMyCmd routes a command to the coder
 * by the text before the first dot, and decodePacket is the shared helper that turns a wup buffer
 * back into a typed value.
 */
package com.tencent.common.app;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.QLog;

/**
 * A protocol coder of a sub-service (MobileQQService): it packs the requests whose command starts
 * with one of its prefixes ("MessageSvc.GetMsgV2" has the prefix "MessageSvc") into a wup packet,
 * and decodes the replies.
 *
 * For a reply the sub-service calls decodeResponse (what it returns goes to the business handlers)
 * and then onResponse, which by default calls dispatchResponse (the coder answers the request's own
 * listener there where it wants to). A coder overrides either encodeRequest or packRequest, and
 * either onRequestError or onRequestFailed: each pair is one step under two names, as are
 * getCmdPrefix / getCmdPrefixes, dispatchResponse / handleResponse, onRequestFailed / handleError
 * and onRequestTimeout / handleTimeout.
 */
public abstract class BaseProtocolCoder {

    public String[] getCmdPrefix() {
        // isMyCmd calls this name, so overriding getCmdPrefixes works through the delegation,
        // while overriding getCmdPrefix bypasses getCmdPrefixes altogether.
        return getCmdPrefixes();
    }

    public String[] getCmdPrefixes() {
        return null;
    }

    /** Whether the command is one of this coder's. */
    public final boolean isMyCmd(String serviceCmd) {
        if (serviceCmd == null) {
            return false;
        }
        // Only the text before the first dot is compared, ignoring case, and a command without a
        // dot is compared whole; e.g. "messagesvc.GetMsgV2" gives "messagesvc", which matches a
        // prefix "MessageSvc".
        int dot = serviceCmd.indexOf('.');
        String prefix = dot < 0 ? serviceCmd : serviceCmd.substring(0, dot);
        String[] prefixes = getCmdPrefix();
        // A null prefix array makes every command foreign.
        for (int i = 0; prefixes != null && i < prefixes.length; i++) {
            if (prefixes[i].equalsIgnoreCase(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Packs the request into the packet; false sends nothing. */
    public boolean encodeRequest(ToServiceMsg request, UniPacket packet) {
        // With neither method overridden, the chain ends in false, so such a coder never sends a
        // request.
        return packRequest(request, packet);
    }

    public boolean packRequest(ToServiceMsg request, UniPacket packet) {
        return false;
    }

    /** What the reply carries, decoded for the business handlers; null when nothing. */
    public Object decodeResponse(ToServiceMsg request, FromServiceMsg response) {
        return null;
    }

    /** A reply (or a push) to a request of this coder. */
    public void onResponse(ToServiceMsg request, FromServiceMsg response) {
        // The default chain ends in the empty handleResponse, so a coder that overrides none of
        // the three answers no request listener.
        dispatchResponse(request, response);
    }

    public void dispatchResponse(ToServiceMsg request, FromServiceMsg response) {
        handleResponse(request, response);
    }

    public void handleResponse(ToServiceMsg request, FromServiceMsg response) {
    }

    /** The request could not be packed or sent. */
    public void onRequestError(ToServiceMsg request, int errorCode, String errorMsg) {
        onRequestFailed(request, errorCode, errorMsg);
    }

    public void onRequestFailed(ToServiceMsg request, int errorCode, String errorMsg) {
        handleError(request, errorCode, errorMsg);
    }

    public void handleError(ToServiceMsg request, int errorCode, String errorMsg) {
    }

    /** No answer came for the request in time. */
    public void onRequestTimeout(ToServiceMsg request) {
        handleTimeout(request);
    }

    public void handleTimeout(ToServiceMsg request) {
    }

    /** The helper the coder sends its own requests (acknowledgements) with. */
    public void setServiceHelper(BaseServiceHelper serviceHelper) {
    }

    /** The sub-service stops. */
    public void destroy() {
    }

    /** The value under name in a wup buffer, read in the shape of proto; null when it cannot be read. */
    protected static Object decodePacket(byte[] wupBuffer, String name, Object proto) {
        // A null buffer returns null at once, without a log line.
        if (wupBuffer == null) {
            return null;
        }
        try {
            UniPacket packet = new UniPacket();
            // The encoding is set before decode, so strings in the buffer are read as UTF-8.
            packet.setEncodeName("utf-8");
            packet.decode(wupBuffer);
            return packet.get(name, proto);
        } catch (Exception e) {
            // Any exception is logged with the name and turned into null, so a null result cannot
            // tell a missing buffer from one that failed to decode.
            QLog.e("BaseProtocolCoder", "decode " + name + ": " + e);
            return null;
        }
    }
}
