// Stand-in for the message server behind the maker's service SDK (no registry serves one): the server's state and its data file.
package com.tencent.qphone.server.local;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * What the server knows: accounts with their friends in groups, remarks, signature, profile card,
 * visitors and blacklist, who may add it, the friend requests waiting for it and where it was last
 * seen; troops with members, messages and join requests; discussions; the messages waiting for
 * each uin; and who is online. Loaded from a plain JSON file (see stubs/server-data.json):
 *
 * <pre>
 * {
 *   "accounts": [ { "uin": "10001", "password": "pw", "nick": "Alice", "face": 0, "gender": 1, "age": 25,
 *                   "signature": "...", "intro": "...",
 *                   "groups": [ { "id": 0, "name": "Friends", "friends": ["10002"] } ],
 *                   "remarks": { "10002": "Bobby" }, "visitors": ["10003"], "blacklist": ["10009"],
 *                   "addSetting": 3, "questions": ["Where did we meet?"], "answers": ["Kyoto"], "lat": 35681236, "lon": 139767125 } ],
 *   "troops": [ { "uin": "30001", "code": "40001", "name": "Club", "owner": "10001", "face": 0,
 *                 "option": 2, "memo": "...",
 *                 "members": [ { "uin": "10001", "card": "Al" }, { "uin": "10002" } ] } ],
 *   "discussions": [ { "uin": "50001", "name": "Trip", "owner": "10001", "members": ["10001", "10002"] } ],
 *   "messages": [ { "from": "10002", "to": "10001", "text": "hello", "time": 1700000000 } ],
 *   "troopMessages": [ { "troop": "40001", "from": "10002", "text": "hi all", "time": 1700000000 } ]
 * }
 * </pre>
 *
 * The sections "feeds" and "notices" (QzoneCommands), "cards" (ProfileCommands), "config"
 * (ConfigCommands) and "cooperateCms" (CmsCommands) are described there. Every field but the uins may be left out. Times are seconds; a missing time is "now". All access
 * goes through the server, which locks this object.
 */
public final class ServerState {

    public static final class Account {
        public long uin;
        public String password = "";
        public String nick = "";
        public int face;
        public int gender;
        public int age;
        public String signature = "";
        public String intro = "";
        /** Friend groups in order; each friend is in one. */
        public final ArrayList groups = new ArrayList();
        /** Friend uin (Long) -> the name this account gave the friend. */
        public final HashMap remarks = new HashMap();
        /** Uins (Long) who looked at this account's profile, latest last. */
        public final ArrayList visitors = new ArrayList();
        /** Uins (Long) whose accost messages this account refuses. */
        public final LinkedHashSet blacklist = new LinkedHashSet();
        /** Whether the account keeps its chat history on the server (MessageSvc.SetRoamMsgAllUser). */
        public boolean roaming = true;
        /**
         * Who may add the account: 0 anyone, at once; 1 with a request it answers; 2 nobody; 3 with
         * a request answering its question; 4 with a request answering its questions.
         */
        public int addSetting = 1;
        /** The questions of settings 3 and 4. */
        public final ArrayList questions = new ArrayList();
        /** The right answers to the questions, in the same order (a question without one takes any answer). */
        public final ArrayList answers = new ArrayList();
        /** Requester uin (Long) -> its FriendRequest waiting for this account's answer, oldest first. */
        public final LinkedHashMap friendRequests = new LinkedHashMap();
        /** Where the account was last seen (people nearby), in microdegrees; none until hasLocation. */
        public boolean hasLocation;
        public int lat;
        public int lon;
    }

    /** A request to become friends, waiting for the account asked. */
    public static final class FriendRequest {
        public long from;
        public String message = "";
        /** The group of the requester the new friend goes into. */
        public int groupId;
    }

    public static final class FriendGroup {
        public int id;
        public String name = "";
        /** Friend uins (Long). */
        public final ArrayList friends = new ArrayList();
    }

    public static final class Troop {
        public long uin;
        public long code;
        public String name = "";
        public long owner;
        public int face;
        /** Who may join: 1 anyone, at once; 2 with a request the owner answers; 3 nobody. */
        public short option = 2;
        public String memo = "";
        /** Uin (Long) -> the message of its request to join, waiting for the owner. */
        public final LinkedHashMap joinRequests = new LinkedHashMap();
        /** Member uin (Long) -> group card ("" for none), in joining order. */
        public final LinkedHashMap members = new LinkedHashMap();
        /** Messages of the troop (TroopMessage), in seq order. */
        public final ArrayList messages = new ArrayList();
        public long lastSeq;
    }

