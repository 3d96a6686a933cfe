// Stand-in for the message server behind the maker's service SDK (no registry serves one): the feed commands of the "sc" module.
package com.tencent.qphone.server.local;

import cannon.CommentFeed;
import cannon.Mood;
import cannon.MoodFeed;
import cannon.MessageFeed;
import cannon.QzoneFeed;

import com.qq.jce.wup.UniAttribute;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceStruct;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The feed commands ("QzoneService.FS*"). A request is a utf8 packet of servant "QzoneService"
 * holding the account's "uin" and, under "cannon", the encoded UniAttribute of its parameters; the
 * answer holds under "cannon" the encoded UniAttribute of the results (QZoneService reads them).
 *
 * The feeds are kept in ServerState.feeds: the moods the accounts posted (target 0) and the
 * notices for an account (target: the account; a board message, a comment or a mood about it).
 * Data file:
 *
 * <pre>
 *   "feeds":   [ { "from": "10002", "text": "Back from the hills.", "time": 1700000000 } ],
 *   "notices": [ { "from": "10003", "to": "10001", "kind": "MessageFeed", "text": "See you!", "time": 1700000500 } ]
 * </pre>
 *
 * kind is MoodFeed (the default), MessageFeed or CommentFeed.
 */
final class QzoneCommands {

    /** The feed names the server makes. */
    static final String MOOD = "MoodFeed";
    static final String MESSAGE = "MessageFeed";
    static final String COMMENT = "CommentFeed";
    /** The marker at the end of a page when older feeds follow. */
    static final String MORE = "MoreFeed";

    /** The page size when a request names none. */
    static final int DEFAULT_PAGE = 30;

    /** A mood or a notice. */
    static final class Feed {
        String tid;
        long author;
        /** 0 for a posted mood; else the account the notice is for. */
        long target;
        int time;
        String name = MOOD;
        String text = "";
    }

    private final LocalServer server;
    private final ServerState state;

