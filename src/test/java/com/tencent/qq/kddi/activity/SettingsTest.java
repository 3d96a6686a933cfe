package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import MessageSvcPack.SvcRequestOfflineMsg;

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
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.MessageHandler;
import com.tencent.qq.kddi.utils.FileUtils;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.RecentUser;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.sc.activity.QCSyncAccountActivity;
import com.tencent.video.service.VideoCtrlService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The settings jobs from the program's start: Alice (10001) logs in on the login screen (Bob's
 * seeded message arrives), then a settings screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String CHAT = MessageRecord.getTableName("10002", 0);

    private QQAppInterface app;
    private LocalServer server;

    @Before
    public void logIn() throws Exception {
        this.server = TestSupport.installServer();
        // every sound resource plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        this.app = TestSupport.login("10001", "alice-pw");
    }

    private int rows(Class type, String table) {
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        List found = table != null ? em.query(type, table, null, null, null) : em.query(type, null, null, null);
        em.close();
        return found == null ? 0 : found.size();
    }

    /** Bob sends Alice a text through the server, as his client's coder packs it; it is stored. */
    private void bobSends(String text) throws Exception {
        final int before = rows(MessageRecord.class, CHAT);
        SvcRequestOfflineMsg msg = new SvcRequestOfflineMsg();
        msg.lUin = 10002L;
        msg.lFromUin = 10002L;
        msg.lToUin = 10001L;
        msg.strMsg = text;
        msg.vMsg = text.getBytes("utf-8");
        UniPacket packet = new UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        packet.put("req_offlinemsg", msg);
        ToServiceMsg req = new ToServiceMsg("mobileqq.kddi.service", "10002", "MessageSvc.offlinemsg");
        req.putWupBuffer(packet.encode());
        assertTrue(this.server.onRequest(req).isSuccess());
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return rows(MessageRecord.class, CHAT) > before;
            }
        }));
        TestSupport.settle();
    }

    /** The alert of Bob's last message (as MessageHandler gives it, outside its 3.3 s quiet time). */
    private MediaPlayer alert() {
        VibrateSoundStrategy.getInstance().lastTime = 0L;
        VibrateSoundStrategy.getInstance().lastTimeMap.clear();
        MessageHandler.receivedMsgNotification(this.app, "0_10002");
        return ((BaseApplicationImpl) RuntimeEnvironment.getApplication()).player;
    }

    @Test
    public void soundSwitchedOffIsStoredAndStopsTheSound() throws Exception {
        VibrateSoundStrategy.getInstance().lastTime = 0L;
        bobSends("Are you coming on Saturday?");
        // the message's own alert is given (off the main thread) before the one here
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return VibrateSoundStrategy.getInstance().lastTime != 0L;
            }
        }));
        TestSupport.settle();
        MediaPlayer playing = alert();
        assertTrue(playing.isPlaying());
        QQSettingActivity settings = Robolectric.buildActivity(QQSettingActivity.class).setup().get();
        assertTrue(settings.soundCheckBox.isChecked());
        settings.soundCheckBox.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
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
        assertTrue(rows(RecentUser.class, null) > 0);
        final AssistantSettingActivity settings = Robolectric.buildActivity(AssistantSettingActivity.class).setup().get();
        settings.findViewById(2131558485).performClick();
        // asked first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return rows(MessageRecord.class, CHAT) == 0;
            }
        }));
        TestSupport.settle();
        assertEquals(0, rows(RecentUser.class, null));
        assertEquals(0, this.app.getMessageFacade().unreadCount);
    }

    @Test
    public void trafficCountersReset() throws Exception {
        long[] counted = BaseApplication.getCurrentDataCount(false);
        assertTrue(counted[0] + counted[1] + counted[2] + counted[3] > 0);
        TrafficStatActivity traffic = Robolectric.buildActivity(TrafficStatActivity.class).setup().get();
        long[] shown = traffic.app.trafficData.counters;
        assertTrue(shown[0] + shown[1] + shown[10] + shown[11] > 0);
        TextView first = (TextView) traffic.findViewById(R.id.traffic_stat_summary_group).findViewById(R.id.traffic_stat_value_1);
        traffic.findViewById(R.id.reset_button).performClick();
        for (int i = 0; i < 20; i++) {
            assertEquals(0L, traffic.app.trafficData.counters[i]);
        }
        assertEquals(FileUtils.byteCountToDisplaySize(0L), first.getText().toString());
    }

    /** Whether the service hands a notify push of this type for Alice to anyone (a failed one: who takes it is all that counts). */
    private static boolean notifyPushTaken(long type) {
        FromServiceMsg push = new FromServiceMsg("10001", ServiceCenter.CMD_NOTIFY_PUSH);
        push.setMsgFail();
        push.extraData.putLong("notifyType", type);
        return ServerLink.push(push);
    }

    @Test
    public void pushOptionsAreStoredAndTheFeedModuleFollowsThem() throws Exception {
        // the feed module joins through the plugin list, as ContactActivity opens it
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(QCSyncAccountActivity.class, new Intent(application, QCSyncAccountActivity.class)
                .putExtra("isFromQQ", true).putExtra("uin", "10001").putExtra("page", "tab_qzone")).setup();
        // told the program's session ended (as QQAppInterface.resetSession tells it), it takes the message pushes
        application.sendBroadcast(new Intent("tencent.notify.activity.destroyed").putExtra("selfuin", "10001"),
                "com.tencent.msg.permission.pushnotify.kddi");
        TestSupport.settle();
        assertTrue(notifyPushTaken(1));
        // the popup row off: kept for the account; the module is told and leaves the message pushes
        ActivityController<NotifyPushSettingActivity> push = Robolectric.buildActivity(NotifyPushSettingActivity.class).setup();
        push.get().findViewById(2131558803).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(application).getBoolean(push.get().getString(2131362326) + "10001", true));
        push.pause();
        TestSupport.settle();
        assertFalse(notifyPushTaken(1));
        assertTrue(notifyPushTaken(8));
    }

    @Test
    public void notifySwitchedOffHoldsInANewProcess() throws Exception {
        Robolectric.buildActivity(QQSettingActivity.class).setup().get().msgNotifyCheckBox.performClick();
        // a new process: the old one's service and databases are gone (TestSupport.installServer), the app is made again
        ServiceCenter.stopSubServices(new ArrayList<String>(Arrays.asList("mobileqq.kddi.service")));
        QQAppInterface.factoryMap.clear();
        BaseApplicationImpl application = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
        this.app = new QQAppInterface(application, application.getPackageName());
        application.appInterface = this.app;
        application.runtime = this.app;
        this.app.onCreate();
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        bobSends("Still on for Saturday?");
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Bob's client comes online; Alice's friend list is fetched again, as the contact screen's refresh does. */
    private void bobComesOnline() throws Exception {
        ToServiceMsg online = new ToServiceMsg("mobileqq.kddi.service", "10002", "Push.ID");
        online.extraData.putLong("status", 11L);
        assertTrue(this.server.onRequest(online).isSuccess());
        ((FriendListHandler) this.app.getBusinessHandler("friendlist")).sendGetFriendListRequest(0, 20, 100, 0L, new ArrayList());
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
        Intent call = shadowOf(voice).getNextStartedActivity();
        assertTrue(call.hasCategory(HomeActivity.CATEGORY_CHAT));
        assertTrue(call.getBooleanExtra("yuyin", false));
        Robolectric.buildActivity(HomeActivity.class, call).setup();
        Intent chat = TestSupport.started(ChatActivity.class);
        assertEquals("10002", chat.getStringExtra("uin"));
        assertTrue(chat.getBooleanExtra("yuyin", false));
    }

    /** The video call screen; Android binds the video engine's service for it. */
    private static TogetherVideoActivity openVideoCalls() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, VideoCtrlService.class),
                Robolectric.setupService(VideoCtrlService.class).onBind(new Intent(application, VideoCtrlService.class)));
        TogetherVideoActivity video = Robolectric.buildActivity(TogetherVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    @Test
    public void videoCallStartsThroughTheVideoEngine() throws Exception {
        bobComesOnline();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        final List<String> sent = new ArrayList<String>();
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
        assertTrue(this.app.getVideoController().isVideoChatting());
        assertTrue(sent.contains("VideoSvc.Send 10002"));
        // one call at a time
        clickOnlyRow(list);
        assertEquals(video.getString(R.string.video_chating), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoCallOnADeviceWithoutCameraIsRefused() throws Exception {
        bobComesOnline();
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
        assertFalse(prev.isEnabled());
        for (int i = 1; i < guide.pages.length; i++) {
            next.performClick();
            assertEquals(guide.pages[i], page.getText().toString());
        }
        assertEquals(guide.getString(R.string.userguide_done), next.getText().toString());
        prev.performClick();
        assertEquals(guide.pages[guide.pages.length - 2], page.getText().toString());
        next.performClick();
        next.performClick();
        assertTrue(guide.isFinishing());
    }
}
