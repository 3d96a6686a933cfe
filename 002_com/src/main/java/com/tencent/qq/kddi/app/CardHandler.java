package com.tencent.qq.kddi.app;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Card business: passes the replies of the card commands ("MCardSvc.*") and of votes
 * ("VisitorSvc.ReqVote") on to the friend list observers.
 */
public class CardHandler extends BusinessHandler {

    public static final int TYPE_GET_CARD = 10;
    public static final int TYPE_SET_CARD = 11;
    public static final int TYPE_VOTE = 12;

    CardHandler(QQAppInterface app) {
        super(app);
    }

    @Override
    public final void onReceive(ToServiceMsg toServiceMsg, FromServiceMsg fromServiceMsg, Object data) {
        String cmd = fromServiceMsg.serviceCmd;
        boolean success = fromServiceMsg.isSuccess();
        if ("MCardSvc.ReqSetCard".equals(cmd) || "MCardSvc.ReqUpdateIntro".equals(cmd)) {
            notifyObservers(TYPE_SET_CARD, success, data);
        } else if (cmd != null && cmd.startsWith("MCardSvc.")) {
            notifyObservers(TYPE_GET_CARD, success, data);
        } else if ("VisitorSvc.ReqVote".equals(cmd)) {
            notifyObservers(TYPE_VOTE, success, String.valueOf(toServiceMsg.extraData.getLong("targetUin")));
        }
    }

    @Override
    protected final Class getObserverClass() {
        return FriendListObserver.class;
    }
}