    public static final class Discussion {
        public long uin;
        public String name = "";
        public long owner;
        /** Member uins (Long). */
        public final ArrayList members = new ArrayList();
        /** Messages of the discussion (DiscussionMessage), in seq order. */
        public final ArrayList messages = new ArrayList();
    }

    public static final class DiscussionMessage {
        public long seq;
        public long from;
        /** The sender's own seq of the message: a retry of it is not kept twice. */
        public long clientSeq;
        public int time;
        public String text = "";
    }

    /** A one-to-one message: waiting for its receiver, and in the history of both sides. */
    public static final class Message {
        public long from;
        public long to;
        public int time;
        public short seq;
        public short type;
        public byte[] body;
        /** The side that deleted its history with the other (MessageSvc.DelRoamMsg) no longer sees it. */
        public boolean hiddenFromSender;
        public boolean hiddenFromReceiver;
    }

    public static final class TroopMessage {
        public long seq;
        public long from;
        public int time;
        public byte type;
        public byte[] body;
    }

    /** An accost (stranger) message waiting for its receiver. */
    /**
     * A sign-up in progress (register.*), known by its token: the mobile number ("country-number"),
     * the code sent to it by SMS, whether that code was entered, the code of the picture the server
     * asks for first (null when it asks none) and, once the password is set, the new uin.
     */
    public static final class Registration {
        public String token;
        public String mobile;
        public String smsCode;
        public boolean smsChecked;
        public String captchaCode;
        public String captchaSign;
        public long uin;
    }

    public static final class AccostMessage {
        public long id;
        public long from;
        public long to;
        public int time;
        public short type;
        public int accostType;
        public byte[] body;
    }

    /** Accounts by uin (Long). */
    public final LinkedHashMap accounts = new LinkedHashMap();
    /** Troops by uin (Long); troopByUinOrCode finds one by its code too. */
    public final LinkedHashMap troops = new LinkedHashMap();
    public final LinkedHashMap discussions = new LinkedHashMap();
    /** Receiver uin (Long) -> its waiting one-to-one messages (Message), oldest first. */
    public final HashMap waiting = new HashMap();
    /** Every one-to-one message still kept for the history of its two sides. */
    public final ArrayList history = new ArrayList();
    /** Receiver uin (Long) -> its waiting accost messages (AccostMessage). */
    public final HashMap waitingAccost = new HashMap();
    /** "uin|troopCode" -> Byte: 1 when the member does not want the troop's messages. */
    public final HashMap troopFilters = new HashMap();
    /** "uin|troopCode" -> Long: the last troop message seq the member fetched. */
    public final HashMap memberSeqs = new HashMap();
    /** Uins (Long) that logged in (login.auth) and have not unregistered. */
    public final HashSet sessions = new HashSet();
    /** Online uin (Long) -> status the account registered with (Push.ID). */
    public final HashMap online = new HashMap();
    /** Online uin (Long) -> the push commands it asked for (Push.CMD), as a set of Strings. */
    public final HashMap pushCmds = new HashMap();
    /** Sign-ups (Registration) by token, oldest first. */
    public final LinkedHashMap registrations = new LinkedHashMap();
    /** Uins (Long) whose sign-in expired: their requests are refused until they log in again. */
    public final HashSet expired = new HashSet();
    /** Moods and notices (QzoneCommands.Feed), in the order they were made. */
    public final ArrayList feeds = new ArrayList();
    /** Uin (Long) -> what the server keeps of its card beyond the account (ProfileCommands.CardData). */
    public final HashMap cards = new HashMap();
    /** Path on the file server (String) -> the file kept there (byte[]). */
    public final HashMap files = new HashMap();
    /** Path on the file server (String) -> the key its upload must bring (TransService.UploadPhoto). */
    public final HashMap uploadKeys = new HashMap();
    /** Uin (Long) -> the file key of its latest uploaded portrait. */
    public final HashMap portraits = new HashMap();
    /** The sc module's app lists by CMS type (Integer -> ArrayList of acs.CooperateCms; CmsCommands). */
    public final HashMap cooperateCms = new HashMap();
    /** The config section of the data file (ConfigCommands), or null. */
    ConfigCommands.Section config;

