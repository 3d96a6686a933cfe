/*
 * Builds and sends QZone service requests and patches feeds cached on the device. Request methods
 * fill a ToServiceMsg's extraData bundle with keyed parameters and pass it to the shared
 * BaseServiceHelper through sendMsg, returning whether sending went through without an exception.
 * Cache methods find a QZoneViewFeed through FriendFeedDAO, change its sub-feed, serialize it
 * again with createFeed and save it. Most of them then post an empty message to the
 * TabQzoneActivity handler. The singleton copies the account uin once, so refreshUin must run
 * after the account changes, or later requests carry the old uin.
 */
package com.tencent.sc.qzone;

import LBSAddrProtocol.RspGetPositionApi;

import android.os.Bundle;
import android.os.Handler;

import cannon.BlogComment;
import cannon.CommentReply;
import cannon.GPSPoint;
import cannon.GSMCell;
import cannon.Mood;
import cannon.PhotoCommentFeed;
import cannon.PhotoUploadFeed;
import cannon.QzoneFeed;

import com.qq.jce.wup.UniAttribute;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.sc.activity.TabQzoneActivity;
import com.tencent.sc.adapter.QZoneViewFeed;
import com.tencent.sc.app.MsfManager;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScCacheMgr;
import com.tencent.sc.app.ScSettingUtil;
import com.tencent.sc.content.ReportClass;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.data.FriendFeedDAO;
import com.tencent.sc.lbs.updateAddress;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressRequestListener;

/**
 * qzone service的逻辑操作
 */
public class QZoneServiceImpl {

    /**
     * 单例
     */
    private static final QZoneServiceImpl instance = new QZoneServiceImpl();

    /**
     * Sent as "ps" by getFeedList and getFriendFeed; getMood uses its own page size of 20.
     */
    private final int pageSize = 30;// 每页获取的动态数

    /**
     * 最近一次好友动态请求的时间戳范围
     */
    public String cachedTimestamp = "";

    /**
     * 用于向service发送消息的Helper
     */
    private BaseServiceHelper msgService;

    /**
     * 用户ID
     */
    private String uinText;

    /**
     * Runs once, while the class initializes the static instance, so both the helper and the uin
     * are read at that moment.
     */
    private QZoneServiceImpl() {
        super();
        msgService = MsfManager.get().getBaseServiceHelper();
        uinText = "" + AccountInfo.uin;
    }

    /**
     * 刷新用户ID
     */
    public final void refreshUin() {
        // uinText is a string snapshot, so changes to AccountInfo.uin are not seen until this
        // runs.
        uinText = "" + AccountInfo.uin;
    }

    /**
     * Returns the eagerly created instance, so every caller shares the same helper and uinText.
     */
    public static QZoneServiceImpl get() {
        return instance;
    }

    /**
     * send msg to service
     */
    private boolean sendMsg(ToServiceMsg msg) {
        // true only means msgService.sendMsg returned without throwing; any Exception is printed
        // and swallowed, and the caller gets false.
        boolean result = false;
        try {
            msgService.sendMsg(msg);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public final boolean addMood(String content) {
        /** create a service msg */
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uinText, "QzoneService.FSaddMoodNew");

        // The bundle is filled in place, and the message already owns it, so nothing has to be
        // attached again before sending.
        Bundle bundle = msg.extraData;

        /** put necessary parameters */
        bundle.putInt("emotion", 0);
        // With QQ sync on, "con" gets a "qm" prefix while "content" always holds the raw text; for
        // example "hi" sends con="qmhi" and content="hi".
        if (!ScSettingUtil.isSyncQQ()) {
            bundle.putString("con", content);
        } else {
            bundle.putString("con", "qm" + content);
        }

        // "tweet" is 1 when isSycnMB is true and 0 otherwise.
        if (!ScSettingUtil.isSycnMB()) {
            bundle.putInt("tweet", 0);
        } else {
            bundle.putInt("tweet", 1);
        }
        bundle.putString("content", content);

        /** send msg */
        return sendMsg(msg);
    }

    /**
     * Location keys are only added when altName is non-empty; with a null or empty altName the
     * request matches addMood's.
     */
    public final boolean addMoodWithLocation(String content, String altName, GPSPoint point,
        GSMCell cell) {
        /** create a service msg */
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uinText, "QzoneService.FSaddMoodNew");

        Bundle bundle = msg.extraData;
        /** 添加位置信息 */
        if ((altName != null) && (altName.length() > 0)) {
            bundle.putString("addr", altName);
            bundle.putSerializable("gps", point);
            bundle.putSerializable("gsm", cell);
        }

        /** put necessary parameters */
        bundle.putInt("emotion", 0);
        if (!ScSettingUtil.isSyncQQ()) {
            bundle.putString("con", content);
        } else {
            bundle.putString("con", "qm" + content);
        }

        if (!ScSettingUtil.isSycnMB()) {
            bundle.putInt("tweet", 0);
        } else {
            bundle.putInt("tweet", 1);
        }
        bundle.putString("content", content);
        /** 添加位置信息 */
        if ((altName != null) && (altName.length() > 0)) {
            bundle.putString("addr", altName);
            bundle.putSerializable("gps", msg.extraData
                .getSerializable("gps"));
            bundle.putSerializable("gsm", msg.extraData
                .getSerializable("gsm"));
        }
        /** send msg */
        return sendMsg(msg);
    }

