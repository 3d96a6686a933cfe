/*
 * Keeps an in-memory index of each chat's last message and unread count, backed by the per-chat
 * message tables and the RecentUser rows of the account database. The constructor fills the index
 * through reload. getLastMessage loads a chat it lacks on first request. The writers change the
 * database and the index under the facade's lock, then notify the observers and the content
 * resolver. unreadCount is kept as the sum of unreadNum over the indexed chats, so every put or
 * remove in messageMap adjusts it by that chat's number.
 */
package com.tencent.qq.kddi.app;

import android.content.ContentValues;

import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.RecentUser;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messages of the current account as the screens see them: it stores records in their chat
 * tables, keeps the recent chat list (RecentUser rows) and, per chat, the last message and the
 * unread count. Observers (java.util.Observer) are told of every stored MessageRecord and of every
 * changed RecentUser, on the thread that made the change.
 */
public class QQMessageFacade extends Observable {

    /** The last message of a chat, with what the lists show of it. */
    public static class Message extends MessageRecord {
        /** Unread messages of the chat (unreadCount and count hold the same number). */
        public int unreadNum;
        public int unreadCount;
        /** Messages the notification counts (the unread ones). */
        public int count;
        /** Length of a voice message in seconds, once known. */
        public int voiceLength;
        /** Local file of a picture or voice message. */
        public String filePath;
        /** Text shown instead of msg, or null. */
        public String displayMsg;
        /** Row id of the record this is a copy of. */
        public long msgId;
        /** Address of the file of a picture or voice message, once known. */
        public String url;

        /**
         * The facade changes a chat's counters only through here, which keeps the three fields
         * equal.
         */
        void setUnread(int n) {
            this.unreadNum = n;
            this.unreadCount = n;
            this.count = n;
        }
    }

    /** Last message per chat, under "uin&type". */
    public final Map messageMap = new ConcurrentHashMap();

    /** The last message received (not sent). */
    public Message lastMessage;

    /** Unread messages of all chats. */
    public int unreadCount;

    /** The account's database. */
    public SQLiteOpenHelper dbHelper;

    private final QQAppInterface app;

    /**
     * Account uin, read once; the database and the entity managers default to it.
     */
    private final String selfUin;

    /**
     * Builds the account database through the entity manager factory of the current uin and fills
     * the index at once, so the facade is usable as soon as it exists.
     */
    public QQMessageFacade(QQAppInterface app) {
        this.app = app;
        this.selfUin = app.getCurrentUin();
        this.dbHelper = app.getEntityManagerFactory(this.selfUin).build(this.selfUin);
        reload();
    }

    /**
     * Map key of a chat; for example, uin 10001 with type 1 gives "10001&1", which markAllRead
     * splits back on '&'.
     */
    private static String key(String uin, int type) {
        return uin + "&" + type;
    }

    /**
     * A null uin falls back to the account uin; every caller closes the manager it gets.
     */
    private EntityManager createEntityManager(String uin) {
        return this.app.getEntityManagerFactory(uin != null ? uin : this.selfUin).createEntityManager();
    }

    // ------------------------------------------------------------------
    // storing

    /** Stores received (or own) records; null slots are skipped. Returns the id of the last one stored. */
    public synchronized long saveMessages(MessageRecord[] records, String uin) {
        // Stays -1 when the array is empty or holds only nulls.
        long id = -1L;
        EntityManager manager = createEntityManager(uin);
        for (int i = 0; i < records.length; i++) {
            MessageRecord record = records[i];
            if (record == null) {
                continue;
            }
            manager.persist(record, false);
            // The returned id is whatever the record holds after persist, so a batch returns the
            // id of its last non-null record.
            id = record.getId();
            // Each stored record moves its chat's recent-list time to the record's time, and
            // creates the RecentUser row for the chat's first message.
            updateRecentUser(manager, record.frienduin, record.istroop, record.time);
            updateMessage(record);
        }
        manager.close();
        // Observers are told in a second pass after the manager is closed, so by the first
        // notification the whole batch is already stored.
        for (int i = 0; i < records.length; i++) {
            if (records[i] != null) {
                // java.util.Observable clears its changed flag on each notifyObservers call, so
                // the flag must be set again before every record or later calls would do nothing.
                setChanged();
                notifyObservers(records[i]);
            }
        }
        notifyContentChange();
        return id;
    }