    QzoneCommands(LocalServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** The seeded feeds of the data file (format in the class comment). */
    static void load(JSONObject root, ServerState state) throws JSONException {
        JSONArray feeds = root.optJSONArray("feeds");
        for (int i = 0; feeds != null && i < feeds.length(); i++) {
            JSONObject item = feeds.getJSONObject(i);
            add(state, Long.parseLong(item.getString("from").trim()), 0L, item.optInt("time", ServerState.now()), MOOD,
                    item.optString("text", ""));
        }
        JSONArray notices = root.optJSONArray("notices");
        for (int i = 0; notices != null && i < notices.length(); i++) {
            JSONObject item = notices.getJSONObject(i);
            String kind = item.optString("kind", MOOD);
            if (!MOOD.equals(kind) && !MESSAGE.equals(kind) && !COMMENT.equals(kind)) {
                throw new IllegalArgumentException("notice of an unknown kind: " + item);
            }
            add(state, Long.parseLong(item.getString("from").trim()), Long.parseLong(item.getString("to").trim()),
                    item.optInt("time", ServerState.now()), kind, item.optString("text", ""));
        }
    }

    private static Feed add(ServerState state, long author, long target, int time, String name, String text) {
        Feed feed = new Feed();
        feed.tid = author + "_" + time + "_" + (state.feeds.size() + 1);
        feed.author = author;
        feed.target = target;
        feed.time = time;
        feed.name = name;
        feed.text = text;
        state.feeds.add(feed);
        return feed;
    }

    /** QzoneService.FS*: the function after the prefix. */
    FromServiceMsg handle(ToServiceMsg req, String cmd) {
        UniPacket in = LocalServer.packetOf(req);
        in.setEncodeName("utf8");
        byte[] cannon = (byte[]) in.get("cannon");
        if (cannon == null) {
            throw new JceDecodeException("no cannon in the request");
        }
        UniAttribute params = new UniAttribute();
        params.setEncodeName("utf8");
        params.decode(cannon);
        Object uin = in.get("uin");
        ServerState.Account account = null;
        try {
            account = this.state.account(Long.parseLong(uin != null ? String.valueOf(uin) : req.uin));
        } catch (NumberFormatException e) {
            // not a uin: unknown below
        }
        if (account == null) {
            return LocalServer.fail(req, "unknown account " + uin);
        }
        String func = cmd.substring("QzoneService.".length());
        UniAttribute result = new UniAttribute();
        result.setEncodeName("utf8");
        if ("FSgetFriendFeedV2".equals(func)) {
            friendFeeds(account, params, result);
        } else if ("FSaddMoodNew".equals(func)) {
            String text = string(params, "content");
            if (text == null) {
                text = string(params, "con");
            }
            if (text == null || text.length() == 0) {
                return LocalServer.fail(req, "an empty mood");
            }
            result.put("tid", add(this.state, account.uin, 0L, ServerState.now(), MOOD, text).tid);
        } else if ("FSgetFeedList".equals(func)) {
            notices(account, params, result);
        } else if ("FSgetUnreadFeedCount".equals(func)) {
            result.put("count", Integer.valueOf(unread(account.uin, number(params, "lft", 0))));
        } else if ("FSgetUserPortraitBatch".equals(func)) {
            portraits(params, result);
        } else {
            return LocalServer.fail(req, "unknown command " + cmd);
        }
        UniPacket out = LocalServer.packet(in.getRequestId(), in.getServantName(), func);
        out.setEncodeName("utf8");
        out.put("cannon", result.encode());
        return LocalServer.answer(req, out);
    }

    /**
     * FSgetFriendFeedV2: the moods of "targetUin" and its friends, newest first, "ps" of them; with
     * a nonzero "aftertimestamp" those not newer than "beforetime" (the page before ended there).
     * Results: "feeds", with a MoreFeed marker at the time of the last one when older ones follow.
     */
    private void friendFeeds(ServerState.Account account, UniAttribute params, UniAttribute result) {
        ServerState.Account target = this.state.account(number(params, "targetUin", account.uin));
        if (target == null) {
            target = account;
        }
        HashSet authors = new HashSet();
        authors.add(Long.valueOf(target.uin));
        for (int i = 0; i < target.groups.size(); i++) {
            authors.addAll(((ServerState.FriendGroup) target.groups.get(i)).friends);
        }
        int before = number(params, "aftertimestamp", 0) != 0 ? number(params, "beforetime", 0) : 0;
        ArrayList found = new ArrayList();
        for (int i = 0; i < this.state.feeds.size(); i++) {
            Feed feed = (Feed) this.state.feeds.get(i);
            if (feed.target == 0L && authors.contains(Long.valueOf(feed.author)) && (before <= 0 || feed.time <= before)) {
                found.add(feed);
            }
        }
        result.put("feeds", page(found, 0, number(params, "ps", DEFAULT_PAGE), target.uin));
    }

    /**
     * FSgetFeedList: the notices for "targetUin", newest first, page "pn" (from 1) of "ps".
     * Results: "feeds" (a MoreFeed marker when older ones follow) and "total", the notices newer
     * than "lastfeedtime".
     */
    private void notices(ServerState.Account account, UniAttribute params, UniAttribute result) {
        long target = number(params, "targetUin", account.uin);
        ArrayList found = new ArrayList();
        for (int i = 0; i < this.state.feeds.size(); i++) {
            Feed feed = (Feed) this.state.feeds.get(i);
            if (feed.target == target) {
                found.add(feed);
            }
        }
        int ps = number(params, "ps", DEFAULT_PAGE);
        result.put("feeds", page(found, Math.max(0, number(params, "pn", 1) - 1) * ps, ps, target));
        result.put("total", Integer.valueOf(unread(target, number(params, "lastfeedtime", 0))));
    }

    /** The notices for the account newer than the time. */
    private int unread(long uin, int since) {
        int count = 0;
        for (int i = 0; i < this.state.feeds.size(); i++) {
            Feed feed = (Feed) this.state.feeds.get(i);
            if (feed.target == uin && feed.time > since) {
                count++;
            }
        }
        return count;
    }

    /** FSgetUserPortraitBatch: "uinlist" ("1,2,"). Results: "portraits", uin to the address of its uploaded head. */
    private void portraits(UniAttribute params, UniAttribute result) {
        HashMap portraits = new HashMap();
        String list = string(params, "uinlist");
        String[] uins = list != null ? list.split(",") : new String[0];
        for (int i = 0; i < uins.length; i++) {
            try {
                Long uin = Long.valueOf(Long.parseLong(uins[i].trim()));
                String url = FileCommands.portraitUrl(this.server, uin.longValue());
                if (url != null) {
                    portraits.put(uin, url);
                }
            } catch (NumberFormatException e) {
                // an empty or bad entry: left out
            }
        }
        result.put("portraits", portraits);
    }

    /** count feeds from start of the list sorted newest first, a MoreFeed marker after them when more follow. */
    private ArrayList page(ArrayList feeds, int start, int count, long owner) {
        Collections.sort(feeds, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                Feed x = (Feed) a;
                Feed y = (Feed) b;
                return x.time != y.time ? (y.time > x.time ? 1 : -1) : this.order(y) - this.order(x);
            }

            private int order(Feed feed) {
                return QzoneCommands.this.state.feeds.indexOf(feed);
            }
        });
        ArrayList<QzoneFeed> out = new ArrayList<QzoneFeed>();
        int end = Math.min(feeds.size(), start + Math.max(1, count));
        for (int i = start; i < end; i++) {
            out.add(toQzoneFeed((Feed) feeds.get(i)));
        }
        if (end < feeds.size() && !out.isEmpty()) {
            QzoneFeed more = new QzoneFeed();
            more.feedname = MORE;
            more.opuin = owner;
            more.pubdate = out.get(out.size() - 1).pubdate;
            UniAttribute empty = new UniAttribute();
            empty.setEncodeName("utf8");
            more.feeddata = empty.encode();
            out.add(more);
        }
        return out;
    }

    private QzoneFeed toQzoneFeed(Feed feed) {
        ServerState.Account author = this.state.account(feed.author);
        QzoneFeed out = new QzoneFeed();
        out.opuin = feed.author;
        out.opname = author != null ? author.nick : String.valueOf(feed.author);
        out.pubdate = feed.time;
        out.feedname = feed.name;
        JceStruct data;
        if (MESSAGE.equals(feed.name)) {
            MessageFeed message = new MessageFeed();
            message.message = feed.text;
            data = message;
        } else if (COMMENT.equals(feed.name)) {
            CommentFeed comment = new CommentFeed();
            comment.cmtnick = out.opname;
            comment.comment = feed.text;
            data = comment;
        } else {
            MoodFeed mood = new MoodFeed();
            mood.stringmoodid = feed.tid;
            mood.mood = feed.text;
            mood.replylist = new ArrayList<Mood>();
            data = mood;
        }
        UniAttribute attribute = new UniAttribute();
        attribute.setEncodeName("utf8");
        attribute.put(feed.name, data);
        out.feeddata = attribute.encode();
        return out;
    }

    private static String string(UniAttribute params, String key) {
        Object value = params.get(key);
        return value instanceof String ? (String) value : null;
    }

    private static int number(UniAttribute params, String key, int none) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).intValue() : none;
    }

    private static long number(UniAttribute params, String key, long none) {
        Object value = params.get(key);
        return value instanceof Number ? ((Number) value).longValue() : none;
    }
}
