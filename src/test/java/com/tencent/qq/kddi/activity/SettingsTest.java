package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import MessageSvcPack.SvcRequestOfflineMsg;

import com.qq.jce.wup.UniPacket;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.config.VibrateSoundStrategy;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.MessageHandler;
import com.tencent.qq.kddi.utils.FileUtils;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.RecentUser;
import com.tencent.qq.kddi.persistence.EntityManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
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
}