    public long saveMessages(List records, String uin) {
        // The list must hold only MessageRecord elements or nulls; any other element makes toArray
        // throw ArrayStoreException.
        return saveMessages((MessageRecord[]) records.toArray(new MessageRecord[records.size()]), uin);
    }

    /** Stores records made on this device (sent messages, tips); returns the id of the last one. */
    public long addMessages(MessageRecord[] records, String uin) {
        return saveMessages(records, uin);
    }

    /** Writes a changed record back and tells the observers. */
    public void updateRecord(EntityManager manager, MessageRecord record) {
        // The database write runs outside the facade's lock; only the cached copy is changed under
        // it.
        manager.update(record);
        synchronized (this) {
            Message message = (Message) this.messageMap.get(key(record.frienduin, record.istroop));
            // The cached last message is refreshed only when it is this very record, matched by
            // row id. Updating an older record leaves the chat's last message as it is. copy keeps
            // the unread counters.
            if (message != null && message.msgId == record.getId()) {
                copy(record, message);
            }
        }
        setChanged();
        notifyObservers(record);
        notifyContentChange();
    }

    private void updateRecentUser(EntityManager manager, String uin, int type, long time) {
        // When several rows match the uin and type, only the first is updated.
        List users = manager.query(RecentUser.class, "uin=? and type=?", new String[] { uin, String.valueOf(type) }, null);
        if (users != null && users.size() > 0) {
            RecentUser user = (RecentUser) users.get(0);
            user.lastmsgtime = time;
            manager.update(user);
        } else {
            RecentUser user = new RecentUser();
            user.uin = uin;
            user.type = type;
            user.lastmsgtime = time;
            manager.persist(user, false);
        }
    }

    /**
     * The record becomes the chat's last message whatever its time, so the order of calls decides
     * which one is last.
     */
    private void updateMessage(MessageRecord record) {
        String key = key(record.frienduin, record.istroop);
        Message message = (Message) this.messageMap.get(key);
        if (message == null) {
            message = new Message();
            this.messageMap.put(key, message);
        }
        copy(record, message);
        // Only received unread records count. For a chat with 2 unread, a received unread record
        // makes unreadNum 3 and adds 1 to the total; a sent record changes neither.
        if (!record.isread && !record.issend) {
            message.setUnread(message.unreadNum + 1);
            this.unreadCount++;
        }
        if (!record.issend) {
            this.lastMessage = message;
        }
    }

    /**
     * The file and display fields are reset because the target may still hold them from the
     * previous last message. unreadNum, unreadCount and count are left untouched.
     */
    private static void copy(MessageRecord record, Message message) {
        message.msgId = record.getId();
        message.selfuin = record.selfuin;
        message.frienduin = record.frienduin;
        message.senderuin = record.senderuin;
        message.msg = record.msg;
        message.msgtype = record.msgtype;
        message.time = record.time;
        message.istroop = record.istroop;
        message.isread = record.isread;
        message.issend = record.issend;
        message.extraflag = record.extraflag;
        message.shmsgseq = record.shmsgseq;
        message.displayMsg = null;
        message.filePath = null;
        message.voiceLength = 0;
        message.url = null;
    }

    // ------------------------------------------------------------------
    // reading

    /** The last message of a chat, or null when it has none. */
    public synchronized Message getLastMessage(String uin, int type) {
        // A chat missing from the map is read from its table. When it is found, it is cached and
        // its unread number is added to the total, so later calls are answered from the map.
        String key = key(uin, type);
        Message message = (Message) this.messageMap.get(key);
        if (message == null) {
            message = loadMessage(uin, type);
            if (message != null) {
                this.messageMap.put(key, message);
                this.unreadCount += message.unreadNum;
            }
        }
        return message;
    }

    /** The last message and unread count of a chat, read from its table; null when it is empty. */
    private Message loadMessage(String uin, int type) {
        EntityManager manager = createEntityManager(this.selfUin);
        String table = MessageRecord.getTableName(uin, type);
        // The row with the highest _id counts as the last message, so insertion order decides, not
        // the time field.
        List last = manager.query(MessageRecord.class, table, null, null, "_id desc limit 1");
        Message message = null;
        if (last != null && last.size() > 0) {
            message = new Message();
            copy((MessageRecord) last.get(0), message);
            // Counts received rows stored with isread 0 and issend 0. Every such row is loaded
            // just to take the size of the list.
            List unread = manager.query(MessageRecord.class, table, "isread=? and issend=?", new String[] { "0", "0" }, null);
            message.setUnread(unread != null ? unread.size() : 0);
        }
        manager.close();
        return message;
    }

