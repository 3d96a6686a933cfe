// Stand-in for the maker's service SDK (not served by any registry): what the server behind the SDK is to it.
package com.tencent.qphone.server;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * The server the SDK sends requests to (registered with ServerLink.setServer). onRequest gets a
 * request as the SDK sends it: uin, serviceCmd, appId, requestSsoSeq and, for commands a coder
 * packed, the wup buffer (getWupBuffer); SDK commands ("login.*", "register.*", ...) and requests
 * without a coder carry their parameters in extraData / attributes. It must only read the request.
 * It answers with a new FromServiceMsg (resultCode, wup buffer and/or extraData / attributes), or
 * null for no answer, which the client sees as a timeout (1002). Called on the sender's thread.
 */
public interface MsgServer {

    FromServiceMsg onRequest(ToServiceMsg request);
}
