// Stand-in for the message server behind the maker's service SDK (no registry serves one): finding people and troops, friend and join requests, moving friends between groups, people you may know.
package com.tencent.qphone.server.local;

import cannon.Visitor;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The commands of the add-friend screens. No coder packs their requests: their parameters are the
 * extraData the program's senders put, and so are the answers (the people you may know come as a
 * packet of cannon.Visitor). A request to become friends (or to join a troop) waits on the side
 * asked; the account asked learns of it by a system message (type 187) among its messages, and the
 * friend lists of both change when it is accepted (friendlist.answerAddFriend), after which the
 * requester gets a system message of type 188.
 */
final class AddFriendCommands {

    /** Extra "result" of addFriend and joinTroop: the request waits for the other side. */
    static final int RESULT_REQUEST_SENT = 0;
    /** Extra "result" of addFriend and joinTroop: they are friends (a member) now. */
    static final int RESULT_ADDED = 1;

    /** System message types: a friend request, "you are friends now", "you are in the troop". */
    static final short MSG_TYPE_FRIEND_REQUEST = 187;
    static final short MSG_TYPE_NOW_FRIENDS = 188;
    static final short MSG_TYPE_JOINED_TROOP = 85;

    private final LocalServer server;
    private final ServerState state;

    AddFriendCommands(LocalServer server) {
        this.server = server;
        this.state = server.state;
    }

