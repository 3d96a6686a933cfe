/*
 * Holds the message-fetch state of one account. The per-troop maps are keyed by troop uin: a fetch
 * flag, the first seq of the running fetch, the pushes cached meanwhile, and the last stored seq.
 * Setting a troop finished drops its pending seq, but its cached pushes stay until
 * clearCachedTroopMsgs or clearCache. Last seqs are read lazily from shared preferences and
 * written through to them. The coder's cache has no app, so it keeps them in memory only. The
 * server clock offset is static and shared by every instance.
 */
package com.tencent.qq.kddi.service.message;

import MessageSvcPack.SvcGetMsgInfo;

import android.content.SharedPreferences;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.MessageRecord;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State of the message fetching: the troop message seqs (the last stored one is kept across
 * restarts), which troops are being fetched and the pushes held back meanwhile, the filter sync
 * time, and the server's clock (getMessageCorrectTime). getRoamStore stores roaming history and
 * ads in the chat tables.
 */
public class MessageCache {

    /** Server time minus device time, in seconds; set from every message reply. */
    private static long timeDiff = 0L;

    private final QQAppInterface app;

    private int c2cLastSeq = 0;

    /**
     * Reset to 0 by clearCache; otherwise only setSyncTime changes it.
     */
    private long syncTime = 0L;

    /** Troop uin to the pushes cached while the troop is fetched. */
    private final ConcurrentHashMap dataCache = new ConcurrentHashMap();

    /** Troop uin to Boolean: false while the troop's messages are fetched. */
    private final ConcurrentHashMap troopFinished = new ConcurrentHashMap();

    /** Troop uin to Long: the first seq of the fetch now running. */
    private final ConcurrentHashMap pendingSeqs = new ConcurrentHashMap();

    /** Troop uin to Long: the last seq stored. */
    private final ConcurrentHashMap lastSeqs = new ConcurrentHashMap();

    /** Account uin to its QQGroupUser. */
    private final ConcurrentHashMap groupUserMap = new ConcurrentHashMap();

    private final RoamStore roamStore;

    public MessageCache(QQAppInterface app) {
        this.app = app;
        this.roamStore = new RoamStore(app);
    }

    /** The coder's cache: it has no app of its own. */
    public MessageCache(MessageService service) {
        // Without an app, getLastSeq and setTroopSeq skip the preferences and getRoamStore returns
        // null. The service argument is not kept.
        this.app = null;
        this.roamStore = null;
    }

    /** Now, in seconds, by the server's clock. */
    public static long getMessageCorrectTime() {
        // Adds the offset to the device clock. If the last reply said 1000 while the device read
        // 990, the offset is 10, and a later device reading of 2000 gives 2010. Until a reply
        // arrives the offset is 0 and the device clock is used.
        return System.currentTimeMillis() / 1000L + timeDiff;
    }