    private short nextMsgSeq = 1;
    private long nextAccostId = 1;

    public Account account(long uin) {
        return (Account) this.accounts.get(Long.valueOf(uin));
    }

    /** The latest sign-up of the mobile number ("country-number"), or null. */
    public Registration registrationOfMobile(String mobile) {
        Registration found = null;
        for (Iterator it = this.registrations.values().iterator(); it.hasNext();) {
            Registration r = (Registration) it.next();
            if (r.mobile.equals(mobile)) {
                found = r;
            }
        }
        return found;
    }

    public Troop troopByUinOrCode(long uinOrCode) {
        Troop troop = (Troop) this.troops.get(Long.valueOf(uinOrCode));
        if (troop != null) {
            return troop;
        }
        for (Iterator it = this.troops.values().iterator(); it.hasNext();) {
            Troop t = (Troop) it.next();
            if (t.code == uinOrCode) {
                return t;
            }
        }
        return null;
    }

    /** The account's group with this id, or null. */
    public FriendGroup group(Account account, int id) {
        for (int i = 0; i < account.groups.size(); i++) {
            FriendGroup group = (FriendGroup) account.groups.get(i);
            if (group.id == id) {
                return group;
            }
        }
        return null;
    }

    /** The group of the account that holds the friend, or null when they are not friends. */
    public FriendGroup groupOf(Account account, long friend) {
        for (int i = 0; i < account.groups.size(); i++) {
            FriendGroup group = (FriendGroup) account.groups.get(i);
            if (group.friends.contains(Long.valueOf(friend))) {
                return group;
            }
        }
        return null;
    }

    public short nextMsgSeq() {
        return this.nextMsgSeq++;
    }

    public long nextAccostId() {
        return this.nextAccostId++;
    }

    /** Stores a one-to-one message for its receiver and in the history. */
    public void addMessage(Message msg) {
        Long key = Long.valueOf(msg.to);
        ArrayList list = (ArrayList) this.waiting.get(key);
        if (list == null) {
            list = new ArrayList();
            this.waiting.put(key, list);
        }
        list.add(msg);
        this.history.add(msg);
    }

    public void addAccost(AccostMessage msg) {
        Long key = Long.valueOf(msg.to);
        ArrayList list = (ArrayList) this.waitingAccost.get(key);
        if (list == null) {
            list = new ArrayList();
            this.waitingAccost.put(key, list);
        }
        list.add(msg);
    }