    /**
     * Asks for page 1 of the user's own feeds; lastfeedtime comes from private preferences under
     * "myFeedTimeStamp" plus the uin, and is 0 when nothing has been stored yet.
     */
    public final boolean getFeedList() {
        /** create a service msg */
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uinText, "QzoneService.FSgetFeedList");

        Bundle bundle = msg.extraData;

        /** put necessary parameters */
        bundle.putLong("targetUin", Long.valueOf(AccountInfo.uin));
        bundle.putString("cat", "");
        bundle.putInt("flag", 0);
        bundle.putInt("ps", pageSize);
        bundle.putInt("pn", 1);
        bundle.putBoolean("$_cache_request", false);
        bundle.putInt("flag", 0);
        bundle.putInt("mask", 815554);
        bundle.putInt(
            "lastfeedtime",
            ScAppInterface.getPravitePreferences().getInt("myFeedTimeStamp" + AccountInfo.uin, 0));

        return sendMsg(msg);
    }

    /**
     * send friend feed requst
     * aftertimestamp 时间戳
     */
    public final boolean getFriendFeed(int aftertimestamp) {
        // The field only changes for timestamps from 1 to Integer.MAX_VALUE - 1; for example 1000
        // gives "1000,2147483647", while 0 or a negative value keeps the previous range.
        if (aftertimestamp > 0 && aftertimestamp < Integer.MAX_VALUE) {
            cachedTimestamp = String.valueOf(aftertimestamp) + "," + String.valueOf(Integer.MAX_VALUE);
        }
        /** create a service msg */
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uinText, "QzoneService.FSgetFriendFeedV2");

        Bundle bundle = msg.extraData;

        /** put necessary parameters */
        bundle.putLong("targetUin", Long.valueOf(AccountInfo.uin));
        bundle.putString("cat", "all");
        bundle.putInt("ps", pageSize);
        bundle.putInt("aftertimestamp", aftertimestamp);
        // The bundle uses a looser rule than the field: any nonzero value, negatives included,
        // builds a range, and only 0 sends an empty string.
        if (aftertimestamp != 0) {
            bundle.putString(
                "cachedtimestamp", String.valueOf(aftertimestamp) + "," + String.valueOf(Integer.MAX_VALUE));
        } else {
            bundle.putString("cachedtimestamp", "");
        }
        bundle.putInt("comrel", 1);
        bundle.putInt("mask", 464834);
        bundle.putBoolean("$_cache_request", false);

        /** send msg */
        return sendMsg(msg);
    }

    /**
     * 获取用户qq头像
     */
    public final boolean getUserPortraitBatch(List feedList) {
        // Returns false without sending when the list is null or empty, or when every author uin
        // is already in ScCacheMgr.UserIconUrlMap.
        boolean ret = false;

        if ((feedList == null) || (feedList.size() <= 0)) {
            return ret;
        }

        StringBuffer uinLIst = new StringBuffer();
        for (int i = 0; i < feedList.size(); i++) {
            // Every element must be a QzoneFeed, or the cast throws ClassCastException.
            QzoneFeed feed = (QzoneFeed) feedList.get(i);
            long useruin = feed.getOpuin();
            if (!ScCacheMgr.UserIconUrlMap.containsKey(useruin)) {
                // Uins are comma-joined with a trailing comma; uins 1 and 2 give "1,2,". A
                // repeated uncached uin is appended once per occurrence.
                uinLIst.append(useruin);
                uinLIst.append(',');
            }
        }

        if (uinLIst.length() > 0) {
            /** create a service msg */
            ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uinText,
                "QzoneService.FSgetUserPortraitBatch");

            Bundle bundle = msg.extraData;

            /** put necessary parameters */
            bundle.putString("uinlist", uinLIst.toString());
            /** send msg */
            ret = sendMsg(msg);

        }
        return ret;
    }

    /**
     * 获取未读的动态提示
     */
    public final boolean getUnreadFeedCount(int timestamp) {
        /** create a service msg */
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uinText, "QzoneService.FSgetUnreadFeedCount");

        Bundle bundle = msg.extraData;

        /** put necessary parameters */
        bundle.putInt("lft", timestamp);
        /** send msg */
        return sendMsg(msg);

    }

    /**
     * The caller's bundle is nested under "paraBundle" without being read or checked.
     */
    public final boolean getQzoneAppStatus(Bundle appBundle) {
        /** create a service msg */
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uinText, "QzoneService.FSgetqzoneappstatus");

        Bundle bundle = msg.extraData;

        /** put necessary parameters */
        bundle.putBundle("paraBundle", appBundle);

        /** send msg */
        return sendMsg(msg);

    }

    /**
     * Sends the request twice over: as plain keys and as a prebuilt wupBuffer from QZoneWupUtils
     * with the same uin, owner, mood id, page size 20 and page 1, so changes must keep both in
     * step.
     */
    public final boolean getMood(long ouin, String smoodId) {
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", AccountInfo.uin, "QzoneService.FSgetMoodNew");

        Bundle bundle = msg.extraData;

        // Long.valueOf throws NumberFormatException if uinText is not numeric.
        bundle.putLong("uin", Long.valueOf(uinText));
        bundle.putLong("targetUin", ouin);
        bundle.putString("smoodId", smoodId);
        bundle.putInt("ps", 20);
        bundle.putInt("pn", 1);
        byte[] buf = QZoneWupUtils.getWupBuffer(uinText, ouin, smoodId, 20, 1);
        bundle.putByteArray("wupBuffer", buf);

        // A one-item ReportClass list marked as not uploaded travels with the request, recording
        // the uin, owner uin and mood id.
        ReportClass action = new ReportClass();
        action.content = "actUpdateMood";
        action.uploaded = false;
        action.extras.put("param1", "success");
        action.extras.put("param2", "uin = " + uinText);
        action.extras.put("param3", "ownerUin = " + ouin);
        action.extras.put("param4", "tid = " + smoodId);

        ArrayList<ReportClass> actionList = new ArrayList<ReportClass>();
        actionList.add(action);
        bundle.putSerializable("ReportClass", actionList);

        return sendMsg(msg);
    }

    /**
     * 发评论或留言成功后的回调
     * @param key
     * @param fromUser
     * @param content
     */
    public final void addFeedReply(String key, String fromUser, String content) {
        // Called after a comment is sent. A null key or a feed that is not cached leaves
        // everything unchanged.
        if (key == null) {
            return;
        }
        FriendFeedDAO dao = FriendFeedDAO.getInstance();
        QZoneViewFeed viewFeed = dao.findViewFeedById("" + key);
        if (viewFeed != null) {
            CommentReply reply = new CommentReply();
            reply.setUin(Long.valueOf(uinText));
            reply.setContent(content);
            // The reply's pubdate is Integer.MAX_VALUE rather than the current time.
            reply.setPubdate(Integer.MAX_VALUE);
            String nickName = AccountInfo.nickname;
            if ((nickName != null) && (nickName.length() > 0)) {
                reply.nickname = nickName;
            } else {
                // Without a nickname, the reply shows the uin's digits as its name.
                reply.nickname = ("" + reply.uin);
            }

            // Only upload-photo (4) and photo-comment (5) feeds get the reply; other types are
            // still saved again and the handler still gets message 315.
            switch (viewFeed.type) {
                case 4: // 上传照片动态
                    /** 回复 为空 置空 */
                    ArrayList<CommentReply> upReplyList = viewFeed.photoUploadFeed.getReplylist();
                    // A null list, or one whose only entry has uin 0, is replaced before adding,
                    // so such an entry is dropped; for example [entry with uin 0] becomes [reply].
                    // replistsize is incremented either way.
                    if ((null == upReplyList)
                        || ((null != upReplyList) && (upReplyList.size() == 1) && upReplyList.get(0).getUin() == 0)) {
                        viewFeed.photoUploadFeed.replylist = new ArrayList<CommentReply>();
                    }
                    viewFeed.photoUploadFeed.getReplylist().add(reply);
                    viewFeed.photoUploadFeed.replistsize++;
                    break;
                case 5: // 照片评论动态
                    /** 回复 为空 置空 */
                    ArrayList<CommentReply> comReplyList = viewFeed.photoCommentFeed.getReplylist();
                    if ((null == comReplyList)
                        || ((null != comReplyList) && (comReplyList.size() == 1) && comReplyList.get(0).getUin() == 0)) {
                        viewFeed.photoCommentFeed.replylist = new ArrayList<CommentReply>();
                    }
                    viewFeed.photoCommentFeed.getReplylist().add(reply);
                    viewFeed.photoCommentFeed.replistsize++;
                    break;
            }

            QzoneFeed feed = QZoneServiceImpl.createFeed(viewFeed);
            FriendFeedDAO.getInstance().saveFeedWithTransaction(feed);
            Handler handler = ScAppInterface.getHandler(TabQzoneActivity.class);
            handler.sendEmptyMessage(315);
        }
    }

    /**
     * Clears the id and URL of the photo slot whose id matches photolId, then saves and notifies
     * only if a slot was cleared. A null photolId throws on contentEquals.
     */
    public static void updateFeedPhotoByPhotoId(String key, String photolId) {
        if (key == null) {
            return;
        }
        boolean isUpdated = false;
        FriendFeedDAO dao = FriendFeedDAO.getInstance();
        QZoneViewFeed viewFeed = dao.findViewFeedById("" + key);
        if (viewFeed != null) {
            switch (viewFeed.type) {
                case 4: // 上传照片动态
                    PhotoUploadFeed puFeed = viewFeed.photoUploadFeed;
                    if (puFeed != null) {
                        // Slots are checked in order photoid, photoid2, photoid3, and only the
                        // first match is cleared.
                        if (photolId.contentEquals(puFeed.photoid)) {
                            puFeed.photoid = "";
                            puFeed.photourl = "";
                            isUpdated = true;
                        } else if (photolId.contentEquals(puFeed.photoid2)) {
                            puFeed.photoid2 = "";
                            puFeed.photourl2 = "";
                            isUpdated = true;
                        } else if (photolId.contentEquals(puFeed.photoid3)) {
                            puFeed.photoid3 = "";
                            puFeed.photourl3 = "";
                            isUpdated = true;
                        }

                    }
                    break;
                case 5: // 照片评论动态
                    PhotoCommentFeed pcFeed = viewFeed.photoCommentFeed;
                    // Here the comparison runs on pcFeed.photoid, so a null photoid throws instead
                    // of failing to match.
                    if ((pcFeed != null) && pcFeed.photoid.contentEquals(photolId)) {
                        pcFeed.photourl = "";
                        pcFeed.photoid = "";
                        isUpdated = true;
                    }
                    break;
            }
            if (isUpdated == true) {
                QzoneFeed feed = QZoneServiceImpl.createFeed(viewFeed);
                FriendFeedDAO.getInstance().saveFeedWithTransaction(feed);

                Handler handler = ScAppInterface.getHandler(TabQzoneActivity.class);
                handler.sendEmptyMessage(315);
            }
        }
    }

    /**
     * A probe feed named "BlogFeed" with the owner uin and pubdate Integer.MAX_VALUE is passed to
     * findMatchingViewFeed together with the blog id as a string to find the cached feed; if none
     * matches, nothing happens.
     */
    public final void addBlogComment(long ouin, int blogId, String content) { // blog comment feed
        QzoneFeed newFeed = new QzoneFeed();
        newFeed.feedname = "BlogFeed";
        newFeed.opuin = ouin;
        newFeed.pubdate = Integer.MAX_VALUE;
        FriendFeedDAO dao = FriendFeedDAO.getInstance();
        String uin = uinText;
        String key = uinText;
        QZoneViewFeed viewFeed = dao.findMatchingViewFeed(newFeed, "" + blogId);
        if (viewFeed != null) {
            BlogComment comment = new BlogComment();
            comment.blogid = blogId;
            if ((content != null) && (content.length() > 0)) {
                comment.content = content;
            } else {
                comment.content = "";
            }
            // Epoch milliseconds divided by 1000 and cast to int give seconds; for example 5,000
            // ms becomes 5.
            comment.pubdate = (int) (System.currentTimeMillis() / 1000);
            comment.userid = Long.valueOf(AccountInfo.uin);

            String nickName = AccountInfo.nickname;
            if ((nickName != null) && (nickName.length() > 0)) {
                comment.username = nickName;
            } else {
                comment.username = "" + comment.userid;
            }

            // The comment list is created on the first comment, and cmtnum is incremented with
            // each append so the count follows the list.
            if (viewFeed.blogFeed.commnetlist == null) {
                viewFeed.blogFeed.commnetlist = new ArrayList<BlogComment>();
            }
            viewFeed.blogFeed.commnetlist.add(comment);
            viewFeed.blogFeed.cmtnum++;
            QzoneFeed entity = QZoneServiceImpl.createFeed(viewFeed);
            FriendFeedDAO.getInstance().saveFeedWithTransaction(entity);
            Handler handler = ScAppInterface.getHandler(TabQzoneActivity.class);
            handler.sendEmptyMessage(315);
        }
    }

    /**
     * Uses the uin argument rather than uinText. The listener gets this service and the caller's
     * bundle.
     */
    public final boolean requestAddress(Handler handler, long uin, Bundle bundle) {
        boolean ret = false;
        /** create a service msg */
        ToServiceMsg msg = new ToServiceMsg("qcenter.kddi.service", uin + "", "LBS.AddressService");
        Bundle data = msg.extraData;
        data.putString("account", "" + uin);
        msg.actionListener = new AddressRequestListener(this, bundle);

        // The handler is set before sending, and the delayed error is only scheduled if sendMsg
        // did not throw, so a failed send returns false with nothing scheduled.
        updateAddress.setHandler(handler);
        try {
            msgService.sendMsg(msg);
            updateAddress.sendErrDelay(10000);
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Passes straight through to updateAddress.
     */
    public static void stopLocating() {
        updateAddress.stopLocating();
    }

    /**
     * Returns whatever updateAddress currently holds.
     */
    public static RspGetPositionApi getRSP() {
        return updateAddress.getRSP();
    }

    /**
     * 
     * @param uin      用户ID
     * @param ouin     动态发源用户ID
     * @param key      动态KEY值
     * @param cmtnum   动态评论数
     * @param replylist  动态评论列表
     */
    public static void modifyMoodFeed(long uin, long ouin, long opuin, String key, int cmtnum,
        ArrayList replylist, int orisum, int likecnt, boolean islike, boolean isforward) {
        // Finds the cached mood feed with a "MoodFeed" probe and the key. It overwrites the counts
        // and flags, replaces replies only for feeds whose cert is 0, and saves without notifying
        // any handler.
        QzoneFeed newFeed = new QzoneFeed();
        newFeed.feedname = "MoodFeed";
        newFeed.opuin = opuin;
        newFeed.pubdate = Integer.MAX_VALUE;

        FriendFeedDAO dao = FriendFeedDAO.getInstance();
        String mUin = "" + uin;
        String mouin = "" + ouin;

        QZoneViewFeed viewFeed = dao.findMatchingViewFeed(newFeed, key);
        if (viewFeed != null) {
            viewFeed.moodFeed.cmtnum = cmtnum;
            if (0 == viewFeed.cert) {
                //取最新一条评论信息
                if ((null != replylist) && (replylist.size() > 0)) {
                    ArrayList<Mood> lastReplylist = new ArrayList<Mood>();
                    // Keeps the newer of the first and last entries by pubdate; ties keep the
                    // last. For example pubdates [30, 10] keep the first and [10, 30] keep the
                    // last. Entries in between are ignored, and every entry read must be a Mood.
                    if (((Mood) replylist.get(0)).pubdate > ((Mood) replylist.get(replylist.size() - 1)).pubdate) {
                        lastReplylist.add((Mood) replylist.get(0));
                    } else {
                        lastReplylist.add((Mood) replylist.get(replylist.size() - 1));
                    }
                    // Sets replycount and replistsize both to the larger of the two; for example 5
                    // and 3 both become 5. The kept Mood is the caller's own object, so the
                    // caller's list sees the change.
                    if (((Mood) lastReplylist.get(0)).replycount > ((Mood) lastReplylist.get(0)).replistsize) {
                        ((Mood) lastReplylist.get(0)).replistsize = ((Mood) lastReplylist
                            .get(0)).replycount;
                    } else {
                        ((Mood) lastReplylist.get(0)).replycount = ((Mood) lastReplylist
                            .get(0)).replistsize;
                    }
                    viewFeed.moodFeed.replylist = lastReplylist;
                } else {
                    // A null or empty list is stored as given, which clears the cached replies.
                    viewFeed.moodFeed.replylist = replylist;
                }
            }
            viewFeed.moodFeed.orisum = orisum;
            viewFeed.moodFeed.likecnt = likecnt;
            viewFeed.moodFeed.islike = islike;
            viewFeed.moodFeed.isforward = isforward;
            QzoneFeed entity = QZoneServiceImpl.createFeed(viewFeed);
            FriendFeedDAO.getInstance().saveFeedWithTransaction(entity);
        }
    }

    /**
     * 根据ViewFeed对象创建Feed
     * @param viewFeed，需创建的ViewFeed
     */
    public static QzoneFeed createFeed(QZoneViewFeed viewFeed) {
        // Copies the header fields, then encodes the sub-feeds into feeddata. Long.parseLong runs
        // outside the try, so a null or non-numeric opUin throws NumberFormatException to the
        // caller. The byte cast keeps only the low 8 bits of state.
        QzoneFeed feed = new QzoneFeed();
        feed.state = (byte) viewFeed.state;
        feed.opname = viewFeed.opName;
        feed.opuin = Long.parseLong(viewFeed.opUin);
        feed.pubdate = viewFeed.pubDate;
        feed.feedname = viewFeed.feedName;
        feed.cert = viewFeed.cert;

        try {
            // One UniAttribute is reused, so each encode holds every non-null sub-feed added so
            // far. The final feeddata therefore holds all of them, each under its fixed name. If
            // none is set, feeddata keeps the QzoneFeed default.
            UniAttribute attr = new UniAttribute();
            attr.setEncodeName("utf8");
            if (viewFeed.blogFeed != null) {
                attr.put("BlogFeed", viewFeed.blogFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.messageFeed != null) {
                attr.put("MessageFeed", viewFeed.messageFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.moodFeed != null) {
                attr.put("MoodFeed", viewFeed.moodFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.photoUploadFeed != null) {
                attr.put("PhotoUploadFeed", viewFeed.photoUploadFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.photoCommentFeed != null) {
                attr.put("PhotoCommentFeed", viewFeed.photoCommentFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.commentFeed != null) {
                attr.put("CommentFeed", viewFeed.commentFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.giftFeed != null) {
                attr.put("GiftFeed", viewFeed.giftFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.shareFeed != null) {
                attr.put("ShareFeed", viewFeed.shareFeed);
                feed.feeddata = attr.encode();
            }
            if (viewFeed.certLikeFeed != null) {
                attr.put("CertLikeFeed", viewFeed.certLikeFeed);
                feed.feeddata = attr.encode();
            }
        } catch (Exception e) {
            // On an encoding failure the feed is still returned, with feeddata from the last
            // encode that succeeded, if any.
            e.printStackTrace();
        }
        return feed;
    }

    /**
     * 根据doc中的主键把feed组成
     * @param key 主键
     */
    public static QzoneFeed getFeedFromKey(String key) {
        // Parses a key of the form pubdate#feedname#opuin; for example "100#MoodFeed#12345" gives
        // pubdate 100, feedname "MoodFeed" and opuin 12345.
        if (key == null) {
            return null;
        }
        QzoneFeed feed = new QzoneFeed();
        String[] primaryKey = key.split("#");
        // Any other number of parts returns null; split drops trailing empty strings, so
        // "100#MoodFeed#" has two parts and returns null.
        if (primaryKey.length != 3) {
            return null;
        }
        // Non-numeric pubdate or opuin parts throw NumberFormatException instead of returning
        // null.
        feed.pubdate = Integer.valueOf(primaryKey[0]);
        feed.feedname = primaryKey[1];
        feed.opuin = Long.valueOf(primaryKey[2]);
        return feed;
    }

}