    private ServerState.Account accountOf(String uin) {
        try {
            return this.state.account(Long.parseLong(uin.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * login.changeUin: the account the extra "uin" names (its number, blanks around it allowed).
     * Answer: the extras "uin", "nick" and "faceId" (short).
     */
    FromServiceMsg findUser(ToServiceMsg req) {
        String number = req.extraData.getString("uin");
        ServerState.Account account = number != null ? accountOf(number) : null;
        if (account == null) {
            return LocalServer.fail(req, "no account " + number);
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("uin", String.valueOf(account.uin));
        resp.extraData.putString("nick", account.nick);
        resp.extraData.putShort("faceId", (short) account.face);
        return resp;
    }

    /**
     * friendlist.getUserAddFriendSetting: how the account "uin" lets others add it. Answer: the
     * extras "uin", "setting" (ServerState.Account.addSetting), "user_question" (its questions),
     * "nick" and "faceID" (short).
     */
    FromServiceMsg getUserAddFriendSetting(ToServiceMsg req) {
        String uin = req.extraData.getString("uin");
        ServerState.Account account = uin != null ? accountOf(uin) : null;
        if (account == null) {
            FromServiceMsg resp = LocalServer.fail(req, "no account " + uin);
            resp.extraData.putString("uin", uin);
            return resp;
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("uin", uin);
        resp.extraData.putInt("setting", account.addSetting);
        resp.extraData.putStringArrayList("user_question", new ArrayList<String>(account.questions));
        resp.extraData.putString("nick", account.nick);
        resp.extraData.putShort("faceID", (short) account.face);
        return resp;
    }

    /**
     * friendlist.SearchGroup: the troop whose number is "troopcode". Answer: the extras
     * "troopuin", "troopcode", "troopname", "troopmemo", "troopowneruin" and "cGroupOption"
     * (short: who may join, ServerState.Troop.option).
     */
    FromServiceMsg searchGroup(ToServiceMsg req) {
        String code = req.extraData.getString("troopcode");
        ServerState.Troop troop = null;
        try {
            troop = this.state.troopByUinOrCode(Long.parseLong(code.trim()));
        } catch (RuntimeException e) {
            // not a number: not found below
        }
        if (troop == null) {
            FromServiceMsg resp = LocalServer.fail(req, "no troop " + code);
            resp.extraData.putString("troopcode", code);
            return resp;
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("troopuin", String.valueOf(troop.uin));
        resp.extraData.putString("troopcode", String.valueOf(troop.code));
        resp.extraData.putString("troopname", troop.name);
        resp.extraData.putString("troopmemo", troop.memo);
        resp.extraData.putString("troopowneruin", String.valueOf(troop.owner));
        resp.extraData.putShort("cGroupOption", troop.option);
        return resp;
    }

    /**
     * friendlist.addFriend: the account asks "uin" to become its friend, with the message "msg",
     * the new friend going into its group "groupId". Refused for the account itself, a friend
     * already, an unknown uin, an account that lets nobody add it and a message with a wrong answer
     * to one of its questions (see answered). An account that lets anyone
     * add it is a friend at once (result RESULT_ADDED); else the request waits for it (result
     * RESULT_REQUEST_SENT) and it gets a system message. Answer: the extras "uin" and "result".
     */
    FromServiceMsg addFriend(ToServiceMsg req) {
        ServerState.Account account = this.state.account(LocalServer.uinOf(req));
        String uin = req.extraData.getString("uin");
        ServerState.Account friend = uin != null ? accountOf(uin) : null;
        FromServiceMsg refused = null;
        if (account == null) {
            refused = LocalServer.fail(req, "unknown account " + req.uin);
        } else if (friend == null) {
            refused = LocalServer.fail(req, "no account " + uin);
        } else if (friend.uin == account.uin) {
            refused = LocalServer.fail(req, "cannot add oneself");
        } else if (this.state.groupOf(account, friend.uin) != null) {
            refused = LocalServer.fail(req, uin + " is a friend already");
        } else if (friend.addSetting == 2) {
            refused = LocalServer.fail(req, uin + " accepts no friend requests");
        } else if ((friend.addSetting == 3 || friend.addSetting == 4) && !answered(friend, req.extraData.getString("msg"))) {
            refused = LocalServer.fail(req, "a wrong answer to a question of " + uin);
        }
        if (refused != null) {
            refused.extraData.putString("uin", uin);
            return refused;
        }
        int groupId = req.extraData.getInt("groupId");
        String message = req.extraData.getString("msg");
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("uin", String.valueOf(friend.uin));
        if (friend.addSetting == 0) {
            befriend(account, groupId, friend);
            befriend(friend, firstGroup(friend).id, account);
            systemMessage(account.uin, friend.uin, MSG_TYPE_NOW_FRIENDS, "");
            resp.extraData.putInt("result", RESULT_ADDED);
            return resp;
        }
        ServerState.FriendRequest request = new ServerState.FriendRequest();
        request.from = account.uin;
        request.message = message != null ? message : "";
        request.groupId = groupId;
        // a new request of the same account takes the place of its older one
        friend.friendRequests.remove(Long.valueOf(account.uin));
        friend.friendRequests.put(Long.valueOf(account.uin), request);
        systemMessage(account.uin, friend.uin, MSG_TYPE_FRIEND_REQUEST, request.message);
        resp.extraData.putInt("result", RESULT_REQUEST_SENT);
        return resp;
    }

    /**
     * friendlist.answerAddFriend: the account answers the request of "uin"; with "accept" they are
     * friends, the requester going into the account's group "groupId" and the account into the
     * group the requester chose, and the requester gets a system message. Refused when no request
     * of "uin" waits. Answer: the extras "uin" and "accept".
     */
    FromServiceMsg answerAddFriend(ToServiceMsg req) {
        ServerState.Account account = this.state.account(LocalServer.uinOf(req));
        String uin = req.extraData.getString("uin");
        ServerState.Account requester = uin != null ? accountOf(uin) : null;
        ServerState.FriendRequest request = null;
        if (account != null && requester != null) {
            request = (ServerState.FriendRequest) account.friendRequests.remove(Long.valueOf(requester.uin));
        }
        if (request == null) {
            FromServiceMsg resp = LocalServer.fail(req, "no request of " + uin);
            resp.extraData.putString("uin", uin);
            return resp;
        }
        boolean accept = req.extraData.getBoolean("accept");
        if (accept) {
            befriend(account, req.extraData.getInt("groupId"), requester);
            befriend(requester, request.groupId, account);
            systemMessage(account.uin, requester.uin, MSG_TYPE_NOW_FRIENDS, "");
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("uin", String.valueOf(requester.uin));
        resp.extraData.putBoolean("accept", accept);
        return resp;
    }

    /**
     * friendlist.joinTroop: the account asks to join the troop "troopcode" with the message "msg".
     * Refused for an unknown troop, a member already and a troop nobody may join. A troop anyone
     * may join takes it at once (result RESULT_ADDED, and a system message of type 85 gives the
     * account the troop); else the request waits for the owner (result RESULT_REQUEST_SENT).
     * Answer: the extras "troopcode" and "result".
     */
    FromServiceMsg joinTroop(ToServiceMsg req) {
        long uin = LocalServer.uinOf(req);
        String code = req.extraData.getString("troopcode");
        ServerState.Troop troop = null;
        try {
            troop = this.state.troopByUinOrCode(Long.parseLong(code.trim()));
        } catch (RuntimeException e) {
            // not a number: unknown below
        }
        FromServiceMsg refused = null;
        if (this.state.account(uin) == null) {
            refused = LocalServer.fail(req, "unknown account " + req.uin);
        } else if (troop == null) {
            refused = LocalServer.fail(req, "no troop " + code);
        } else if (troop.members.containsKey(Long.valueOf(uin))) {
            refused = LocalServer.fail(req, req.uin + " is in troop " + code + " already");
        } else if (troop.option == 3) {
            refused = LocalServer.fail(req, "troop " + code + " takes no new members");
        }
        if (refused != null) {
            refused.extraData.putString("troopcode", code);
            return refused;
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("troopcode", String.valueOf(troop.code));
        if (troop.option == 1) {
            troop.members.put(Long.valueOf(uin), "");
            // the body is the troop's number, 4 bytes big-endian; the sender is the troop
            byte[] body = new byte[] { (byte) (troop.code >> 24), (byte) (troop.code >> 16), (byte) (troop.code >> 8), (byte) troop.code };
            systemMessage(troop.uin, uin, MSG_TYPE_JOINED_TROOP, body);
            resp.extraData.putInt("result", RESULT_ADDED);
            return resp;
        }
        String message = req.extraData.getString("msg");
        troop.joinRequests.put(Long.valueOf(uin), message != null ? message : "");
        resp.extraData.putInt("result", RESULT_REQUEST_SENT);
        return resp;
    }

    /**
     * friendlist.moveFriendToGroup: the friend "friendUin" goes into the account's group
     * "groupId". Refused when it is no friend or the group is unknown. Answer: the extras
     * "friendUin" and "groupId".
     */
    FromServiceMsg moveFriendToGroup(ToServiceMsg req) {
        ServerState.Account account = this.state.account(LocalServer.uinOf(req));
        String friendUin = req.extraData.getString("friendUin");
        int groupId = req.extraData.getInt("groupId");
        ServerState.FriendGroup from = null;
        ServerState.FriendGroup to = null;
        long friend = 0L;
        if (account != null) {
            try {
                friend = Long.parseLong(friendUin);
                from = this.state.groupOf(account, friend);
            } catch (RuntimeException e) {
                // not a uin: refused below
            }
            to = this.state.group(account, groupId);
        }
        if (from == null || to == null) {
            FromServiceMsg resp = LocalServer.fail(req, friendUin + " is no friend of " + req.uin + " or no group " + groupId);
            resp.extraData.putString("friendUin", friendUin);
            return resp;
        }
        if (from != to) {
            from.friends.remove(Long.valueOf(friend));
            to.friends.add(Long.valueOf(friend));
        }
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putString("friendUin", friendUin);
        resp.extraData.putInt("groupId", groupId);
        return resp;
    }

    /**
     * QzoneService.BaddBlogInfo: people the account may know, the friends of its friends that are
     * neither it nor its friends, those with the most friends in common first (then by uin); page
     * "pn" (from 1) of "ps" of them. Answer: "vMayKnow" (cannon.Visitor) and the extras "nicks"
     * (in the same order) and "more" (whether another page follows).
     */
    FromServiceMsg mayKnow(ToServiceMsg req) {
        ServerState.Account account = this.state.account(LocalServer.uinOf(req));
        if (account == null) {
            return LocalServer.fail(req, "unknown account " + req.uin);
        }
        final HashMap common = new HashMap();
        for (int i = 0; i < account.groups.size(); i++) {
            ServerState.FriendGroup group = (ServerState.FriendGroup) account.groups.get(i);
            for (int j = 0; j < group.friends.size(); j++) {
                ServerState.Account friend = this.state.account(((Long) group.friends.get(j)).longValue());
                for (int k = 0; friend != null && k < friend.groups.size(); k++) {
                    ArrayList theirs = ((ServerState.FriendGroup) friend.groups.get(k)).friends;
                    for (int m = 0; m < theirs.size(); m++) {
                        Long other = (Long) theirs.get(m);
                        if (other.longValue() == account.uin || this.state.groupOf(account, other.longValue()) != null) {
                            continue;
                        }
                        Integer count = (Integer) common.get(other);
                        common.put(other, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
                    }
                }
            }
        }
        ArrayList people = new ArrayList(common.keySet());
        Collections.sort(people, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int byCount = ((Integer) common.get(b)).compareTo((Integer) common.get(a));
                return byCount != 0 ? byCount : ((Long) a).compareTo((Long) b);
            }
        });
        int size = Math.max(req.extraData.getInt("ps"), 1);
        int start = (Math.max(req.extraData.getInt("pn"), 1) - 1) * size;
        ArrayList<Visitor> page = new ArrayList<Visitor>();
        ArrayList nicks = new ArrayList();
        for (int i = start; i < people.size() && i < start + size; i++) {
            Visitor visitor = new Visitor();
            visitor.uin = ((Long) people.get(i)).longValue();
            page.add(visitor);
            ServerState.Account other = this.state.account(visitor.uin);
            nicks.add(other != null ? other.nick : "");
        }
        FromServiceMsg resp = LocalServer.answer(req, req.getRequestSsoSeq(), "QzoneService", "BaddBlogInfo", "vMayKnow", page);
        resp.extraData.putStringArray("nicks", (String[]) nicks.toArray(new String[nicks.size()]));
        resp.extraData.putBoolean("more", start + size < people.size());
        return resp;
    }

    // ------------------------------------------------------------------

    /**
     * Whether the message of a request answers each question of the account that has a right
     * answer: the message holds a line ending in ":" and the question, and the line after it holds
     * ":" and the answer (as the verify screen writes them).
     */
    private static boolean answered(ServerState.Account account, String message) {
        String[] lines = (message != null ? message : "").split("\n");
        for (int i = 0; i < account.answers.size() && i < account.questions.size(); i++) {
            boolean right = false;
            for (int j = 0; j + 1 < lines.length && !right; j++) {
                int colon = lines[j + 1].indexOf(':');
                right = lines[j].endsWith(":" + account.questions.get(i)) && colon >= 0
                        && lines[j + 1].substring(colon + 1).trim().equals(account.answers.get(i));
            }
            if (!right) {
                return false;
            }
        }
        return true;
    }

    private static ServerState.FriendGroup firstGroup(ServerState.Account account) {
        if (account.groups.isEmpty()) {
            ServerState.FriendGroup group = new ServerState.FriendGroup();
            group.id = 0;
            group.name = "Friends";
            account.groups.add(group);
        }
        return (ServerState.FriendGroup) account.groups.get(0);
    }

    /** other goes into the account's group groupId (its first group when it has no such one). */
    private void befriend(ServerState.Account account, int groupId, ServerState.Account other) {
        if (this.state.groupOf(account, other.uin) != null) {
            return;
        }
        ServerState.FriendGroup group = this.state.group(account, groupId);
        if (group == null) {
            group = firstGroup(account);
        }
        group.friends.add(Long.valueOf(other.uin));
    }

    private void systemMessage(long from, long to, short type, String text) {
        systemMessage(from, to, type, ServerState.utf8(text));
    }

    /** A system message waits for its receiver (it is in no chat history), who is told when online. */
    private void systemMessage(long from, long to, short type, byte[] body) {
        ServerState.Message msg = new ServerState.Message();
        msg.from = from;
        msg.to = to;
        msg.time = ServerState.now();
        msg.seq = this.state.nextMsgSeq();
        msg.type = type;
        msg.body = body;
        Long key = Long.valueOf(to);
        ArrayList waiting = (ArrayList) this.state.waiting.get(key);
        if (waiting == null) {
            waiting = new ArrayList();
            this.state.waiting.put(key, waiting);
        }
        waiting.add(msg);
        this.server.push(to, "Push.C2CMsg", new FromServiceMsg(String.valueOf(to), "MessageSvc.PushNotify"));
    }
}
