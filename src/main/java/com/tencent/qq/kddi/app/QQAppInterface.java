/*
 * Serves as the process-wide hub of a messaging client: it owns the connection to the background
 * service helper, a table of named business handlers, per-account entity-manager factories, the
 * tag dictionary parsed from an asset plist, notification building, troop receive preferences,
 * video-service binding and blocking location requests. The constructor builds listeners, caches
 * and a three-thread executor. onCreate then configures servers and language, parses tags, creates
 * the service helper and handlers, restores a saved account and registers receivers. Accounts move
 * through switchAccount into setCurrentAccount, which creates factories, the message facade and
 * config and may start a sync thread; logout and resetSession tear this state down. The static
 * factoryMap is shared by every instance, keyed by uin and by "sd" plus uin.
 */
package com.tencent.qq.kddi.app;

import QQService.TagInfo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tencent.common.app.AbsAppInter;
import com.tencent.common.config.AppSetting;
import com.tencent.lbsapi.QLBSNotification;
import com.tencent.lbsapi.QLBSService;
import com.tencent.qphone.base.kernel.ActionListener;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.sync.AccountSyncHelper;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.activity.HelloListActivity;
import com.tencent.qq.kddi.activity.HomeActivity;
import com.tencent.qq.kddi.activity.NotificationActivity;
import com.tencent.qq.kddi.activity.QQBroadcastActivity;
import com.tencent.qq.kddi.activity.SystemMsgActivity;
import com.tencent.qq.kddi.activity.VisitorsActivity;
import com.tencent.qq.kddi.config.Config;
import com.tencent.qq.kddi.content.FriendList;
import com.tencent.qq.kddi.ctrl.FriendListCtrl;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.QQEntityManagerFactory;
import com.tencent.qq.kddi.data.SigInfo;
import com.tencent.qq.kddi.data.TagArrayByType;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.data.TroopMemberInfo;
import com.tencent.qq.kddi.discussion.GrpController;
import com.tencent.qq.kddi.log.ReportLog;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.persistence.EntityManagerFactory;
import com.tencent.qq.kddi.service.friendlist.FriendListUtil;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;
import com.tencent.qq.kddi.transfile.TransFileController;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.util.CacheUtils;
import com.tencent.qq.kddi.utils.ImageUtil;
import com.tencent.qq.kddi.utils.PlistHandler;
import com.tencent.qq.kddi.utils.SecurityUtile;
import com.tencent.qq.kddi.utils.TimeFormatterUtils;
import com.tencent.qq.kddi.utils.TrafficData;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;
import com.tencent.video.VideoController;
import com.tencent.video.service.VideoCtrlInterface;
import com.tencent.video.service.VideoCtrlService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import unnamed.AccountCallbacker;
import unnamed.SyncUnreadReceiver;
import unnamed.ActionResultListener;
import unnamed.SyncRunnable;
import unnamed.MessageContentObserver;
import unnamed.AccountLogoutThread;
import unnamed.VideoServiceConnection2;
import unnamed.VideoBroadcastReceiver;
import unnamed.LbsNotificationListener;
import unnamed.LocationRequestRunnable;
import unnamed.ExecutorThreadFactory;

/**
 * The fields app, currentUin, cacheUtils and the method setCurrentUin are not declared here and
 * come from the supertypes, as do SDCARD_DATABASE and the head-image path prefixes. Most members
 * depend on onCreate having run first, because serviceHelper, messageHandler, actionListeners and
 * the handler table are only filled there.
 */
public class QQAppInterface extends AbsAppInter implements AppConstants {

    /**
     * Passed together with the password below as the credentials of the QLBSService built at the
     * end of onCreate.
     */
    public static final String AUTHORIZATION_NAME = "your_lbs_auth_name";
    public static final String AUTHORIZATION_PASSWORD = "your_lbs_auth_password";
    /**
     * The five handler names are the keys of businessHandlers; onCreate and
     * registerBusinessHandlers store the handlers under the same literal strings, so
     * getBusinessHandler(CARD_HANLDER) finds the CardHandler.
     */
    public static final String CARD_HANLDER = "card";
    public static final String CONFIG_HANDLER = "config";
    public static final int FACE_TYPE_COMMON = 0;
    public static final int FACE_TYPE_HD = 1;
    public static final String FRIENDLIST_HANDLER = "friendlist";
    public static final String LBS_HANDLER = "lbs";
    public static final String MESSAGE_HANDLER = "message";
    public static final int TIMEOUT = 3000;
    /**
     * Static, so every instance of this class shares it. Each account has a main factory under its
     * uin and an SD-card factory under "sd" plus uin; removeFactories stops and drops both, while
     * removeEntityManagerFactory only drops one key.
     */
    public static Map factoryMap = new Hashtable();
    public static int MESSAGE_ACCOUNT_AVILABLE_FORCE_REINIT = 538052128;
    private ServiceConnection videoServiceConnection;
    /**
     * Set as a pair through setReplyTarget.
     */
    public Handler replyHandler;
    public Message replyMessage;
    /**
     * Reused by showTip so that a new tip replaces the text of the visible toast instead of
     * stacking a second one.
     */
    public Toast msfTipToast;
    public QLBSService lbsService;
    public SimpleAccount currentAccount;
    BaseServiceHelper serviceHelper;
    /**
     * The same instance is stored in businessHandlers under "message", so replacing one without
     * the other leaves two different handlers in use.
     */
    public MessageHandler messageHandler;
    private QQMessageFacade messageFacade;
    private Config config;
    protected FriendListCtrl friendListCtrl;
    public GrpController grpController;
    /**
     * Factory of the SD-card database of the current account, taken from factoryMap in
     * setCurrentAccount; it stays null until an account is set.
     */
    EntityManagerFactory sdCardFactory;
    private TransFileController transFileController;
    private HttpCommunicator httpCommunicator;
    public VideoCtrlInterface videoCtrl;
    /**
     * Filled by parseTagXml with one TagArrayByType per group of the plist; tagVersion holds the
     * plist's first element.
     */
    public ArrayList tagArrays;
    public int tagVersion;
    /** How many tags a card may hold (EditTagActivity, TagPageAdapter). */
    public int maxTagCount = 10;
    public Handler uiHandler;
    /**
     * Created in onCreate as a Vector; dispatchResult hands every service result to each entry,
     * and resetSession empties it.
     */
    public List actionListeners;
    public Handler workerHandler;
    /**
     * True when the account's message-notify setting is off; notifyIncomingMessage then posts
     * nothing.
     */
    public boolean notificationSuppressed;
    /**
     * Tracks whether videoReceiver is currently registered, so the unregister paths never
     * unregister it twice; it is read and written under the videoReceiver lock.
     */
    boolean receiverRegistered = false;
    /**
     * Starts at 11 and is reloaded per account in setCurrentAccount; resetSession sets 41, and
     * showActivityNotification picks its status icon by comparing with 41. sendPushRegister sends
     * it as "status".
     */
    public long profileStatus;
    public ArrayList pendingBundles;
    public Bundle bundleExtra;
    /**
     * Holds the decoded default face under the key "h001" so getFaceDrawable decodes that resource
     * only once.
     */
    private HashMap bitmapCache;
    protected HelperCallbacker helperCallbacks;
    /**
     * Maps each tag id, boxed as a Long, to its text; it stays null until a tag file is parsed.
     */
    public HashMap tagNames;
    public SigInfo sigInfo;
    /**
     * Guard of openNotificationActivity: once true, that screen is not opened again until
     * setNotificationShown(false).
     */
    public boolean notificationShown;
    public boolean troopSyncPending;
    public ActionListener actionListener;
    public boolean connected;
    /**
     * Both troop caches only grow: entries are added on lookup or through the cache methods and
     * never removed in this class.
     */
    private HashMap troopNameCache;
    private HashMap troopMemoCache;
    ContentObserver msgContentObserver;
    List businessObservers;
    /**
     * Name-to-handler table; getFaceDrawable and getBusinessHandler throw IllegalArgumentException
     * when the requested name is missing.
     */
    public Map businessHandlers;
    /**
     * Replaced by a new pool in resetSession when reinit is true; execute drops work once the
     * current pool is shut down.
     */
    private ThreadPoolExecutor executor;
    public final TrafficData trafficData = new TrafficData(app);
    /**
     * videoServiceBound records whether bindService succeeded and guards unbinding;
     * videoServiceStarted only guards repeated bindVideoService calls.
     */
    private boolean videoServiceBound;
    public boolean videoServiceStarted;
    private BroadcastReceiver videoReceiver;
    /**
     * Written by the location callback and read by getLocation after it wakes; cleared to null
     * before each request.
     */
    public byte[] locationData;
    QLBSNotification lbsNotification;
    private int loginState;
    /**
     * Filter and receiver for the unread-message sync broadcast; they are registered as the last
     * step of onCreate.
     */
    IntentFilter syncFilter;
    BroadcastReceiver syncReceiver;