    /** The server's time (seconds) of the last message reply; corrects getMessageCorrectTime. */
    public final void setLastMsgTime(int serverTime) {
        if (serverTime > 0) {
            // The mask reads the int as unsigned, but the test above skips zero and any value with
            // the top bit set, which leaves the previous offset in place.
            timeDiff = (serverTime & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000L;
        }
    }

    public final int getC2CLastSeq() {
        return this.c2cLastSeq;
    }

    public final long getSyncTime() {
        return this.syncTime;
    }

    public final void setSyncTime(long time) {
        this.syncTime = time;
    }

    public final ConcurrentHashMap getDataCache() {
        return this.dataCache;
    }

    public final ConcurrentHashMap getGroupUserMap() {
        return this.groupUserMap;
    }

    public final RoamStore getRoamStore() {
        return this.roamStore;
    }

    // ------------------------------------------------------------------
    // troops

    public final void setTroopFinished(String troopUin, boolean finished) {
        this.troopFinished.put(troopUin, Boolean.valueOf(finished));
        // Ending a fetch drops its first seq, so getPendingSeq then returns 0. Starting one
        // (false) leaves any pending seq as it was.
        if (finished) {
            this.pendingSeqs.remove(troopUin);
        }
    }

    /** A troop not being fetched counts as finished. */
    public final boolean isTroopFinished(String troopUin) {
        Boolean finished = (Boolean) this.troopFinished.get(troopUin);
        // A troop never marked, or cleared by clearCache, reads as finished.
        return finished == null || finished.booleanValue();
    }

    /** Whether the troop's messages are being fetched now. */
    public final boolean isTroopPending(String troopUin) {
        return !isTroopFinished(troopUin);
    }

    /**
     * synchronized makes the get-or-create and the addAll of concurrent callers run one at a time,
     * so two pushes cannot each create a list and lose the other's records.
     */
    public final synchronized void cacheTroopMsgs(String troopUin, ArrayList records) {
        ArrayList cached = (ArrayList) this.dataCache.get(troopUin);
        if (cached == null) {
            cached = new ArrayList();
            this.dataCache.put(troopUin, cached);
        }
        // Records are appended in call order. The list grows until clearCachedTroopMsgs or
        // clearCache removes it.
        cached.addAll(records);
    }

    public final ArrayList getCachedTroopMsgs(String troopUin) {
        // Returns the live list, or null when nothing was cached.
        return (ArrayList) this.dataCache.get(troopUin);
    }

    public final void clearCachedTroopMsgs(String troopUin) {
        this.dataCache.remove(troopUin);
    }

    /** The last troop seq stored (0 when none). */
    public final long getLastSeq(String troopUin) {
        Long seq = (Long) this.lastSeqs.get(troopUin);
        // On a miss the value is loaded once from preferences and kept, so later reads skip the
        // disk. With no app a miss gives 0 and nothing is cached.
        if (seq == null && this.app != null) {
            seq = Long.valueOf(seqPreferences().getLong(troopUin, 0L));
            this.lastSeqs.put(troopUin, seq);
        }
        return seq != null ? seq.longValue() : 0L;
    }

    /** A troop message with this seq is stored; the last seq only grows. */
    public final void setTroopSeq(String troopUin, long seq) {
        // getLastSeq loads the stored value first, so the only-grows rule holds across restarts:
        // with 50 stored, 48 and 50 are ignored and 52 replaces it.
        if (seq <= getLastSeq(troopUin)) {
            return;
        }
        this.lastSeqs.put(troopUin, Long.valueOf(seq));
        if (this.app != null) {
            // commit writes synchronously, so the new seq is on disk before this method returns.
            seqPreferences().edit().putLong(troopUin, seq).commit();
        }
    }

    public final long getPendingSeq(String troopUin) {
        Long seq = (Long) this.pendingSeqs.get(troopUin);
        return seq != null ? seq.longValue() : 0L;
    }

    public final void setPendingSeq(String troopUin, long seq) {
        this.pendingSeqs.put(troopUin, Long.valueOf(seq));
    }

    private SharedPreferences seqPreferences() {
        // One private (mode 0) file per account, named after the current uin, with troop uins as
        // keys. The file is looked up again on every call.
        return this.app.getApplication().getSharedPreferences("troop_seq_" + this.app.getCurrentUin(), 0);
    }

    /** Forgets the fetch state (the stored troop seqs stay). */
    public final void clearCache() {
        this.dataCache.clear();
        this.troopFinished.clear();
        this.pendingSeqs.clear();
        // Dropping the in-memory seqs is harmless because getLastSeq reloads them from
        // preferences. The static clock offset is not reset here.
        this.lastSeqs.clear();
        this.groupUserMap.clear();
        this.syncTime = 0L;
    }

    /**
     * Stores roaming history (the server's copy of a buddy chat) and ads in the chat tables.
     */
    public static final class RoamStore {

        /** The chat the client's ads and broadcasts go to. */
        public static final String AD_UIN = "10000";

        private final QQAppInterface app;

        RoamStore(QQAppInterface app) {
            this.app = app;
        }

        /** Removes the messages of a buddy chat sent between begin and end (seconds). */
        public final void deleteRoamRange(String selfUin, String peerUin, long begin, long end) {
            // Both ends of the range are inclusive. When no database is open for selfUin, nothing
            // is deleted.
            SQLiteDatabase db = this.app.getWritableDb(selfUin);
            if (db != null) {
                db.delete(MessageRecord.getTableName(peerUin, 0), "time>=? and time<=?",
                        new String[] { String.valueOf(begin), String.valueOf(end) });
            }
        }

        /** Stores roaming messages (read) in the buddy chat with peerUin. */
        public final void saveRoamMessages(QQAppInterface app, String selfUin, String peerUin, List messages) {
            // Both uins must be numeric, or parseLong throws before anything is stored.
            long self = Long.parseLong(selfUin);
            long peer = Long.parseLong(peerUin);
            ArrayList records = new ArrayList();
            for (Iterator it = messages.iterator(); it.hasNext();) {
                SvcGetMsgInfo info = (SvcGetMsgInfo) it.next();
                String text;
                try {
                    // encodeEmo turns wire faces into text codes. A message whose bytes cannot be
                    // decoded is logged and skipped, and the rest of the batch is still saved.
                    text = new String(EmoWindow.encodeEmo(info.vMsg), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    QLog.e("MessageCache", "roam message: " + e);
                    continue;
                }
                MessageRecord record = new MessageRecord();
                record.init(self, peer, info.lFromUin, text, info.uRealMsgTime, info.shMsgType, 0, info.uMsgTime);
                // A message counts as sent when this account is its sender. Roaming messages are
                // always stored as read.
                record.issend = info.lFromUin == self;
                record.isread = true;
                records.add(record);
            }
            // Saves the batch in one call through the app passed in, not the one this store was
            // built with. An empty result saves nothing.
            if (records.size() > 0) {
                app.getMessageFacade().saveMessages(records, selfUin);
            }
        }

        /** Stores an ad (a broadcast) as an unread message of the broadcast chat. */
        public final void saveADMessage(String selfUin, String content, long time, int type) {
            MessageRecord record = new MessageRecord();
            record.selfuin = selfUin;
            record.frienduin = AD_UIN;
            record.senderuin = AD_UIN;
            record.msg = content;
            record.time = time;
            record.msgtype = type;
            // The ad is stored as a buddy message (istroop 0) with AD_UIN as both peer and sender.
            // It is unread and never marked as sent.
            record.istroop = 0;
            record.isread = false;
            record.issend = false;
            this.app.getMessageFacade().saveMessages(new MessageRecord[] { record }, selfUin);
        }
    }
}