    /** Reads the recent chats and their last messages again from the database. */
    public synchronized void reload() {
        // Starts from empty so the total is the sum over the loaded chats. A recent chat whose
        // table is empty or missing gets no entry.
        this.messageMap.clear();
        this.unreadCount = 0;
        this.lastMessage = null;
        EntityManager manager = createEntityManager(this.selfUin);
        List users = manager.query(RecentUser.class, null, null, null);
        // The list manager is closed before loadMessage opens one of its own for each chat.
        manager.close();
        if (users != null) {
            for (Iterator it = users.iterator(); it.hasNext();) {
                RecentUser user = (RecentUser) it.next();
                Message message = loadMessage(user.uin, user.type);
                if (message != null) {
                    this.messageMap.put(key(user.uin, user.type), message);
                    this.unreadCount += message.unreadNum;
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // read state

    /** Marks every message of a chat as read. */
    public void markAsRead(String uin, int type) {
        synchronized (this) {
            Message message = (Message) this.messageMap.get(key(uin, type));
            if (message != null) {
                this.unreadCount -= message.unreadNum;
                // Floors the total at 0 so it never goes negative.
                if (this.unreadCount < 0) {
                    this.unreadCount = 0;
                }
                message.setUnread(0);
                message.isread = true;
            }
            // Writes through the raw database wrapper. If the chat's table does not exist yet,
            // update returns 0 rows instead of throwing. The clause checks only isread, so unread
            // sent rows are marked too.
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("isread", Boolean.TRUE);
                db.update(MessageRecord.getTableName(uin, type), values, "isread=?", new String[] { "0" });
            }
        }
        // Runs outside the lock; it runs even when the chat had no cached entry.
        notifyRecentUser(uin, type);
    }

    public void markRead(String uin, int type) {
        markAsRead(uin, type);
    }

    public void clearUnread(String uin, int type) {
        markAsRead(uin, type);
    }

    public void markAllRead() {
        // Works on a snapshot of the keys. Each key must split on '&' into the uin and the type
        // number.
        ArrayList keys = new ArrayList(this.messageMap.keySet());
        for (Iterator it = keys.iterator(); it.hasNext();) {
            String[] parts = ((String) it.next()).split("&");
            markAsRead(parts[0], Integer.parseInt(parts[1]));
        }
    }

    // ------------------------------------------------------------------
    // removing

    /** Removes a message; returns 1 when it was unread, else 0. */
    public int removeMessage(String uin, int type, long id) {
        // The return tells only whether the deleted row was a received unread one; an id not found
        // in the table gives 0.
        int removedUnread = 0;
        synchronized (this) {
            EntityManager manager = createEntityManager(this.selfUin);
            List records = manager.query(MessageRecord.class, MessageRecord.getTableName(uin, type), "_id=?", new String[] { String.valueOf(id) }, null);
            if (records != null && records.size() > 0) {
                MessageRecord record = (MessageRecord) records.get(0);
                manager.delete(record);
                if (!record.isread && !record.issend) {
                    removedUnread = 1;
                }
            }
            manager.close();
            String key = key(uin, type);
            Message message = (Message) this.messageMap.get(key);
            // Takes the chat's old unread number off the total, then rereads the chat so its last
            // message and count match the remaining rows. If the table is now empty, the chat
            // leaves the map. A chat that was not cached stays uncached.
            if (message != null) {
                this.unreadCount -= message.unreadNum;
                this.messageMap.remove(key);
                Message reloaded = loadMessage(uin, type);
                if (reloaded != null) {
                    this.messageMap.put(key, reloaded);
                    this.unreadCount += reloaded.unreadNum;
                }
                // lastMessage follows the reloaded entry only when it pointed at this chat's old
                // one.
                if (this.lastMessage == message) {
                    this.lastMessage = reloaded;
                }
            }
        }
        notifyRecentUser(uin, type);
        return removedUnread;
    }

    /** Takes a chat off the recent list (its messages stay). */
    public void removeRecentUser(String uin, int type) {
        synchronized (this) {
            EntityManager manager = createEntityManager(this.selfUin);
            // Deletes every row for the chat, then drops the chat from the map and its unread
            // number from the total. The chat's messages are not touched.
            List users = manager.query(RecentUser.class, "uin=? and type=?", new String[] { uin, String.valueOf(type) }, null);
            if (users != null) {
                for (Iterator it = users.iterator(); it.hasNext();) {
                    manager.delete((RecentUser) it.next());
                }
            }
            manager.close();
            Message message = (Message) this.messageMap.remove(key(uin, type));
            if (message != null) {
                this.unreadCount -= message.unreadNum;
                if (this.lastMessage == message) {
                    this.lastMessage = null;
                }
            }
        }
        notifyRecentUser(uin, type);
    }

    /** Takes the recent chat with this row id off the list. */
    public void removeRecentUser(long id) {
        // Resolves the row id to uin and type, then removes every row of that chat. An unknown id
        // does nothing.
        EntityManager manager = createEntityManager(this.selfUin);
        List users = manager.query(RecentUser.class, "_id=?", new String[] { String.valueOf(id) }, null);
        manager.close();
        if (users != null && users.size() > 0) {
            RecentUser user = (RecentUser) users.get(0);
            removeRecentUser(user.uin, user.type);
        }
    }

    /** Forgets the recent chats in memory; save writes that to the database. */
    public synchronized void clearRecents() {
        this.messageMap.clear();
        this.unreadCount = 0;
        this.lastMessage = null;
    }

    /** Makes the recent list in the database what this facade holds: chats it does not hold are removed. */
    public synchronized void save() {
        // Pairs with clearRecents: after that call the map is empty, so every RecentUser row is
        // deleted. A chat held in the map without a row is not added here.
        EntityManager manager = createEntityManager(this.selfUin);
        List users = manager.query(RecentUser.class, null, null, null);
        if (users != null) {
            for (Iterator it = users.iterator(); it.hasNext();) {
                RecentUser user = (RecentUser) it.next();
                if (!this.messageMap.containsKey(key(user.uin, user.type))) {
                    manager.delete(user);
                }
            }
        }
        manager.close();
        notifyContentChange();
    }

    private void notifyRecentUser(String uin, int type) {
        // Observers get a fresh RecentUser holding only uin and type, which identifies the changed
        // chat but carries none of its stored fields.
        RecentUser user = new RecentUser();
        user.uin = uin;
        user.type = type;
        setChanged();
        notifyObservers(user);
        notifyContentChange();
    }

    /** Tells the content observers of the message records (the app interface's notification). */
    private void notifyContentChange() {
        this.app.getApplication().getContentResolver().notifyChange(com.tencent.qq.kddi.content.Message.MSG_RECORD_URI_PREFIX, null);
    }

    /**
     * Splits a location message's map link, "http://maps.google.com/maps?q=LAT,LNG&...
     * (DESCRIPTION)", into { latitude, longitude, description }; null when it has no coordinates.
     */
    public static String[] parseFromGoogleMapUrl(String url) {
        if (url == null) {
            return null;
        }
        // The coordinates start after the first "q=" in the text.
        int start = url.indexOf("q=");
        if (start == -1) {
            return null;
        }
        start += 2;
        int end = url.indexOf('&', start);
        // Without an '&', the coordinates end at the first space after them, or at the end of the
        // text.
        if (end == -1) {
            end = url.indexOf(' ', start);
        }
        if (end == -1) {
            end = url.length();
        }
        // For "...q=12.5,7.25&z=15 (Cafe)", the cut text is "12.5,7.25", giving latitude 12.5,
        // longitude 7.25 and description Cafe. Text without a comma gives null, and comma parts
        // after the second are dropped.
        String[] latLng = url.substring(start, end).split(",");
        if (latLng.length < 2) {
            return null;
        }
        String description = "";
        // The description runs from the first '(' after the coordinates to the last ')' in the
        // text; with no such pair it stays empty.
        int open = url.indexOf('(', end);
        int close = url.lastIndexOf(')');
        if (open != -1 && close > open) {
            description = url.substring(open + 1, close);
        }
        return new String[] { latLng[0].trim(), latLng[1].trim(), description };
    }
}
