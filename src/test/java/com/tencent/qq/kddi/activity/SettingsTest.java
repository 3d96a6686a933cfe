/*
 * Exercises the settings screens and the jobs they start, with Alice logged in against a local
 * server before each test. Helpers act as other clients through the server. bobSends packs an
 * offline message and waits until it is stored. bobCalls packs a video invitation. bobComesOnline
 * sets Bob's status and fetches the friend list again. Several tests wrap the server in a
 * MsgServer that records each command before forwarding it, so they can assert what the client
 * sent. Work done off the main thread is awaited with TestSupport.until, which polls a condition,
 * and TestSupport.settle, which lets pending answers be handled before the next check.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import MessageSvcPack.SvcRequestOfflineMsg;

import VideoM2MMsg.VideoCallMsg;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.config.VibrateSoundStrategy;
import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.server.MsgServer;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.MessageHandler;
import com.tencent.qq.kddi.utils.FileUtils;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.RecentUser;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.sc.activity.QCSyncAccountActivity;
import com.tencent.video.VideoController;
import com.tencent.video.service.VideoCtrlService;

import unnamed.FeedbackClickListener;
import unnamed.PrivacyClickListener;
import unnamed.UpdateClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The settings jobs from the program's start: Alice (10001) logs in on the login screen (Bob's
 * seeded message arrives), then a settings screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The table that holds the chat with 10002, from MessageRecord.getTableName with type 0.
     */
    private static final String CHAT = MessageRecord.getTableName("10002", 0);

    /**
     * Replaced by the tests that rebuild the app or log in again, so helpers always read the
     * current instance.
     */
    private QQAppInterface app;
    private LocalServer server;

    @Before
    public void logIn() throws Exception {
        this.server = TestSupport.installServer();
        // every sound resource plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // Every data source is reported as 1000 ms long with no preparation delay, so alert
            // players can prepare and report isPlaying.
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // A static field that outlives a single test, so it is cleared before the login opens a
        // new home screen.
        HomeActivity.instance = null;
        this.app = TestSupport.login("10001", "alice-pw");
    }

    /**
     * Counts rows of an entity type, in the named table or, with a null table, in the type's own.
     * A null result from the query counts as 0, and each call opens and closes its own entity
     * manager.
     */
    private int rows(Class type, String table) {
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        List found = table != null ? em.query(type, table, null, null, null) : em.query(type, null, null, null);
        em.close();
        return found == null ? 0 : found.size();
    }

    /** Bob sends Alice a text through the server, as his client's coder packs it; it is stored. */
    private void bobSends(String text) throws Exception {
        // The count before sending, so the wait below ends only when a new row appears rather than
        // on rows already there.
        final int before = rows(MessageRecord.class, CHAT);
        SvcRequestOfflineMsg msg = new SvcRequestOfflineMsg();
        msg.lUin = 10002L;
        msg.lFromUin = 10002L;
        msg.lToUin = 10001L;
        msg.strMsg = text;
        // Both the text and its UTF-8 bytes are filled in, as the doc comment says Bob's client
        // packs them.
        msg.vMsg = text.getBytes("utf-8");
        UniPacket packet = new UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        packet.put("req_offlinemsg", msg);
        ToServiceMsg req = new ToServiceMsg("mobileqq.kddi.service", "10002", "MessageSvc.offlinemsg");
        req.putWupBuffer(packet.encode());
        // The server must accept the request; storing it in Alice's database happens off the main
        // thread, hence the poll.
        assertTrue(this.server.onRequest(req).isSuccess());
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return rows(MessageRecord.class, CHAT) > before;
            }
        }));
        // Settles after the row shows up, so the rest of the message's handling is done before the
        // caller checks anything.
        TestSupport.settle();
    }

    /** The alert of Bob's last message (as MessageHandler gives it, outside its 3.3 s quiet time). */
    private MediaPlayer alert() {
        // Both the global last time and the per-chat map are cleared, so the quiet time cannot
        // suppress the alert given next.
        VibrateSoundStrategy.getInstance().lastTime = 0L;
        VibrateSoundStrategy.getInstance().lastTimeMap.clear();
        MessageHandler.receivedMsgNotification(this.app, "0_10002");
        // The application's shared player field is returned whether or not anything played, so
        // callers check isPlaying themselves.
        return ((BaseApplicationImpl) RuntimeEnvironment.getApplication()).player;
    }

    @Test
    public void soundSwitchedOffIsStoredAndStopsTheSound() throws Exception {
        // Zeroed first, so the wait below can tell when the message's own alert has been given.
        VibrateSoundStrategy.getInstance().lastTime = 0L;
        bobSends("Are you coming on Saturday?");
        // the message's own alert is given (off the main thread) before the one here
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return VibrateSoundStrategy.getInstance().lastTime != 0L;
            }
        }));
        TestSupport.settle();
        // The sound preference is still at its default here, so the alert must be playing.
        MediaPlayer playing = alert();
        assertTrue(playing.isPlaying());
        QQSettingActivity settings = Robolectric.buildActivity(QQSettingActivity.class).setup().get();
        assertTrue(settings.soundCheckBox.isChecked());
        // One click writes the switch under the ringtone key followed by the uin and stops the
        // player that is sounding.
        settings.soundCheckBox.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // getBoolean defaults to true here, so reading false proves the value was written rather
        // than missing.
        assertFalse(prefs.getBoolean(settings.getString(R.string.setting_msg_ringtone_key) + "10001", true));
        assertFalse(playing.isPlaying());
        // the next alert plays none
        assertFalse(alert().isPlaying());
        // the switch shows its stored state next time
        assertFalse(Robolectric.buildActivity(QQSettingActivity.class).setup().get().soundCheckBox.isChecked());
    }

    @Test
    public void clearingChatRecordsEmptiesTheChat() throws Exception {
        bobSends("Are you coming on Saturday?");
        // The message has put Bob's chat in the recent list; the clearing must empty it too.
        assertTrue(rows(RecentUser.class, null) > 0);
        final AssistantSettingActivity settings = Robolectric.buildActivity(AssistantSettingActivity.class).setup().get();
        // The row clicked by its raw view id opens a confirmation dialog before anything is
        // deleted.
        settings.findViewById(2131558485).performClick();
        // asked first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Records are deleted off the main thread, so the chat table is polled until it is empty.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return rows(MessageRecord.class, CHAT) == 0;
            }
        }));
        TestSupport.settle();
        // The recent list and the unread count must go along with the records.
        assertEquals(0, rows(RecentUser.class, null));
        assertEquals(0, this.app.getMessageFacade().unreadCount);
    }

    @Test
    public void trafficCountersReset() throws Exception {
        // After the login's traffic the four counters returned must add up to more than zero, or
        // the reset below would prove nothing.
        long[] counted = BaseApplication.getCurrentDataCount(false);
        assertTrue(counted[0] + counted[1] + counted[2] + counted[3] > 0);
        TrafficStatActivity traffic = Robolectric.buildActivity(TrafficStatActivity.class).setup().get();
        // The screen shows the app's own counters array; the four entries summed must be nonzero
        // before the reset.
        long[] shown = traffic.app.trafficData.counters;
        assertTrue(shown[0] + shown[1] + shown[10] + shown[11] > 0);
        // The first value of the summary group, read again after the reset.
        TextView first = (TextView) traffic.findViewById(R.id.traffic_stat_summary_group).findViewById(R.id.traffic_stat_value_1);
        traffic.findViewById(R.id.reset_button).performClick();
        // Every one of the 20 counters is zeroed, not only the four summed above.
        for (int i = 0; i < 20; i++) {
            assertEquals(0L, traffic.app.trafficData.counters[i]);
        }
        // Compared with the app's own formatting of zero bytes, so the check follows that
        // formatting.
        assertEquals(FileUtils.byteCountToDisplaySize(0L), first.getText().toString());
    }

    /** Whether the service hands a notify push of this type for Alice to anyone (a failed one: who takes it is all that counts). */
    private static boolean notifyPushTaken(long type) {
        // A failed message, so whoever takes it acts on nothing; ServerLink.push reports whether
        // any receiver took it.
        FromServiceMsg push = new FromServiceMsg("10001", ServiceCenter.CMD_NOTIFY_PUSH);
        push.setMsgFail();
        push.extraData.putLong("notifyType", type);
        return ServerLink.push(push);
    }

    @Test
    public void pushOptionsAreStoredAndTheFeedModuleFollowsThem() throws Exception {
        // the feed module joins through the plugin list, as ContactActivity opens it
        Application application = RuntimeEnvironment.getApplication();
        // The feed module's screen is built with the extras it is opened with from the contact
        // screen.
        Robolectric.buildActivity(QCSyncAccountActivity.class, new Intent(application, QCSyncAccountActivity.class)
                .putExtra("isFromQQ", true).putExtra("uin", "10001").putExtra("page", "tab_qzone")).setup();
        // told the program's session ended (as QQAppInterface.resetSession tells it), it takes the message pushes
        application.sendBroadcast(new Intent("tencent.notify.activity.destroyed").putExtra("selfuin", "10001"),
                "com.tencent.msg.permission.pushnotify.kddi");
        // The broadcast goes only to receivers holding the permission; settling lets the module
        // register for the pushes.
        TestSupport.settle();
        // Before the option changes, the module takes pushes of type 1.
        assertTrue(notifyPushTaken(1));
        // the popup row off: kept for the account; the module is told and leaves the message pushes
        ActivityController<NotifyPushSettingActivity> push = Robolectric.buildActivity(NotifyPushSettingActivity.class).setup();
        push.get().findViewById(2131558803).performClick();
        // The key is the string resource followed by the uin, with default true, so false means
        // the value was written for this account.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(application).getBoolean(push.get().getString(2131362326) + "10001", true));
        // The screen is paused and the main looper settled before the pushes are checked again.
        push.pause();
        TestSupport.settle();
        // Afterwards type 1 is no longer taken, while type 8 still is.
        assertFalse(notifyPushTaken(1));
        assertTrue(notifyPushTaken(8));
    }

    @Test
    public void notifySwitchedOffHoldsInANewProcess() throws Exception {
        // The click stores the switch before the app is rebuilt.
        Robolectric.buildActivity(QQSettingActivity.class).setup().get().msgNotifyCheckBox.performClick();
        // a new process: the old one's service and databases are gone (TestSupport.installServer), the app is made again
        ServiceCenter.stopSubServices(new ArrayList<String>(Arrays.asList("mobileqq.kddi.service")));
        QQAppInterface.factoryMap.clear();
        BaseApplicationImpl application = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
        this.app = new QQAppInterface(application, application.getPackageName());
        // Both application fields point at the new app, so code that reads either sees the rebuilt
        // one.
        application.appInterface = this.app;
        application.runtime = this.app;
        // onCreate is what a new process runs at start, so the stored switch is read here.
        this.app.onCreate();
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared, so the count below covers only what Bob's next message produces.
        notifications.cancelAll();
        bobSends("Still on for Saturday?");
        // No notification shows for the new message, so the switch held across the rebuild.
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Bob's client comes online; Alice's friend list is fetched again, as the contact screen's refresh does. */
    private void bobComesOnline() throws Exception {
        // Push.ID sent as 10002 with status 11 records Bob online at the server.
        ToServiceMsg online = new ToServiceMsg("mobileqq.kddi.service", "10002", "Push.ID");
        online.extraData.putLong("status", 11L);
        assertTrue(this.server.onRequest(online).isSuccess());
        ((FriendListHandler) this.app.getBusinessHandler("friendlist")).sendGetFriendListRequest(0, 20, 100, 0L, new ArrayList());
        // The friend list request's answer is stored off the main thread, so Bob's stored Friends
        // row is polled until its status reads 11.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                EntityManager em = app.getEntityManagerFactory().createEntityManager();
                Friends bob = (Friends) em.find(Friends.class, "10002");
                em.close();
                return bob != null && bob.status == 11;
            }
        }));
    }

    /** The row of the list's only friend, clicked. */
    private static String clickOnlyRow(ListView list) {
        // Exactly one row must be listed. getView with no convertView builds a fresh row, the
        // click goes to position 0 with id 0, and the row's tag is taken as the friend's uin.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0L);
        return (String) row.getTag();
    }

    @Test
    @Config(shadows = {HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class})
    public void voiceCallOpensTheChatForVoice() throws Exception {
        bobComesOnline();
        TogetherVoiceActivity voice = Robolectric.buildActivity(TogetherVoiceActivity.class).setup().get();
        // the friends online: Bob, not Carol or Mum
        assertEquals("10002", clickOnlyRow((ListView) voice.findViewById(R.id.list_together_voice)));
        // The voice list starts the home screen with the chat category and the yuyin flag set.
        Intent call = shadowOf(voice).getNextStartedActivity();
        assertTrue(call.hasCategory(HomeActivity.CATEGORY_CHAT));
        assertTrue(call.getBooleanExtra("yuyin", false));
        // Building the home screen from that intent must start the chat with 10002, still flagged
        // for voice.
        Robolectric.buildActivity(HomeActivity.class, call).setup();
        Intent chat = TestSupport.started(ChatActivity.class);
        assertEquals("10002", chat.getStringExtra("uin"));
        assertTrue(chat.getBooleanExtra("yuyin", false));
    }

    /** Android binds the video engine's service for whoever asks. */
    private static void videoServiceBindable() {
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric hands any bindService for this component the binder of a real service
        // instance set up here, so this must run before a screen binds.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, VideoCtrlService.class),
                Robolectric.setupService(VideoCtrlService.class).onBind(new Intent(application, VideoCtrlService.class)));
    }

    /** The video call screen; Android binds the video engine's service for it. */
    private static TogetherVideoActivity openVideoCalls() {
        videoServiceBindable();
        TogetherVideoActivity video = Robolectric.buildActivity(TogetherVideoActivity.class).setup().get();
        // The service connection is delivered through the main looper, so it is idled before the
        // screen is used.
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    @Test
    public void videoCallStartsThroughTheVideoEngine() throws Exception {
        bobComesOnline();
        // Adds one camera; without it the call is refused, as
        // videoCallOnADeviceWithoutCameraIsRefused shows.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        final List<String> sent = new ArrayList<String>();
        // Records each command with its toUin extra, then forwards the request to the same local
        // server.
        ServerLink.setServer(new MsgServer() {
            public FromServiceMsg onRequest(ToServiceMsg req) {
                sent.add(req.serviceCmd + " " + req.extraData.getLong("toUin"));
                return server.onRequest(req);
            }
        });
        TogetherVideoActivity video = openVideoCalls();
        // the friends whose client takes video calls: Bob, online
        ListView list = (ListView) video.findViewById(R.id.list_together_video);
        assertEquals("10002", clickOnlyRow(list));
        // The click must start a call in the video controller and send VideoSvc.Send to 10002.
        assertTrue(this.app.getVideoController().isVideoChatting());
        assertTrue(sent.contains("VideoSvc.Send 10002"));
        // one call at a time
        clickOnlyRow(list);
        // A second click while a call is on is refused with the video_chating toast.
        assertEquals(video.getString(R.string.video_chating), ShadowToast.getTextOfLatestToast());
    }

    /** Bob's client calls Alice through the server, the invitation packed as its coder packs it, sent at sentAt (s). */
    private void bobCalls(int sentAt) {
        VideoCallMsg call = new VideoCallMsg();
        call.ver = 1;
        call.type = 1;
        call.lUin = 10002L;
        call.lPeerUin = 10001L;
        // uDateTime is in seconds, compared with ServerState.now(); the tests pass either now or a
        // time in the past.
        call.uDateTime = sentAt;
        // The payload is the invite signal as the video controller makes it.
        call.vMsg = VideoController.makeSignal(VideoController.SIGNAL_INVITE);
        UniPacket packet = new UniPacket();
        packet.setServantName("VideoSvc");
        packet.setFuncName("SendVideoMsg");
        packet.put("VideoCallMsg", call);
        ToServiceMsg req = new ToServiceMsg("mobileqq.kddi.service", "10002", "VideoSvc.Send");
        req.putWupBuffer(packet.encode());
        // The result is not checked here; callers watch its effects instead.
        this.server.onRequest(req);
    }

    /** The video call tips in the chat with Bob. */
    private int callTips() {
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        // The LIKE pattern matches any record in Bob's chat that contains "[Video] ".
        List found = em.query(MessageRecord.class, CHAT, "msg like ?", new String[] { "%[Video] %" }, null);
        em.close();
        return found == null ? 0 : found.size();
    }

    @Test
    public void videoCallFromAFriendReachesTheVideoEngineAndLeavesATip() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        videoServiceBindable();
        final List<String> sent = new ArrayList<String>();
        ServerLink.setServer(new MsgServer() {
            public FromServiceMsg onRequest(ToServiceMsg req) {
                sent.add(req.serviceCmd);
                return server.onRequest(req);
            }
        });
        // Alice must be online at the server with status 11 before the invitation, or it would not
        // reach her client.
        assertTrue(registered(11L));
        // an invitation sent over two minutes ago is dropped unanswered
        bobCalls(ServerState.now() - 121);
        // The invitation above is 121 s old, one second past two minutes; settling lets her client
        // handle it before the checks.
        TestSupport.settle();
        // A stale invitation gets no acknowledgement, starts no video service and leaves no tip.
        assertFalse(sent.contains("VideoSvc.Ack"));
        assertFalse(this.app.videoServiceStarted);
        assertEquals(0, callTips());
        // a fresh one is acknowledged, starts the video service's call and leaves a tip in the chat
        bobCalls(ServerState.now());
        // A fresh invitation leaves its tip off the main thread, so the count is polled until it
        // reaches exactly 1.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return callTips() == 1;
            }
        }));
        // The fresh invitation was acknowledged to the server.
        assertTrue(sent.contains("VideoSvc.Ack"));
        // the video service holds the call from Bob
        assertTrue(this.app.getVideoController().isVideoChatting());
    }

    @Test
    public void videoCallWhileOfflineComesWithTheMessagesAtTheNextLogin() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        videoServiceBindable();
        // Alice's client goes offline once it is online
        assertTrue(registered(11L));
        // Push.UnRegID sent as 10001 takes Alice offline at the server, which then holds the call.
        ToServiceMsg offline = new ToServiceMsg("mobileqq.kddi.service", "10001", "Push.UnRegID");
        assertTrue(this.server.onRequest(offline).isSuccess());
        bobCalls(ServerState.now());
        TestSupport.settle();
        // Nothing reaches the chat while she is offline.
        assertEquals(0, callTips());
        // the held call comes with the messages once she is online again
        this.app = TestSupport.login("10001", "alice-pw");
        // After the new login, Alice must be back online before the held call is looked for.
        assertTrue(registered(11L));
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return callTips() == 1;
            }
        }));
        // The held call also reaches the video controller, not only the chat.
        assertTrue(this.app.getVideoController().isVideoChatting());
    }

    @Test
    public void videoCallOnADeviceWithoutCameraIsRefused() throws Exception {
        bobComesOnline();
        // No camera is added in this test, so the click must not start a call and shows a dialog
        // instead.
        clickOnlyRow((ListView) openVideoCalls().findViewById(R.id.list_together_video));
        assertFalse(this.app.getVideoController().isVideoChatting());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void userGuideGoesThroughItsPagesAndCloses() {
        UserguideActivity guide = Robolectric.buildActivity(UserguideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserguideActivity.class)).setup().get();
        TextView page = (TextView) guide.findViewById(R.id.userguide_page);
        View prev = guide.findViewById(R.id.userguide_prev);
        TextView next = (TextView) guide.findViewById(R.id.userguide_next);
        // The previous button is disabled on the first page.
        assertFalse(prev.isEnabled());
        // Starts at 1, as page 0 is shown on open; each click must show the next entry of pages.
        for (int i = 1; i < guide.pages.length; i++) {
            next.performClick();
            assertEquals(guide.pages[i], page.getText().toString());
        }
        // On the last page the next button reads as done.
        assertEquals(guide.getString(R.string.userguide_done), next.getText().toString());
        prev.performClick();
        // Back once to the second-last page; the next two clicks go to the last page and then
        // close the screen.
        assertEquals(guide.pages[guide.pages.length - 2], page.getText().toString());
        next.performClick();
        next.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void hideSwitchIsStoredAndTheServerHidesTheAccount() throws Exception {
        QQSettingActivity settings = Robolectric.buildActivity(QQSettingActivity.class).setup().get();
        // The switch starts off for a new login.
        assertFalse(settings.hideCheckBox.isChecked());
        settings.hideCheckBox.performClick();
        // Turning it on makes the server hold Alice with status 41, and a new settings screen
        // shows it on.
        assertTrue(registered(41L));
        assertTrue(Robolectric.buildActivity(QQSettingActivity.class).setup().get().hideCheckBox.isChecked());
        // off: online again
        settings.hideCheckBox.performClick();
        // Turning it off puts her back at status 11.
        assertTrue(registered(11L));
    }

    /** Whether the server comes to hold Alice online with this status. */
    private boolean registered(final long status) throws Exception {
        return TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Long.valueOf(status).equals is false for an absent entry, so a missing 10001
                // just keeps the poll going.
                return Long.valueOf(status).equals(server.getState().online.get(Long.valueOf(10001L)));
            }
        });
    }

    @Test
    public void clearCacheDeletesTheFilesTheProgramDownloadsAgain() throws Exception {
        QQSettingActivity settings = Robolectric.buildActivity(QQSettingActivity.class).setup().get();
        // Two files under the app's download paths and one in the cache dir are made empty.
        File[] files = { new File(AppConstants.PATH_HEAD_HD, "10002.png"), new File(AppConstants.PATH_LOCATION_IMG, "map.png"),
                new File(settings.getCacheDir(), "page.tmp") };
        for (File file : files) {
            // The parent folders may not exist yet, so they are made first.
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        // After the click none of the three files may remain, and the cleared toast is shown.
        settings.findViewById(R.id.setting_clear).performClick();
        for (File file : files) {
            assertFalse(file.getPath(), file.exists());
        }
        assertEquals(settings.getString(R.string.setting_cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webRowsOpenTheirPagesOnTheSetHostWithTheSid() throws Exception {
        // Web pages must go to the local file server's port on 127.0.0.1.
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.server.fileServer();
        QQSettingActivity settings = Robolectric.buildActivity(QQSettingActivity.class).setup().get();
        // Parallel arrays: row i must open page i.
        int[] rows = { R.id.setting_feedback, R.id.setting_privacy, R.id.setting_update };
        String[] pages = { FeedbackClickListener.FEEDBACK_URL, PrivacyClickListener.PRIVACY_URL, UpdateClickListener.UPDATE_URL };
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            Uri uri = page.getData();
            // The page's host is replaced by proxyAddress while its path is kept, and the
            // account's sid is added as a query parameter.
            assertEquals(HttpCommunicator.proxyAddress, uri.getEncodedAuthority());
            assertEquals(Uri.parse(pages[i]).getPath(), uri.getPath());
            assertEquals(this.app.getAccountInfo().getSid(), uri.getQueryParameter("sid"));
        }
    }

    @Test
    public void shareSendsTheRecommendationThroughAChosenApp() {
        QQSettingActivity settings = Robolectric.buildActivity(QQSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_share).performClick();
        // Share opens a chooser whose wrapped intent is a send with the share text.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.setting_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The page the screen's web view loaded. */
    private static String loaded(View view) {
        // Searches depth first and stops at the first view whose web view loaded a URL; a web view
        // that loaded nothing is searched through like any group, and the result is null if none
        // is found.
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        for (int i = 0; url == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            url = loaded(((ViewGroup) view).getChildAt(i));
        }
        return url;
    }

    @Test
    public void aboutPageFollowsTheLanguage() {
        QQSettingActivity settings = Robolectric.buildActivity(QQSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_topbutton).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, about).setup().get();
        // With no language stored the about page is the _jp one.
        assertEquals("file:///android_asset/about_jp.html", loaded(help.getWindow().getDecorView()));
        // Writing "zh" to the "language" preference makes a fresh screen from the same intent load
        // about.html.
        PreferenceManager.getDefaultSharedPreferences(help).edit().putString("language", "zh").commit();
        help = Robolectric.buildActivity(HelpActivity.class, about).setup().get();
        assertEquals("file:///android_asset/about.html", loaded(help.getWindow().getDecorView()));
    }

    /** The home screen the login opened, with its contact screen's lists filled. */
    private ContactActivity home() throws Exception {
        // The home screen is built from the intent the login started; its contact screen is the
        // child activity registered as "0".
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        // The friend list fills off the main thread, so the adapter is polled until it has a
        // group.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return contact.friendAdapter != null && contact.friendAdapter.getGroupCount() > 0;
            }
        }));
        TestSupport.settle();
        return contact;
    }

    @Test
    @Config(shadows = {HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class})
    public void feedRemindersTheFeedModuleCountsShowOnThePluginList() throws Exception {
        ContactActivity contact = home();
        Application application = RuntimeEnvironment.getApplication();
        // The counts sent for Alice and for 10002 differ, so reading 3 proves only her count is
        // shown.
        application.sendBroadcast(new Intent("com.tencent.sc.syncUnreadMessage.kddi").putExtra("uin", "10001").putExtra("remindCount", 3));
        // another account's count is not Alice's
        application.sendBroadcast(new Intent("com.tencent.sc.syncUnreadMessage.kddi").putExtra("uin", "10002").putExtra("remindCount", 7));
        // Idling delivers the broadcasts to their receivers before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < contact.lebaAdapter.getCount(); i++) {
            Map item = (Map) contact.lebaAdapter.getItem(i);
            // The row is found by its tag "qzone_remindfeed"; the test fails if no such row
            // exists.
            if (item != null && "qzone_remindfeed".equals(item.get("tag"))) {
                View row = contact.lebaAdapter.getView(i, null, contact.lebaListView);
                assertEquals("3", ((TextView) row.findViewById(2131558754)).getText().toString());
                return;
            }
        }
        fail("no feed reminders row");
    }

    @Test
    public void videoProcessBroadcastsAddTheCallTipAndEndTheBinding() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The broadcast must store its text in Bob's chat, which happens off the main thread.
        application.sendBroadcast(new Intent("AddVideoMsg").putExtra("uin", "10002").putExtra("msg", "[Video] Bob"));
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                EntityManager em = app.getEntityManagerFactory().createEntityManager();
                List found = em.query(MessageRecord.class, CHAT, "msg like ?", new String[] { "%[Video] Bob%" }, null);
                em.close();
                return found != null && !found.isEmpty();
            }
        }));
        // Binding the video service makes the app hold a video controller.
        openVideoCalls();
        assertNotNull(this.app.getVideoCtrl());
        // The finish broadcast, delivered by idling the main looper, drops the controller and
        // clears videoServiceStarted.
        application.sendBroadcast(new Intent("FinishVideoProcess"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(this.app.getVideoCtrl());
        assertFalse(this.app.videoServiceStarted);
    }

    @Test
    @Config(shadows = {HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class})
    public void friendShortcutOnTheLauncherOpensTheChat() throws Exception {
        ContactActivity contact = home();
        ExpandableListView friends = contact.friendListView;
        View bob = null;
        // Walks every group's children and stops at the first row tagged 10002; if none is found
        // the long click below throws.
        for (int g = 0; bob == null && g < friends.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; bob == null && c < friends.getExpandableListAdapter().getChildrenCount(g); c++) {
                View row = friends.getExpandableListAdapter().getChildView(g, c, false, null, friends);
                bob = "10002".equals(row.getTag()) ? row : null;
            }
        }
        bob.findViewById(2131558415).performLongClick();
        // The long press opens a dialog; its third item makes the app send the shortcut broadcast
        // checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the one the item's click sent.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Bob", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // the launcher starts what the shortcut holds
        Intent launch = (Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Started from the shortcut's intent, the chat opens for 10002 and stays open.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, launch).setup().get();
        assertEquals("10002", chat.friendUin);
        assertFalse(chat.isFinishing());
        // one made by another account on this device is refused
        launch.putExtra("account", "10003");
        // The same intent carrying another account, 10003, closes the chat at once.
        assertTrue(Robolectric.buildActivity(ChatActivity.class, launch).setup().get().isFinishing());
    }

    @Test
    @Config(shadows = {HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class})
    public void expiredSignInOpensTheNoticeThatLeadsBackToTheLogin() throws Exception {
        home();
        // After the identity expires, the next friend list request makes the app start the notice
        // screen with the expired type.
        this.server.expireIdentity(10001L);
        ((FriendListHandler) this.app.getBusinessHandler("friendlist")).sendGetFriendListRequest(0, 20, 100, 0L, new ArrayList());
        Intent notice = TestSupport.started(NotificationActivity.class);
        assertEquals(NotificationActivity.DIALOG_IDENTITY_EXPIRED, notice.getIntExtra("type", -1));
        NotificationActivity shown = Robolectric.buildActivity(NotificationActivity.class, notice).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shown.getString(R.string.login_key_expired), shadowOf(dialog).getMessage().toString());
        // Its positive button starts the home screen with "need login" set and closes the notice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.started(HomeActivity.class).getBooleanExtra("need login", false));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void transactionTestWritesEveryWorkersRowsAndRemovesThem() throws Exception {
        // Cleared, so a completion line from an earlier run cannot end the wait below.
        ShadowLog.clear();
        PerformanceTestActivity test = Robolectric.buildActivity(PerformanceTestActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(test);
        test.onCreateOptionsMenu(menu);
        // Selects the options menu's third item, which starts the transaction test.
        test.onMenuItemSelected(0, menu.getItem(2));
        // all 13 workers' rows (50 each) are written
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PerformanceTest")) {
                    // The exact completion line is 13 workers times 50 rows, 650.
                    if (item.msg.equals("transaction test done: 650 rows written")) {
                        return true;
                    }
                }
                return false;
            }
        }));
        // When it is done the test table holds no rows.
        assertEquals(0, this.app.getCurrentWritableDb().count("PerformanceTest", null, null));
    }
}