    public QQAppInterface(BaseApplication application, String processName) {
        super(application, processName);
        // Same default status that setCurrentAccount uses when an account has no stored value.
        this.profileStatus = 11L;
        this.pendingBundles = new ArrayList();
        this.bundleExtra = null;
        this.bitmapCache = new HashMap();
        this.helperCallbacks = new AccountCallbacker(this);
        this.tagNames = null;
        this.sigInfo = new SigInfo();
        this.notificationShown = false;
        this.troopSyncPending = false;
        this.actionListener = new ActionResultListener(this);
        this.connected = true;
        this.troopNameCache = new HashMap();
        this.troopMemoCache = new HashMap();
        // The observer's Handler is created on the thread running the constructor, so
        // content-change callbacks are delivered on that thread's looper.
        this.msgContentObserver = new MessageContentObserver(this, new Handler());
        this.businessObservers = new ArrayList();
        this.businessHandlers = new HashMap();
        // A fixed pool of three worker threads, whose threads come from ExecutorThreadFactory;
        // extra tasks queue until a thread is free.
        this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3, new ExecutorThreadFactory(this));
        this.videoServiceBound = false;
        this.videoServiceStarted = false;
        this.videoReceiver = new VideoBroadcastReceiver(this);
        this.locationData = null;
        this.lbsNotification = new LbsNotificationListener(this);
        this.loginState = 0;
        this.syncFilter = new IntentFilter();
        this.syncFilter.addAction("com.tencent.sc.syncUnreadMessage.kddi");
        this.syncReceiver = new SyncUnreadReceiver(this);
    }

    @Override
    public final void onCreate() {
        // The "share" preferences hold the last account under "currentAccount" and, under each
        // uin, a boolean that decides whether that account may be restored without a new login.
        SharedPreferences sharedPreferences = this.app.getSharedPreferences("share", 0);
        initLaunchMode(sharedPreferences);
        // The default server list is set first; a non-empty saved "sso_server" then overrides it,
        // and an empty or missing value keeps the default.
        this.changeTestServerlist();
        String ssoServer = this.app.getSharedPreferences("mobileQQ", 0).getString("sso_server", "");
        if (!"".equals(ssoServer)) {
            this.changeTestServerlist(ssoServer);
        }

        SecurityUtile.setKey(this.app);
        if (AppSetting.isDebugVersion) {
            QLog.isLogToFile = true;
        } else {
            QLog.isLogToFile = false;
        }

        if (this.grpController == null) {
            grpController = new GrpController(this);
        }

        // The language defaults to "jp" and is written back, so the preference exists after the
        // first start; "zh" selects qqtags.xml and every other value selects qqtags_jp.xml.
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this.app);
        String language = defaultPreferences.getString("language", "jp");
        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putString("language", language);
        editor.commit();
        String tagFile;
        if (language.equals("zh")) {
            tagFile = "qqtags.xml";
        } else {
            tagFile = "qqtags_jp.xml";
        }

        // If the asset cannot be opened, the exception is only printed and tagNames stays null, as
        // the constructor left it.
        try {
            this.parseTagXml(this.app.getAssets().open(tagFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The service helper must exist before switchAccount below, because switchAccountInternal
        // asks it for the stored user list.
        this.serviceHelper = BaseServiceHelper.getBaseServiceHelper(AppSetting.APP_ID, this.actionListener);
        this.businessHandlers.put("friendlist", new FriendListHandler(this));
        this.businessHandlers.put("card", new CardHandler(this));
        this.messageHandler = new MessageHandler(this);
        this.businessHandlers.put("message", this.messageHandler);
        this.businessHandlers.put("lbs", new LBSHandler(this));
        this.businessHandlers.put("config", new ConfigHandler(this));
        // Created only here, so addActionListener and dispatchResult fail with a
        // NullPointerException if called before onCreate.
        this.actionListeners = new Vector();
        this.transFileController = new TransFileController(this);
        LbsPortraitUtil.checkPortraitFolders();
        // An account is restored only when it was saved as current and its own flag in the same
        // preferences is true; otherwise the app starts with no account.
        String account = sharedPreferences.getString("currentAccount", null);
        QLog.v("login", "QQApplication onCreate get CURRENT_ACCOUNT: " + account);
        if (account != null && sharedPreferences.getBoolean(account, false)) {
            this.switchAccount(account, false);
        }

        BaseApplication.setSyncServiceName("mobileqq.kddi.service");
        AccountSyncHelper.registerAccountSyncReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("AddVideoMsg");
        filter.addAction("FinishVideoProcess");
        // Registering under the receiver's lock keeps the receiverRegistered flag consistent with
        // resetSession and unregisterVideoReceiver, which lock the same object before
        // unregistering.
        synchronized (this.videoReceiver) {
            this.app.registerReceiver(this.videoReceiver, filter);
            this.receiverRegistered = true;
        }

        this.friendListCtrl = new FriendListCtrl(this);
        this.lbsService = new QLBSService(this.app, this.lbsNotification, AUTHORIZATION_NAME, AUTHORIZATION_PASSWORD, "MoileQQ_Android");
        TimeFormatterUtils.init();
        this.app.registerReceiver(this.syncReceiver, this.syncFilter);
    }

    // Logs whether the stored launch mark matches the current boot time.
    private static void initLaunchMode(SharedPreferences preferences) {
        File initProcess = new File("/proc/1");
        // Subtracting uptime from wall-clock time gives the moment of boot, and dividing by 10000
        // counts it in 10-second units: at 1,000,000,000 ms now with 400,000,000 ms uptime the
        // mark is 60,000. Any two readings taken during one boot give the same mark, give or take
        // one unit at a bucket edge.
        long bootMark = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 10000L;
        // A missing mark reads as 0, which never equals the positive mark of a real boot time, so
        // the first start logs the mismatch branch.
        long launchMark = preferences.getLong("launchMark", 0L);
        QLog.d("AppState", "/proc/1 " + initProcess.lastModified());
        if (launchMark != bootMark) {
            QLog.e("AppState", " markTm != tm " + launchMark + "/" + bootMark);
        } else {
            QLog.e("AppState", " markTm == tm " + launchMark + "/" + bootMark);
        }
    }

    @Override
    public final int getAppId() {
        // Any exception from the device check, not only a zero result, falls back to the basic app
        // id.
        try {
            int support = VideoController.bDeviceSupport();
            return support != 0 ? AppSetting.APP_ID2 : AppSetting.APP_ID;
        } catch (Exception e) {
            return AppSetting.APP_ID;
        }
    }

    @Override
    public final HelperCallbacker getHelperCallbacker() {
        return this.helperCallbacks;
    }

    @Override
    public final ArrayList getSubServiceNames() {
        ArrayList names = new ArrayList();
        // The one sub-service name; the same string addresses every ToServiceMsg built here and is
        // the service stopped in stopSubServices.
        names.add("mobileqq.kddi.service");
        return names;
    }

    @Override
    public final synchronized ExecutorService getExecutor() {
        return this.executor;
    }

    @Override
    public final String getExtraName() {
        return "";
    }

    @Override
    public final String getAppName() {
        return "QQ";
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final BaseApplication getApplication() {
        return this.app;
    }

    public final void parseTagXml(InputStream stream) {
        try {
            // PlistHandler reads local names: namespace-aware, as Android's parser is by default
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            PlistHandler handler = new PlistHandler();
            parser.parse(stream, handler);
            // The map is replaced only after parsing succeeds, so a parse error leaves the earlier
            // map, or null, in place; a root that is not a list gives an empty map.
            this.tagNames = new HashMap();
            if (handler.getResult() instanceof ArrayList) {
                ArrayList root = (ArrayList) handler.getResult();
                int size = root.size();
                if (size > 0) {
                    // The root list holds the version string at index 0 and one group per later
                    // index, each group being [type key, type title, list of item dictionaries].
                    this.tagVersion = Integer.parseInt((String) root.get(0));
                    this.tagArrays = new ArrayList();
                    for (int i = 1; i < size; i++) {
                        ArrayList group = (ArrayList) root.get(i);
                        String typeKey = (String) group.get(0);
                        String typeTitle = (String) group.get(1);
                        ArrayList items = (ArrayList) group.get(2);
                        ArrayList tags = new ArrayList();
                        for (int j = 0; j < items.size(); j++) {
                            TagInfo info = new TagInfo();
                            // Byte.parseByte accepts only values from -128 to 127, and its
                            // NumberFormatException, like a ClassCastException from an unexpected
                            // shape, is not caught by the handlers below and leaves the method.
                            info.bType = Byte.parseByte((String) ((HashMap) items.get(j)).get("itemTagType"));
                            // The id goes through BigDecimal, so forms such as "12.0" or "1.2E1"
                            // are accepted; longValue drops any fraction, turning "12.7" into 12.
                            info.iTagId = new BigDecimal((String) ((HashMap) items.get(j)).get("itemTagID")).longValue();
                            info.strContent = (String) ((HashMap) items.get(j)).get("itemTagString");
                            tags.add(info);
                            // The key is autoboxed to Long, so lookups in tagNames must pass a
                            // Long; an Integer key of the same value finds nothing.
                            this.tagNames.put(info.iTagId, info.strContent);
                        }
                        this.tagArrays.add(new TagArrayByType(typeKey, typeTitle, tags));
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final String findTroopNickname(String troopUin, String memberUin) {
        // Each call opens its own entity manager, which is closed once at the end after both
        // queries.
        EntityManager manager = this.getEntityManagerFactory(this.currentUin).createEntityManager();
        List members = manager.query(TroopMemberInfo.class, "troopuin=? and memberuin=?", new String[]{troopUin, memberUin}, null);
        TroopMemberInfo member;
        if (members != null) {
            member = (TroopMemberInfo) members.get(0);
        } else {
            member = null;
        }

        String nickname;
        // A troop nickname wins only when it has a non-blank character; "  " falls back to the
        // member's friend nickname, which may itself be null.
        if (member != null) {
            if (member.troopnick != null && member.troopnick.trim().length() > 0) {
                nickname = member.troopnick;
            } else {
                nickname = member.friendnick;
            }
        } else {
            nickname = null;
        }

        // When no usable name exists, the troop's marker row (member uin "0") gets datetime 0,
        // which getTroopCode reads as outdated, and this call still returns null.
        if (member == null || nickname == null) {
            // Mark the troop's member list as outdated so it gets fetched again.
            List marks = manager.query(TroopMemberInfo.class, "troopuin=? and memberuin=?", new String[]{troopUin, "0"}, null);
            TroopMemberInfo mark;
            if (marks != null) {
                mark = (TroopMemberInfo) marks.get(0);
            } else {
                mark = null;
            }

            if (mark == null) {
                TroopMemberInfo newMark = new TroopMemberInfo();
                newMark.troopuin = troopUin;
                newMark.memberuin = "0";
                newMark.datetime = 0L;
                manager.persist(newMark, false);
            } else {
                mark.datetime = 0L;
                manager.update(mark);
            }
        }

        manager.close();
        return nickname;
    }

    public final QQMessageFacade getMessageFacade() {
        return this.messageFacade;
    }

    public final TransFileController getTransFileController() {
        return this.transFileController;
    }

    public final SigInfo getSigInfo() {
        return this.sigInfo;
    }

    public static void onMessageDisconnect() {
    }

    public final void onMessageConnect() {
        // Marks the link as up even when the job below is not started.
        this.connected = true;
        QLog.v("MessageHandler", "onMessageConnect");
        // Message jobs start only when the group list provider returns a non-empty cursor; a null
        // cursor does nothing at all.
        Cursor cursor = this.app.getContentResolver().query(FriendList.GROUP_LIST_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
            } else {
                cursor.close();
                this.startMsgJob();
            }
        }
    }

    public final void startMsgJob() {
        QLog.v("MessageHandler", "startMsgJob");

        // A failed server-time request is ignored so the message steps below always run.
        try {
            this.serviceHelper.getServerTime(this.currentUin);
        } catch (Exception e) {
        }

        // Pending buddy messages are resent before troop counts are requested and the handler
        // resumes; HomeActivity.bConnOpened is set last.
        this.messageHandler.resendBuddyMessage();
        this.messageHandler.requestTroopMessageNum();
        this.messageHandler.resume();
        HomeActivity.bConnOpened = true;
    }

    private Drawable loadBitmapDrawable(String path) {
        Bitmap bitmap = BitmapManager.decodeFile(path);
        // Returns null when the file is missing or cannot be decoded.
        return bitmap != null ? new BitmapDrawable(this.app.getResources(), bitmap) : null;
    }

    public final Drawable getDefaultFaceDrawable(boolean alternate) {
        int resId;
        if (alternate) {
            resId = 2130838107;
        } else {
            resId = 2130838106;
        }

        // The corner radius is 2 density-independent pixels converted to pixels: at density 1.5
        // the radius is 3 px.
        Bitmap bitmap = ImageUtil.round(BitmapFactory.decodeResource(this.app.getResources(), resId),
                2.0F * this.app.getResources().getDisplayMetrics().density, -1);
        return new BitmapDrawable(bitmap);
    }

    public final Drawable getFaceDrawable(int faceId, String uin, boolean grey) {
        return this.getFaceDrawable(faceId, uin, grey, false);
    }

    public final Drawable getFaceDrawable(int faceId, String uin, boolean grey, boolean rounded) {
        Bitmap bitmap = null;
        if (uin != null) {
            // Four reserved uins skip every file lookup and get one fixed drawable, which is never
            // greyed or rounded.
            if (uin.equals(String.valueOf(10000L)) || uin.equals(String.valueOf(9999L)) || uin.equals(String.valueOf("9996")) || uin.equals(String.valueOf(9998L))) {
                return this.app.getResources().getDrawable(2130838699);
            }

            // The HD head is tried first and the custom head second, both named after the uin with
            // a .png suffix.
            bitmap = BitmapManager.decodeFile(AppConstants.PATH_HEAD_HD + uin + ".png");
            if (bitmap == null) {
                bitmap = BitmapManager.decodeFile(AppConstants.PATH_CUSTOM_HEAD + uin + ".png");
            }
        }

        // With no head file, the cached default face is used and a head download is queued through
        // the friend-list handler with the face id; this runs when uin is null too.
        if (bitmap == null) {
            bitmap = (Bitmap) this.bitmapCache.get("h001");
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.app.getResources(), 2130837964);
                this.bitmapCache.put("h001", bitmap);
            }

            BusinessHandler handler = (BusinessHandler) this.businessHandlers.get("friendlist");
            if (handler == null) {
                // Thrown when the friend-list handler is missing, which is the case before
                // onCreate.
                throw new IllegalArgumentException("No Business Handler Found.");
            }

            ((FriendListHandler) handler).addHeadRequest(uin, faceId);
        }

        if (grey) {
            bitmap = ImageUtil.grey(bitmap);
        }

        // One eighth of the width: a 96 px face is rounded with a 12 px radius, but only when
        // rounded is true.
        int radius = bitmap.getWidth() / 8;
        return new BitmapDrawable(this.app.getResources(), rounded ? ImageUtil.round(bitmap, radius, -1) : bitmap);
    }

    public final Drawable getHeadDrawable(String uin) {
        Drawable drawable;
        if (uin != null) {
            // Only two reserved uins are special here, fewer than in getFaceDrawable.
            if (!uin.equals(String.valueOf(10000L)) && !uin.equals(String.valueOf(9999L))) {
                Bitmap bitmap = BitmapManager.decodeFile(AppConstants.PATH_HEAD_HD + uin + ".png");
                if (bitmap != null) {
                    drawable = new BitmapDrawable(this.app.getResources(), bitmap);
                } else {
                    drawable = null;
                }

                if (drawable == null) {
                    Bitmap customBitmap = BitmapManager.decodeFile(AppConstants.PATH_CUSTOM_HEAD + uin + ".png");
                    if (customBitmap != null) {
                        drawable = new BitmapDrawable(this.app.getResources(), customBitmap);
                    } else {
                        drawable = null;
                    }
                }
            } else {
                drawable = this.app.getResources().getDrawable(2130838699);
            }
        } else {
            drawable = null;
        }

        // Any uin without a head file, and a null uin, end with the default face resource.
        if (drawable == null) {
            drawable = this.app.getResources().getDrawable(2130837964);
        }

        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The radius is half the width in pixels scaled once more by density: an 80 px bitmap
            // at density 2 gets radius 80, larger than its half width. Only BitmapDrawable results
            // are rounded; any other drawable is returned as is.
            int halfWidth = bitmap.getWidth() / 2;
            drawable = new BitmapDrawable(ImageUtil.round(bitmap, halfWidth * this.app.getResources().getDisplayMetrics().density, -1));
        }

        return drawable;
    }

    public final synchronized void switchAccount(String uin, boolean newAccount) {
        // Public callers always start a sync thread; only logout switches without one.
        this.switchAccountInternal(uin, newAccount, true);
    }

    private synchronized void switchAccountInternal(String uin, boolean newAccount, boolean startSync) {
        boolean found = false;

        try {
            // The service helper returns every stored account; the first whose uin equals the
            // requested one becomes current, and a RemoteException leaves the current account
            // unchanged.
            FromServiceMsg userList = this.serviceHelper.getUserList();
            if (userList != null) {
                Iterator iterator = ((List) userList.getAttribute("baseSdk.auth.getAllSimpleUser")).iterator();

                while (iterator.hasNext()) {
                    SimpleAccount account = (SimpleAccount) iterator.next();
                    if (account.getUin().equals(uin)) {
                        this.setCurrentAccount(account, startSync);
                        found = true;
                        break;
                    }
                }
            }
        } catch (RemoteException e) {
        }

        // The activation broadcast goes out only when an account matched and the home screen
        // exists, and only receivers holding the named permission get it.
        if (found && HomeActivity.instance != null) {
            Intent intent = new Intent("tencent.notify.activity.actived");
            intent.putExtra("selfuin", uin);
            intent.putExtra("newacc", newAccount);
            this.app.sendBroadcast(intent, "com.tencent.msg.permission.pushnotify.kddi");
        }
    }

    public final synchronized void logout(String nextUin) {
        String uin;
        if (this.currentAccount != null) {
            uin = this.currentAccount.getUin();
        } else {
            uin = null;
        }

        // The message handler is released first, then wait releases this object's monitor for up
        // to one second so other synchronized members can run before teardown goes on; a notify on
        // this object ends the wait early.
        this.messageHandler.release();

        try {
            this.wait(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.app.suspend();
        this.currentAccount = null;
        // The old uin's main and SD factories are stopped and dropped after the account reference
        // is cleared.
        this.removeFactories(uin);

        try {
            ((NotificationManager) this.app.getSystemService("notification")).cancel(2130837980);
        } catch (Exception e) {
        }

        this.connected = true;
        // A non-empty next uin whose restore flag is true is switched to directly, without a sync
        // thread, and messaging restarts; with the flag false the logout broadcast goes out
        // instead. In both cases the next uin becomes the saved current account.
        if (nextUin != null && !"".equals(nextUin)) {
            SharedPreferences sharedPreferences = this.app.getSharedPreferences("share", 0);
            if (sharedPreferences.getBoolean(nextUin, false)) {
                this.switchAccountInternal(nextUin, false, false);
                this.app.resume();
                this.startMsgJob();
            } else {
                Intent intent = new Intent("com.tencent.msf.intent.logout");
                this.app.sendBroadcast(intent, "com.tencent.msg.permission.pushnotify.kddi");
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("currentAccount", nextUin);
            editor.commit();
        } else {
            Intent intent = new Intent("com.tencent.msf.intent.logout");
            this.app.sendBroadcast(intent, "com.tencent.msg.permission.pushnotify.kddi");
        }
    }

    public final synchronized void setCurrentAccount(SimpleAccount account, boolean startSync) {
        // A null account is ignored and leaves all state as it was.
        if (account != null) {
            this.currentAccount = account;
            String uin = account.getUin();
            // The main and SD factories of an account are created together the first time its uin
            // is seen; after that the SD factory is taken from the map under "sd" plus uin.
            if (!factoryMap.containsKey(uin)) {
                factoryMap.put(uin, new QQEntityManagerFactory(uin));
                this.sdCardFactory = new QQEntityManagerFactory(SDCARD_DATABASE + uin);
                factoryMap.put("sd" + uin, this.sdCardFactory);
            } else {
                this.sdCardFactory = (EntityManagerFactory) factoryMap.get("sd" + uin);
            }

            // Friend caches and the signature are cleared only when the uin really changes, so
            // selecting the same account again keeps them.
            if (!uin.equals(this.currentUin)) {
                this.setCurrentUin(uin);
                CacheUtils cache = this.cacheUtils;
                cache.friendsCache.clear();
                cache.friendMoreCache.clear();
                this.sigInfo.signature = null;
            }

            // The facade and config are rebuilt on every call, even for the same account.
            this.messageFacade = new QQMessageFacade(this);
            this.config = new Config(this);
            // The profile status is kept per account under "getProfileStatus" plus uin, with 11
            // when none is stored.
            this.profileStatus = PreferenceManager.getDefaultSharedPreferences(this.app).getLong("getProfileStatus" + uin, 11L);
            // the account's notify switch (QQSettingActivity, key + uin) holds in a new process too
            this.notificationSuppressed = !PreferenceManager.getDefaultSharedPreferences(this.app).getBoolean(this.app.getString(com.tencent.qq.kddi.R.string.setting_msg_notify_key) + uin, true);
            if (startSync) {
                new Thread(new SyncRunnable(this)).start();
            }
        }
    }

    private void startSyncTask() {
        new Thread(new SyncRunnable(this)).start();
    }

    private synchronized void removeFactories(String uin) {
        // Both keys of the account are removed, and every factory found is stopped before being
        // dropped.
        for (String key : new String[]{uin, "sd" + uin}) {
            EntityManagerFactory factory = (EntityManagerFactory) factoryMap.remove(key);
            if (factory != null) {
                factory.stop();
            }
        }
    }

    public static void removeEntityManagerFactory(String key) {
        // Drops the entry without stopping its factory.
        factoryMap.remove(key);
    }

    @Override
    public final EntityManagerFactory getEntityManagerFactory(String uin) {
        // Only the main factory is created on demand here; the "sd" factory is created only by
        // setCurrentAccount.
        if (!factoryMap.containsKey(uin)) {
            factoryMap.put(uin, new QQEntityManagerFactory(uin));
        }

        return (EntityManagerFactory) factoryMap.get(uin);
    }

    public final EntityManagerFactory getDefaultEntityManagerFactory() {
        return this.getEntityManagerFactory(this.currentUin);
    }

    public final EntityManagerFactory getEntityManagerFactoryFor(String uin) {
        return this.getEntityManagerFactory(uin);
    }

    private SQLiteOpenHelper getCurrentDbHelper() {
        // Uses the current-uin factory but builds the helper for the current account's uin;
        // returns null without an account.
        return this.currentAccount != null ? this.getEntityManagerFactory(this.currentUin).build(this.currentAccount.getUin()) : null;
    }

    private SQLiteOpenHelper getDbHelper(String uin) {
        return this.getEntityManagerFactory(uin).build(uin);
    }

    public final SQLiteDatabase getReadableDb(String uin) {
        SQLiteOpenHelper helper = this.getEntityManagerFactory(uin).build(uin);
        // Returns null when the factory builds no helper.
        return helper != null ? helper.getReadableDatabase() : null;
    }

    public final SQLiteDatabase getWritableDb(String uin) {
        SQLiteOpenHelper helper = this.getEntityManagerFactory(uin).build(uin);
        return helper != null ? helper.getWritableDatabase() : null;
    }

    public final SQLiteDatabase getCurrentReadableDb() {
        SQLiteOpenHelper helper;
        // With no current account the result is null rather than an exception.
        if (this.currentAccount != null) {
            helper = this.getEntityManagerFactory(this.currentUin).build(this.currentAccount.getUin());
        } else {
            helper = null;
        }

        return helper != null ? helper.getReadableDatabase() : null;
    }

    public final SQLiteDatabase getCurrentWritableDb() {
        SQLiteOpenHelper helper;
        if (this.currentAccount != null) {
            helper = this.getEntityManagerFactory(this.currentUin).build(this.currentAccount.getUin());
        } else {
            helper = null;
        }

        return helper != null ? helper.getWritableDatabase() : null;
    }

    private SQLiteOpenHelper getSdCardDbHelper() {
        return this.currentAccount != null ? this.sdCardFactory.build(SDCARD_DATABASE + this.currentAccount.getUin()) : null;
    }

    private SQLiteDatabase getSdCardDatabase() {
        SQLiteDatabase database = null;

        // Any failure, including having no account or no SD factory, is swallowed and gives null.
        try {
            database = this.getSdCardDbHelper().getReadableDatabase();
        } catch (Exception e) {
        }

        return database;
    }

    @Override
    public final SimpleAccount getCurrentAccount() {
        return this.currentAccount;
    }

    @Override
    public final String getCurrentAccountUin() {
        return this.currentAccount != null ? this.currentAccount.getUin() : null;
    }

    @Override
    public final BaseServiceHelper getServiceHelper() {
        return this.serviceHelper;
    }

    public final void showTip(String text) {
        // Tips are shown only while ConfigInfo.showMsfTip is on; otherwise the call does nothing.
        if (ConfigInfo.showMsfTip) {
            if (this.msfTipToast == null) {
                this.msfTipToast = Toast.makeText(this.app, text, 0);
            } else {
                this.msfTipToast.setText(text);
            }

            this.msfTipToast.show();
        }
    }

    private void hideTip() {
        if (ConfigInfo.showMsfTip && this.msfTipToast != null) {
            this.msfTipToast.cancel();
            // Dropping the reference makes the next showTip build a fresh toast.
            this.msfTipToast = null;
        }
    }

    private String getTroopCode(String troopUin) {
        EntityManager manager = this.getEntityManagerFactory(this.currentUin).createEntityManager();
        List marks = manager.query(TroopMemberInfo.class, "troopuin=? and memberuin=?", new String[]{troopUin, "0"}, null);
        TroopMemberInfo mark;
        if (marks != null) {
            mark = (TroopMemberInfo) marks.get(0);
        } else {
            mark = null;
        }

        // The manager is closed before the entities' fields are read; only the rows already loaded
        // are used.
        TroopInfo troop = (TroopInfo) manager.find(TroopInfo.class, troopUin);
        manager.close();
        // The member list counts as outdated when it was not fetched within the last three days.
        boolean outdated = mark == null
                || !(mark.datetime > 0L && mark.datetime + 259200000L > System.currentTimeMillis());
        // A code is returned only for an outdated list of a known troop with a non-empty code;
        // otherwise the result is null.
        if (outdated && troop != null && troop.troopcode != null && troop.troopcode.length() > 0) {
            return troop.troopcode;
        } else {
            return null;
        }
    }

    private TroopInfo getTroopInfo(String troopUin) {
        TroopInfo troop = (TroopInfo) this.getEntityManagerFactory(this.currentUin).createEntityManager().find(TroopInfo.class, troopUin);
        // Returns the stored troop, or null when there is none.
        return troop != null ? troop : null;
    }

    public final void refreshTroopLists(String troopUin, String troopCode) {
        // Member and remark lists are requested with the same arguments; with no current account
        // the self uin passed is null.
        FriendListUtil.getTroopMemberList(this.serviceHelper, this.currentAccount != null ? this.currentAccount.getUin() : null, true, troopUin, troopCode);
        FriendListUtil.getTroopRemarkList(this.serviceHelper, this.currentAccount != null ? this.currentAccount.getUin() : null, true, troopUin, troopCode);
    }

    public final void cacheTroopName(String troopUin, String troopName) {
        // Null keys and values are ignored, so the cache never holds null.
        if (troopUin != null && troopName != null) {
            this.troopNameCache.put(troopUin, troopName);
        }
    }

    public final String getTroopName(String troopUin) {
        // A cache hit skips the database; a miss that finds no name is not remembered, so that uin
        // is queried again next time.
        if (this.troopNameCache.containsKey(troopUin)) {
            return (String) this.troopNameCache.get(troopUin);
        } else {
            EntityManager manager = this.getEntityManagerFactory(this.currentUin).createEntityManager();
            TroopInfo troop = (TroopInfo) manager.find(TroopInfo.class, troopUin);
            manager.close();
            if (troop != null && troop.troopname != null) {
                this.cacheTroopName(troopUin, troop.troopname);
                return troop.troopname;
            } else {
                return null;
            }
        }
    }

    public final void cacheTroopMemo(String troopUin, String troopMemo) {
        if (troopUin != null && troopMemo != null) {
            this.troopMemoCache.put(troopUin, troopMemo);
        }
    }

    private String getTroopMemo(String troopUin) {
        // Same cache-then-database pattern as getTroopName, applied to the memo column.
        if (this.troopMemoCache.containsKey(troopUin)) {
            return (String) this.troopMemoCache.get(troopUin);
        } else {
            EntityManager manager = this.getEntityManagerFactory(this.currentUin).createEntityManager();
            TroopInfo troop = (TroopInfo) manager.find(TroopInfo.class, troopUin);
            manager.close();
            if (troop != null && troop.troopmemo != null) {
                this.cacheTroopMemo(troopUin, troop.troopmemo);
                return troop.troopmemo;
            } else {
                return null;
            }
        }
    }

    public final Intent buildChatIntent(Context context, String uin, int uinType) {
        String name;
        Intent intent;
        // Four reserved uins open dedicated screens instead of a chat; each branch sets the name
        // later stored under "uin name".
        if (String.valueOf(9999L).equals(uin)) {
            name = context.getString(2131362178);
            intent = new Intent(context, HelloListActivity.class);
        } else if (String.valueOf(9998L).equals(uin)) {
            name = context.getString(2131362809);
            intent = new Intent(context, SystemMsgActivity.class);
        } else if (String.valueOf(10000L).equals(uin)) {
            intent = new Intent(context, QQBroadcastActivity.class);
            name = context.getString(2131362807);
        } else if (String.valueOf("9996").equals(uin)) {
            name = context.getString(2131362809);
            intent = new Intent(context, VisitorsActivity.class);
            intent.putExtra("votersOnly", true);
            // The current account's uin is passed as a Long parsed from its string.
            intent.putExtra("toUin", Long.valueOf(this.currentAccount != null ? this.currentAccount.getUin() : null));
        } else {
            EntityManager manager = this.getEntityManagerFactory(this.currentUin).createEntityManager();
            // uinType 1 reads the troop table and any other value the friends table; a missing row
            // uses the uin as the name, though a stored troop name may be null.
            if (uinType == 1) {
                TroopInfo troop = (TroopInfo) manager.find(TroopInfo.class, uin);
                if (troop != null) {
                    name = troop.troopname;
                } else {
                    name = uin;
                }
            } else {
                Friends friend = (Friends) manager.find(Friends.class, uin);
                if (friend != null && friend.name != null) {
                    name = friend.name;
                } else {
                    name = uin;
                }
            }

            manager.close();
            // The chat intent is built from the application context, whatever context was passed
            // in, and carries the uin and its type.
            intent = new Intent(this.app, ChatActivity.class).putExtra("uin", uin).putExtra("uin type", uinType);
        }

        intent.putExtra("uin name", name);
        return intent;
    }

    public final void notifyIncomingMessage(QQMessageFacade.Message message) {
        QLog.d("MsgNotify", "showInComingMsg: " + this.notificationSuppressed);
        if (!this.notificationSuppressed) {
            // The observer watches the message-record URI and its descendants while notifications
            // are enabled.
            this.app.getContentResolver().registerContentObserver(com.tencent.qq.kddi.content.Message.MSG_RECORD_URI_PREFIX, true, this.msgContentObserver);
            String text = message.msg;
            Intent intent = this.buildChatIntent(this.app, message.frienduin, message.istroop);
            // The sender name is the "uin name" extra set by buildChatIntent, so it falls back to
            // the uin when no name is stored.
            String senderName = intent.getStringExtra("uin name");
            String ticker = senderName + ":" + text;
            // A count above one is appended: with count 3 the title is the name followed by " (3"
            // plus a localized word and ")".
            String title = message.count > 1 ? senderName + " (" + message.count + this.app.getString(2131362562) + ")" : senderName;
            NotificationManager notificationManager = (NotificationManager) this.app.getSystemService("notification");
            // All notifications posted by this class share one id, so cancelling it first and
            // posting again replaces any earlier one.
            notificationManager.cancel(2130837980);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.app.getApplicationContext(), 0, intent, 134217728);
            Notification notification = new Notification(2130838199, ticker, System.currentTimeMillis());
            notification.flags |= 0x20;
            // The LED blinks 1000 ms on and 300 ms off in the given ARGB color.
            notification.ledARGB = -16711936;
            notification.ledOffMS = 300;
            notification.ledOnMS = 1000;
            notification.icon = 2130838199;
            notification.setLatestEventInfo(this.app.getApplicationContext(), title, text, pendingIntent);
            notificationManager.notify(2130837980, notification);
        }
    }

    public final void cancelNotification() {
        // Failures while cancelling are ignored.
        try {
            ((NotificationManager) this.app.getSystemService("notification")).cancel(2130837980);
        } catch (Exception e) {
        }
    }

    public final void showActivityNotification(Context context) {
        // Requires a context, a current account and a boolean setting that defaults to true;
        // otherwise nothing is posted.
        if (context != null && this.currentAccount != null
                && PreferenceManager.getDefaultSharedPreferences(this.app.getApplicationContext())
                .getBoolean(this.app.getString(2131361974), true)) {
            Intent intent;
            // From an activity, the notification reopens that same activity class with its extras,
            // minus "single" and "selfuin"; any other context opens the home screen.
            if (context instanceof Activity) {
                intent = new Intent(this.app.getApplicationContext(), context.getClass());
                Bundle extras = ((Activity) context).getIntent().getExtras();
                if (extras != null) {
                    extras.remove("single");
                    extras.remove("selfuin");
                    intent.putExtras(extras);
                }
            } else {
                intent = new Intent(this.app.getApplicationContext(), HomeActivity.class);
            }

            intent.addFlags(536870912).addFlags(67108864);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.app.getApplicationContext(), 0, intent, 134217728);
            NotificationManager notificationManager = (NotificationManager) this.app.getSystemService("notification");
            Notification notification = new Notification(2130838198, null, System.currentTimeMillis());
            notification.flags = 34;
            String title;
            if (this.currentAccount != null) {
                title = this.currentAccount.getUin();
            } else {
                title = null;
            }

            Friends friend = this.cacheUtils.getFriends(title);
            // The status icon depends only on whether profileStatus equals 41.
            int statusIcon = this.profileStatus == 41L ? 2130838684 : 2130838686;
            Bitmap icon;
            if (friend != null) {
                // The status icon is drawn at the face's bottom-right corner, pushed out by 4 dp:
                // a 96 px face with a 24 px icon at density 2 places it at (80, 80), so its last 8
                // px fall outside the bitmap.
                int offset = (int) (4.0F * context.getResources().getDisplayMetrics().density);
                // A blank friend name falls back to the friend's uin as the title.
                title = friend.name != null && !"".equals(friend.name.trim()) ? friend.name : friend.uin;
                // Building the face may queue a head download, as getFaceDrawable does when no
                // file exists.
                Bitmap face = ((BitmapDrawable) this.getFaceDrawable(friend.faceid, friend.uin, false, false)).getBitmap();
                Bitmap status = BitmapFactory.decodeResource(this.app.getResources(), statusIcon);
                icon = Bitmap.createBitmap(face.getWidth(), face.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(icon);
                canvas.drawBitmap(face, 0.0F, 0.0F, new Paint());
                canvas.drawBitmap(status, face.getWidth() - status.getWidth() + offset,
                        face.getHeight() - status.getHeight() + offset, new Paint());
            } else {
                icon = null;
            }

            notification.setLatestEventInfo(this.app.getApplicationContext(), title, this.app.getString(2131361797), pendingIntent);
            if (icon != null) {
                // The composed icon replaces the layout's image only when the internal view id is
                // found; otherwise the notification keeps its default look.
                int iconId = getAndroidInternalId("icon");
                if (iconId > 0) {
                    notification.contentView.setImageViewBitmap(iconId, icon);
                }
            }

            notification.icon = 2130838198;
            notificationManager.notify(2130837980, notification);
        }
    }

    // Looks up a view id of the platform's internal R.id class by reflection.
    private static int getAndroidInternalId(String name) {
        try {
            for (Class inner : Class.forName("com.android.internal.R").getDeclaredClasses()) {
                if ("id".equals(inner.getSimpleName())) {
                    return inner.getDeclaredField(name).getInt(null);
                }
            }
        } catch (Exception e) {
        }

        // Returned when the class, nested id class or field is missing or reflection fails.
        return 0;
    }

    private void showNotification(Intent intent, String ticker, String title, String text) {
        NotificationManager notificationManager = (NotificationManager) this.app.getSystemService("notification");
        // Same shape as the incoming-message notification, with caller-supplied texts.
        notificationManager.cancel(2130837980);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.app.getApplicationContext(), 0, intent, 134217728);
        Notification notification = new Notification(2130838199, ticker, System.currentTimeMillis());
        notification.flags |= 0x20;
        notification.ledARGB = -16711936;
        notification.ledOffMS = 300;
        notification.ledOnMS = 1000;
        notification.icon = 2130838199;
        notification.setLatestEventInfo(this.app.getApplicationContext(), title, text, pendingIntent);
        notificationManager.notify(2130837980, notification);
    }

    public final BaseActionListener getActionListener() {
        return this.actionListener;
    }

    public final void addActionListener(BaseActionListener listener) {
        // Duplicate check by equals, so one listener is added at most once.
        if (!this.actionListeners.contains(listener)) {
            this.actionListeners.add(listener);
        }
    }

    public final void removeActionListener(BaseActionListener listener) {
        this.actionListeners.remove(listener);
    }

    public final void addBusinessObserver(BusinessObserver observer) {
        // Unlike action listeners, observers can be added more than once.
        this.businessObservers.add(observer);
    }

    public final void removeBusinessObserver(BusinessObserver observer) {
        this.businessObservers.remove(observer);
    }

    private void registerBusinessHandlers() {
        // Rebuilds every handler; the new message handler also replaces the messageHandler field.
        this.businessHandlers.put("friendlist", new FriendListHandler(this));
        this.businessHandlers.put("card", new CardHandler(this));
        this.messageHandler = new MessageHandler(this);
        this.businessHandlers.put("message", this.messageHandler);
        this.businessHandlers.put("lbs", new LBSHandler(this));
        this.businessHandlers.put("config", new ConfigHandler(this));
    }

    public final BusinessHandler getBusinessHandler(String name) {
        BusinessHandler handler = (BusinessHandler) this.businessHandlers.get(name);
        if (handler == null) {
            throw new IllegalArgumentException("No Business Handler Found.");
        }

        return handler;
    }

    public final String[] getAllowedTroopUins() {
        // When message receiving is switched off for the current uin, no troop list is returned at
        // all.
        boolean receive = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext())
                .getBoolean("login_receive" + this.currentUin, true);
        QLog.v("groupfilter", "getAllowedTroopListUin bReceive: " + receive);
        if (!receive) {
            return null;
        }

        Cursor cursor;
        String[] allowed = null;
        String[] candidates = null;
        int count = 0;
        try {
            cursor = this.app.getContentResolver().query(FriendList.TROOP_LIST_URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                String uin;
                if (this.currentAccount != null) {
                    uin = this.currentAccount.getUin();
                } else {
                    uin = null;
                }

                // Per-troop flags live in a preferences file named after the account, under the
                // account uin followed by the troop uin; 1 means receive, and a troop with no
                // value counts as not allowed here.
                SharedPreferences sharedPreferences = this.app.getSharedPreferences(uin, 0);
                candidates = new String[cursor.getCount()];
                cursor.moveToFirst();
                // Example: troops A, B, C with A and C stored as 1 fill candidates with [A, C,
                // null] and count 2, so allowed becomes [A, C].
                do {
                    String troopUin = cursor.getString(cursor.getColumnIndex("troopuin"));
                    if (sharedPreferences.getLong(uin + troopUin, 0L) == 1L) {
                        candidates[count] = troopUin;
                        count++;
                    }
                } while (cursor.moveToNext());

                // With no allowed troop the result stays null rather than an empty array.
                if (count > 0) {
                    allowed = new String[count];
                }
            }
        } catch (Exception e) {
            // Any failure while reading returns null and leaves the cursor open.
            return null;
        }

        if (allowed != null) {
            for (int i = 0; i < count; i++) {
                allowed[i] = candidates[i];
            }
        }

        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }

        return allowed;
    }

    private byte getLoginAccountsFlag() {
        // Gives 1 when the "login_accounts" setting of the current uin is false and 0 otherwise,
        // including when it was never set; sendPushRegister sends it as "kickpc".
        return (byte) (!PreferenceManager.getDefaultSharedPreferences(this.app.getApplicationContext())
                .getBoolean("login_accounts" + this.currentUin, true) ? 1 : 0);
    }

    public final void setReplyTarget(Handler handler, Message message) {
        this.replyHandler = handler;
        this.replyMessage = message;
    }

    public final void execute(Runnable runnable) {
        // Work submitted after the pool is shut down is dropped silently.
        if (!this.executor.isShutdown()) {
            this.executor.execute(runnable);
        }
    }

    private void initHttpCommunicator() {
        this.httpCommunicator = new HttpCommunicator(this.app);
        this.httpCommunicator.start();
    }

    public final HttpCommunicator getHttpCommunicator() {
        // The communicator is created and started on the first call and reused afterwards.
        if (this.httpCommunicator == null) {
            this.httpCommunicator = new HttpCommunicator(this.app);
            this.httpCommunicator.start();
        }

        return this.httpCommunicator;
    }

    public final GrpController getGrpController() {
        return this.grpController;
    }

    private static Drawable getRectFaceDrawable() {
        return null;
    }

    private static Drawable getOrgFace() {
        return null;
    }

    public final void resetSession(boolean reinit) {
        // The session reset always sets status 41, resets traffic data and forgets every action
        // listener, with or without an account.
        this.profileStatus = 41L;
        this.trafficData.reset();
        this.actionListeners.clear();
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this.app);
        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putString("LastScreenShotUri", "");
        editor.commit();
        // The destroyed broadcast is sent only for a full reset; a reinit skips it.
        if (!reinit) {
            Intent intent = new Intent("tencent.notify.activity.destroyed");
            intent.putExtra("selfuin", this.currentUin);
            this.app.sendBroadcast(intent, "com.tencent.msg.permission.pushnotify.kddi");
        }

        this.sigInfo.signature = null;
        if (this.currentAccount != null) {
            // Without auto-login for this account, the logout broadcast is sent too.
            if (!defaultPreferences.getBoolean("login_auto" + this.currentAccount.getUin(), false)) {
                QLog.d("AppState", "send MsfManager.INTENT_LOGOUT");
                Intent intent = new Intent("com.tencent.msf.intent.logout");
                this.app.sendBroadcast(intent, "com.tencent.msg.permission.pushnotify.kddi");
            }

            QLog.d("AppState", "//3.qq\u95ab\ufffd\u56ad\u5a34\u4f7a\u25bc");

            try {
                ((NotificationManager) this.app.getSystemService("notification")).cancel(2130837980);
            } catch (Exception e) {
            }

            this.messageHandler.release();
            // The old pool is kept aside so it can be handed to the logout thread after a
            // replacement pool is made.
            ThreadPoolExecutor oldExecutor = this.executor;
            String uin = this.currentAccount.getUin();
            this.currentAccount = null;

            try {
                // Gives the released message handler half a second before receivers are
                // unregistered.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }

            synchronized (this.videoReceiver) {
                if (this.videoReceiver != null && this.receiverRegistered) {
                    this.app.unregisterReceiver(this.videoReceiver);
                    this.receiverRegistered = false;
                }
            }

            // On reinit a new pool is created before the logout thread starts, so later execute
            // calls go to the new pool.
            if (reinit) {
                this.executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3, new ExecutorThreadFactory(this));
            }

            new AccountLogoutThread(this, oldExecutor, reinit, uin).start();
        } else {
            // With no account there is nothing to log out, so only the sub-service is stopped and
            // the video service unbound.
            ArrayList services = new ArrayList();

            try {
                services.add("mobileqq.kddi.service");
                this.unbindVideoService();
                BaseApplication.StopSubService(services);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void stopSubServices() {
        ArrayList services = new ArrayList();

        try {
            services.add("mobileqq.kddi.service");
            this.unbindVideoService();
            BaseApplication.StopSubService(services);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String pickServerAddress() {
        SharedPreferences sharedPreferences = this.app.getSharedPreferences("mobileQQ", 0);
        String serverList;
        // BaseApplication.getConnInfo() returning 1 selects the Wi-Fi list; every other value
        // selects the mobile list.
        if (BaseApplication.getConnInfo() == 1) {
            serverList = sharedPreferences.getString("serverlist_wifi", null);
        } else {
            serverList = sharedPreferences.getString("serverlist_2g3g", null);
        }

        if (serverList != null) {
            String[] servers = serverList.split(",");
            if (servers != null) {
                // Math.random() times the length floors to an index from 0 to length - 1: for
                // "a,b,c" a draw of 0.7 gives 2.1 and picks "c". An empty stored list yields the
                // empty string.
                return servers[(int) (Math.random() * servers.length)];
            }
        }

        return null;
    }

    public final void setTroopReceiveStatus(String troopUin, int option) {
        QLog.v("groupFilter", "setSingleTroopReceiveStatus code: " + troopUin + " ops: " + option);
        String uin;
        if (this.currentAccount != null) {
            uin = this.currentAccount.getUin();
        } else {
            uin = null;
        }

        SharedPreferences.Editor editor = this.app.getSharedPreferences(uin, 0).edit();
        // Option 0 stores 1 (receive) and any other option stores 0 (blocked).
        editor.putLong(uin + troopUin, option == 0 ? 1L : 0L);
        editor.commit();
        boolean loginOption;
        // The login-wide receive flag stays true unless no troop receives at all, that is for
        // status 1 or -1.
        if (this.getAllTroopsReceiveStatus() != 0) {
            loginOption = true;
        } else {
            loginOption = false;
        }

        QLog.v("groupFilter", "setSingleTroopReceiveStatus loginOption: " + loginOption);
        SharedPreferences.Editor defaultEditor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit();
        defaultEditor.putBoolean("login_receive" + this.currentUin, loginOption);
        defaultEditor.commit();
    }

    public final int[] setAllTroopsReceiveStatus(String[] troopUins, int[] options, String uin) {
        SharedPreferences sharedPreferences = this.app.getSharedPreferences(uin, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The arrays are parallel, and options must be at least as long as troopUins.
        int[] previous = new int[troopUins.length];
        boolean loginOption = false;

        for (int i = 0; i < troopUins.length; i++) {
            // The previous value is reported in option form: a stored 0 (blocked) gives 1 and a
            // stored 1 or missing value gives 0. Example: stored 0 and option 0 report 1 and then
            // store 1.
            previous[i] = sharedPreferences.getLong(uin + troopUins[i], 1L) == 0L ? 1 : 0;
            editor.putLong(uin + troopUins[i], options[i] == 0 ? 1L : 0L);
            // One troop set to receive is enough to turn the login-wide receive flag on.
            if (options[i] == 0) {
                loginOption = true;
            }
        }

        editor.commit();
        QLog.v("groupFilter", "setAllTroopsReceiveStatus loginOption:" + loginOption);
        SharedPreferences.Editor defaultEditor = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit();
        // The flag is keyed by the current uin even though the troop values went to the file named
        // by the uin parameter.
        defaultEditor.putBoolean("login_receive" + this.currentUin, loginOption);
        defaultEditor.commit();
        return previous;
    }

    // Returns 0 when no troop receives messages, 1 when all do and -1 otherwise.
    public final int getAllTroopsReceiveStatus() {
        String uin;
        if (this.currentAccount != null) {
            uin = this.currentAccount.getUin();
        } else {
            uin = null;
        }

        int enabledCount = 0;
        int total = 0;

        try {
            Cursor cursor = this.app.getContentResolver().query(FriendList.TROOP_LIST_URI, null, null, null, null);
            // A null cursor throws here and is caught, so the counts stay 0 and the status is 0.
            total = cursor.getCount();
            if (cursor != null && total > 0) {
                SharedPreferences sharedPreferences = this.app.getSharedPreferences(uin, 0);
                cursor.moveToFirst();
                enabledCount = 0;

                do {
                    // Here a troop with no stored value counts as receiving.
                    if (sharedPreferences.getLong(uin + cursor.getString(cursor.getColumnIndex("troopuin")), 1L) == 1L) {
                        enabledCount++;
                    }
                } while (cursor.moveToNext());
            } else {
                enabledCount = 0;
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        int result;
        // Example: with five troops, five enabled gives 1, two gives -1 and none or no troops
        // gives 0.
        if (enabledCount == 0) {
            result = 0;
        } else if (enabledCount == total) {
            result = 1;
        } else {
            result = -1;
        }

        QLog.v("groupFilter", "getAllTroopsReceiveStatus result:" + result);
        return result;
    }

    public final void sendTransFileMessage(long friendUin, String path) {
        // The file path is wrapped into the transfer protocol string that becomes the message
        // body.
        String data = TransfileUtile.makeTransFileProtocolData(path, 0L, 3, true);
        MessageRecord record = new MessageRecord();
        record.selfuin = this.currentUin;
        record.frienduin = String.valueOf(friendUin);
        record.senderuin = this.currentUin;
        record.msg = data;
        // The record is stored as read and marked with extra flag 3 for a one-to-one chat.
        record.isread = true;
        record.issend = false;
        record.istroop = 0;
        record.extraflag = 3;
        QQMessageFacade facade = this.messageFacade;
        String selfUin = this.currentUin;
        // Requires a current account, because messageFacade is created only in setCurrentAccount.
        facade.addMessages(new MessageRecord[]{record}, selfUin);
    }

    private void initVideoConnection() {
        this.videoServiceConnection = new VideoServiceConnection2(this);
    }

    public final void bindVideoService() {
        // videoServiceStarted makes later calls do nothing until something resets it.
        if (!this.videoServiceStarted) {
            QLog.v("VideoBind", "VideoCtrlService bind: " + System.currentTimeMillis());
            this.videoServiceStarted = true;
            this.videoServiceConnection = new VideoServiceConnection2(this);
            Intent intent = new Intent(this.app, VideoCtrlService.class);
            intent.putExtra("processname", "QQ");
            // The service is both started and bound, so it is also stopped explicitly when
            // unbinding.
            this.app.startService(intent);
            this.videoServiceBound = this.app.bindService(intent, this.videoServiceConnection, 1);
            QLog.d("VideoService", "QQ doBindService");
        }
    }

    public final void unbindVideoService() {
        // Only a successful earlier bind is undone; the controller reference is cleared before
        // unbinding.
        if (this.videoServiceBound) {
            this.videoCtrl = null;
            this.app.unbindService(this.videoServiceConnection);
            Intent intent = new Intent(this.app, VideoCtrlService.class);
            this.app.stopService(intent);
            this.videoServiceBound = false;
            QLog.d("VideoService", "QQ doUnBindService");
        }
    }

    public final void addPendingBundle(Bundle bundle) {
        this.pendingBundles.add(bundle);
    }

    public final void setPendingBundle(Bundle bundle) {
        this.bundleExtra = bundle;
    }

    public final VideoCtrlInterface getVideoCtrl() {
        return this.videoCtrl;
    }

    public final void sendToService(ToServiceMsg msg) {
        try {
            // Failures are printed and not passed on to the caller.
            this.serviceHelper.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dispatchResult(FromServiceMsg msg) {
        // Iterating over a copied array lets listeners add or remove themselves during dispatch,
        // and an exception in one listener does not stop the rest.
        for (Object listener : this.actionListeners.toArray()) {
            try {
                ((BaseActionListener) listener).onActionResult(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadTroopList(String uin, boolean refresh) {
        this.friendListCtrl.loadList(uin, 0, 20, 0, refresh);
    }

    private void registerVideoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("AddVideoMsg");
        filter.addAction("FinishVideoProcess");
        // Locks the receiver so the registration and its flag change together.
        synchronized (this.videoReceiver) {
            this.app.registerReceiver(this.videoReceiver, filter);
            this.receiverRegistered = true;
        }
    }

    private void unregisterVideoReceiver() {
        synchronized (this.videoReceiver) {
            // Unregisters only when the flag shows a live registration, so repeated calls do
            // nothing.
            if (this.videoReceiver != null && this.receiverRegistered) {
                this.app.unregisterReceiver(this.videoReceiver);
                this.receiverRegistered = false;
            }
        }
    }

    // Blocks until the location callback fills locationData and notifies lbsService.
    public final byte[] getLocation() {
        // Must not run on the main thread: the request runnable is posted there, and waiting on
        // the main thread would stop it from ever running.
        synchronized (this.lbsService) {
            QLog.d("LBS", "Start Location.");
            ReportLog.appendLog("LBS", "Start Location.");
            this.locationData = null;
            new Handler(Looper.getMainLooper()).post(new LocationRequestRunnable(this));

            try {
                this.lbsService.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Null when the wait was interrupted or the callback stored no data.
        return this.locationData;
    }

    public final Config getConfig() {
        // Created on demand, while setCurrentAccount replaces it for each account.
        if (this.config == null) {
            this.config = new Config(this);
        }

        return this.config;
    }

    public final void sendPushRegister() {
        ToServiceMsg registerMsg = new ToServiceMsg("mobileqq.kddi.service", this.currentAccount != null ? this.currentAccount.getUin() : null, "Push.ID");
        // The register message carries the kickpc flag, the current status and the stored
        // "need_update_friends" timestamp, which is 0 when none is stored.
        registerMsg.extraData.putByte("kickpc", this.getLoginAccountsFlag());
        registerMsg.extraData.putLong("status", this.profileStatus);
        long timeStamp = this.app.getSharedPreferences(this.currentAccount != null ? this.currentAccount.getUin() : null, 0).getLong("need_update_friends", 0L);
        registerMsg.extraData.putLong("timeStamp", timeStamp);
        registerMsg.actionListener = this.actionListener;

        try {
            this.serviceHelper.sendMsg(registerMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The eight push commands are sent in a separate message, even when the register message
        // failed.
        String[] cmds = new String[]{"Push.ADMsg", "Push.C2CMsg", "Push.TroopMsg", "Push.ForceLogout", "Push.Stream", "Push.Accost", "Push.Online", "Push.Video"};
        ToServiceMsg cmdMsg = new ToServiceMsg("mobileqq.kddi.service", this.currentAccount != null ? this.currentAccount.getUin() : null, "Push.CMD");
        cmdMsg.extraData.putStringArray("cmds", cmds);

        try {
            this.serviceHelper.sendMsg(cmdMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendPushUnregister() {
        // The reply goes to the same result listener used by the register message.
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", this.currentAccount != null ? this.currentAccount.getUin() : null, "Push.UnRegID");
        msg.actionListener = this.actionListener;

        try {
            this.serviceHelper.sendMsg(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openNotificationActivity() {
        // The notification screen opens only while the home screen exists, no instance of it is
        // open and it was not shown before; locking actionListener keeps concurrent callers from
        // opening it twice.
        if (HomeActivity.instance != null) {
            synchronized (this.actionListener) {
                if (NotificationActivity.instance == null && !this.notificationShown) {
                    Intent intent = new Intent(this.app.getApplicationContext(), NotificationActivity.class);
                    intent.setFlags(268435456);
                    intent.putExtra("type", 1);
                    this.app.startActivity(intent);
                    this.notificationShown = true;
                }
            }
        }
    }

    public final int getLoginState() {
        return this.loginState;
    }

    public final void setLoginState(int state) {
        this.loginState = state;
    }

    // ------------------------------------------------------------------
    // The names some screens use for the members above.

    public final QQMessageFacade getMessageManager() {
        return this.messageFacade;
    }

    public final BaseServiceHelper getMessageService() {
        return this.serviceHelper;
    }

    public final TransFileController getTransFileManager() {
        return this.transFileController;
    }

    public final VideoCtrlInterface getVideoController() {
        return this.videoCtrl;
    }

    public final SQLiteDatabase getDatabase() {
        // Null when no account is current.
        return this.getCurrentReadableDb();
    }

    public final Context getAppContext() {
        return this.app.getApplicationContext();
    }

    /** The face of a troop (the default face; alternate is its second form). */
    public final Drawable getTroopFaceDrawable(boolean alternate) {
        return this.getDefaultFaceDrawable(alternate);
    }

    public final void setNotificationShown(boolean shown) {
        // Setting false lets openNotificationActivity open the screen again.
        this.notificationShown = shown;
    }

    public final void unregisterPush() {
        this.sendPushUnregister();
    }

    /** Observers of the friends' data (the background screen watches it). */
    public final java.util.Observable getFriendObservable() {
        return this.friendObservable;
    }

    /**
     * Field initializers run on construction whatever their position in the class, so the getter
     * above never sees null.
     */
    private final java.util.Observable friendObservable = new java.util.Observable();
}
