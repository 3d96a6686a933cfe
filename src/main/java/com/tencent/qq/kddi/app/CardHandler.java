/*
 * Stores card replies and reports card and vote results to FriendListObserver. onReceive first
 * passes a successful card reply's decoded map to saveCard, which writes the values into the
 * account's database and swaps the map for the stored Card. It then picks the notify type from the
 * command. Failed replies are still reported, with their decoded data unchanged.
 */
package com.tencent.qq.kddi.app;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Card business: stores the card a card command ("MCardSvc.*") answers with and passes it, and the
 * replies of votes ("VisitorSvc.ReqVote"), on to the friend list observers.
 */
public class CardHandler extends BusinessHandler {

    /**
     * These values must differ from FriendListHandler's types, because both handlers notify
     * FriendListObserver and its switch tells the results apart by type alone.
     */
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
        // If the map has no "uin", saveCard returns null and observers get null data; on failure
        // they get the decoded data as it came.
        if (success && cmd != null && cmd.startsWith("MCardSvc.") && data instanceof Map) {
            data = saveCard(fromServiceMsg.uin, (Map) data);
        }
        // Set and intro update are tested first because they also start with "MCardSvc." and would
        // otherwise be reported as a get.
        if ("MCardSvc.ReqSetCard".equals(cmd) || "MCardSvc.ReqUpdateIntro".equals(cmd)) {
            notifyObservers(TYPE_SET_CARD, success, data);
        } else if (cmd != null && cmd.startsWith("MCardSvc.")) {
            notifyObservers(TYPE_GET_CARD, success, data);
        } else if ("VisitorSvc.ReqVote".equals(cmd)) {
            // The vote reply's own data is not used; observers get the request's target uin as a
            // decimal string, for example 12345L becomes "12345", or "0" when the extra is
            // missing.
            notifyObservers(TYPE_VOTE, success, String.valueOf(toServiceMsg.extraData.getLong("targetUin")));
        }
    }

    /**
     * A card reply holds the card's values, each under the name of its Card field: they are
     * written over the stored card of that uin (a new one when none is stored), which is returned.
     */
    private Card saveCard(String account, Map values) {
        // The card is keyed by the uin inside the reply; fromServiceMsg.uin only selects whose
        // database is opened.
        String uin = (String) values.get("uin");
        if (uin == null) {
            return null;
        }
        EntityManager manager = this.app.getEntityManagerFactory(account).createEntityManager();
        try {
            Card card = (Card) manager.find(Card.class, uin);
            if (card == null) {
                card = new Card();
            }
            for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                try {
                    // Reflection sets the public Card field named by the key; a key with no such
                    // field, or a value of the wrong type, throws and is skipped, so extra entries
                    // do no harm.
                    Card.class.getField((String) entry.getKey()).set(card, entry.getValue());
                } catch (Exception e) {
                    // not a value of the card
                }
            }
            manager.persistOrReplace(card, true);
            return card;
        } finally {
            // Closed even when find or persistOrReplace throws.
            manager.close();
        }
    }

    @Override
    protected final Class getObserverClass() {
        return FriendListObserver.class;
    }
}