    public TroopMessage addTroopMessage(Troop troop, long from, int time, byte type, byte[] body) {
        TroopMessage msg = new TroopMessage();
        msg.seq = ++troop.lastSeq;
        msg.from = from;
        msg.time = time;
        msg.type = type;
        msg.body = body;
        troop.messages.add(msg);
        return msg;
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static byte[] utf8(String text) {
        try {
            return text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------
    // loading

    public static ServerState load(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return parse(new String(out.toByteArray(), "utf-8"));
        } finally {
            in.close();
        }
    }

    /** The state a JSON text describes (format in the class comment). */
    public static ServerState parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            ServerState state = new ServerState();
            JSONArray accounts = root.optJSONArray("accounts");
            for (int i = 0; accounts != null && i < accounts.length(); i++) {
                Account account = parseAccount(accounts.getJSONObject(i));
                state.accounts.put(Long.valueOf(account.uin), account);
            }
            JSONArray troops = root.optJSONArray("troops");
            for (int i = 0; troops != null && i < troops.length(); i++) {
                JSONObject item = troops.getJSONObject(i);
                Troop troop = new Troop();
                troop.uin = uin(item, "uin");
                troop.code = item.has("code") ? uin(item, "code") : troop.uin;
                troop.name = item.optString("name", "");
                troop.owner = item.has("owner") ? uin(item, "owner") : 0L;
                troop.face = item.optInt("face", 0);
                troop.option = (short) item.optInt("option", 2);
                troop.memo = item.optString("memo", "");
                JSONArray members = item.optJSONArray("members");
                for (int j = 0; members != null && j < members.length(); j++) {
                    JSONObject member = members.optJSONObject(j);
                    if (member != null) {
                        troop.members.put(Long.valueOf(uin(member, "uin")), member.optString("card", ""));
                    } else {
                        troop.members.put(Long.valueOf(Long.parseLong(members.getString(j))), "");
                    }
                }
                state.troops.put(Long.valueOf(troop.uin), troop);
            }
            JSONArray discussions = root.optJSONArray("discussions");
            for (int i = 0; discussions != null && i < discussions.length(); i++) {
                JSONObject item = discussions.getJSONObject(i);
                Discussion discussion = new Discussion();
                discussion.uin = uin(item, "uin");
                discussion.name = item.optString("name", "");
                discussion.owner = item.has("owner") ? uin(item, "owner") : 0L;
                uins(item.optJSONArray("members"), discussion.members);
                state.discussions.put(Long.valueOf(discussion.uin), discussion);
            }
            JSONArray messages = root.optJSONArray("messages");
            for (int i = 0; messages != null && i < messages.length(); i++) {
                JSONObject item = messages.getJSONObject(i);
                Message msg = new Message();
                msg.from = uin(item, "from");
                msg.to = uin(item, "to");
                msg.time = item.optInt("time", now());
                msg.type = (short) item.optInt("type", 9);
                msg.seq = state.nextMsgSeq();
                msg.body = utf8(item.optString("text", ""));
                state.addMessage(msg);
            }
            JSONArray troopMessages = root.optJSONArray("troopMessages");
            for (int i = 0; troopMessages != null && i < troopMessages.length(); i++) {
                JSONObject item = troopMessages.getJSONObject(i);
                Troop troop = state.troopByUinOrCode(uin(item, "troop"));
                if (troop == null) {
                    throw new IllegalArgumentException("troop message for an unknown troop: " + item);
                }
                state.addTroopMessage(troop, uin(item, "from"), item.optInt("time", now()), (byte) 0,
                        utf8(item.optString("text", "")));
            }
            QzoneCommands.load(root, state);
            ProfileCommands.load(root, state);
            ConfigCommands.load(root, state);
            CmsCommands.load(root, state);
            return state;
        } catch (JSONException e) {
            throw new IllegalArgumentException("server data: " + e.getMessage(), e);
        }
    }

    private static Account parseAccount(JSONObject item) throws JSONException {
        Account account = new Account();
        account.uin = uin(item, "uin");
        account.password = item.optString("password", "");
        account.nick = item.optString("nick", "");
        account.face = item.optInt("face", 0);
        account.gender = item.optInt("gender", 0);
        account.age = item.optInt("age", 0);
        account.signature = item.optString("signature", "");
        account.intro = item.optString("intro", "");
        JSONArray groups = item.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            FriendGroup group = new FriendGroup();
            group.id = g.optInt("id", i);
            group.name = g.optString("name", "");
            uins(g.optJSONArray("friends"), group.friends);
            account.groups.add(group);
        }
        JSONObject remarks = item.optJSONObject("remarks");
        if (remarks != null) {
            for (Iterator it = remarks.keys(); it.hasNext();) {
                String key = (String) it.next();
                account.remarks.put(Long.valueOf(Long.parseLong(key)), remarks.getString(key));
            }
        }
        uins(item.optJSONArray("visitors"), account.visitors);
        ArrayList black = new ArrayList();
        uins(item.optJSONArray("blacklist"), black);
        account.blacklist.addAll(black);
        account.addSetting = item.optInt("addSetting", 1);
        JSONArray questions = item.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            account.questions.add(questions.getString(i));
        }
        JSONArray answers = item.optJSONArray("answers");
        for (int i = 0; answers != null && i < answers.length(); i++) {
            account.answers.add(answers.getString(i));
        }
        if (item.has("lat") && item.has("lon")) {
            account.hasLocation = true;
            account.lat = item.getInt("lat");
            account.lon = item.getInt("lon");
        }
        return account;
    }

    /** A uin given as a number or a numeric string. */
    private static long uin(JSONObject item, String name) throws JSONException {
        return Long.parseLong(item.getString(name).trim());
    }

    private static void uins(JSONArray array, ArrayList into) throws JSONException {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(Long.valueOf(Long.parseLong(array.getString(i).trim())));
        }
    }
}
