/*
 * Shared test helpers that reset process-wide state and drive the app. installServer runs before
 * each test's login so the static services, app interfaces and server link start fresh. until and
 * settle advance the main looper in 20 ms steps and sleep between them so background threads can
 * answer. login, started and chatRow read the app's screens, while peerSends and realTimeSilence
 * feed in server traffic and microphone input.
 */
package com.tencent.qq.kddi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.activity.LoginActivity;
import com.tencent.qq.kddi.app.QQAppInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

/** Small helpers the activity tests share. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Polled by until on the test thread between looper steps.
     */
    public interface Condition {
        boolean holds();
    }

    /**
     * A fresh server replacement from stubs/server-data.json. An earlier test's process would be
     * gone: its message service (bound to its app) and its account databases stay in static maps.
     */
    public static LocalServer installServer() throws Exception {
        // Stops the message service first, so the previous test's service cannot keep working for
        // an app that no longer exists.
        ServiceCenter.stopSubServices(new ArrayList<String>(Arrays.asList("mobileqq.kddi.service")));
        QQAppInterface.factoryMap.clear();
        com.tencent.qq.kddi.activity.ContactActivity.haveSetAccount = false; // once per process
        com.tencent.qphone.base.kernel.AccountCenter.reload(); // the device's accounts: this test's preferences
        com.tencent.qphone.base.util.BaseApplication.getContext().resume(); // a logout suspended the connection
        // The state is loaded again from the data file on every call, so changes a test makes to
        // it are not carried into the next test.
        LocalServer server = new LocalServer(ServerState.load(new File(LocalServer.DEFAULT_DATA)));
        ServerLink.setServer(server);
        // Returned so a test can seed the state or reach the file server before logging in.
        return server;
    }

    /** Runs the main looper (and lets the app's threads work) until cond holds, at most 10 s. */
    public static boolean until(Condition cond) throws InterruptedException {
        // The looper is advanced before each check, so even a condition that already holds costs
        // one step. 500 rounds advance the looper clock by 10 s and take at least as much wall
        // time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.holds()) {
                return true;
            }
            // The real sleep gives app threads wall-clock time, since idleFor only moves the
            // looper's own clock.
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper and the app's threads for a while (answers that change nothing visible). */
    public static void settle() throws InterruptedException {
        // Always runs all 25 rounds, about 0.5 s of looper time and at least as much wall time,
        // with no early end.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Logs the account in on the login screen, as the user does; answers the app. */
    public static QQAppInterface login(String uin, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.uinEdit.setText(uin);
        login.passwordEdit.setText(password);
        login.loginButton.performClick();
        // Login counts as done when the login screen finishes; if it has not finished after 10 s,
        // the test fails.
        assertTrue("login", until(new Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        // The extra settling lets work started after login reach the app before the test goes on.
        settle();
        return login.app;
    }

    /** The next screen of this class started (from anywhere), skipping those started before it; null after 10 s. */
    public static android.content.Intent started(final Class screen) throws InterruptedException {
        final android.content.Intent[] found = new android.content.Intent[1];
        until(new Condition() {
            public boolean holds() {
                android.content.Intent next;
                // Drains the started-activity queue in order. Intents for other screens are taken
                // off and lost, so a later call cannot find them.
                while ((next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    // Intents without a component are skipped.
                    if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The peer sends body to the account through the server, as the peer's own client packs it (MessageSvc.offlinemsg). */
    public static void peerSends(LocalServer server, long from, long to, byte[] body) throws Exception {
        MessageSvcPack.SvcRequestOfflineMsg msg = new MessageSvcPack.SvcRequestOfflineMsg();
        // The chained assignment sets both lUin and lFromUin to the sender.
        msg.lUin = msg.lFromUin = from;
        msg.lToUin = to;
        msg.vMsg = body;
        com.qq.jce.wup.UniPacket packet = new com.qq.jce.wup.UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        packet.put("req_offlinemsg", msg);
        com.tencent.qphone.base.remote.ToServiceMsg req = new com.tencent.qphone.base.remote.ToServiceMsg(
                "mobileqq.kddi.service", String.valueOf(from), "MessageSvc.offlinemsg");
        // The packet is encoded into the request buffer, so the server decodes it as it would a
        // client's request. A failed request fails the test.
        req.putWupBuffer(packet.encode());
        assertTrue(server.onRequest(req).isSuccess());
    }

    /** The chat's first row of the item type (-1 text, 1 picture) as the list binds it, or null. */
    public static unnamed.ChatItemHolder chatRow(com.tencent.qq.kddi.activity.ChatActivity chat, int itemType) {
        // Each row is bound fresh with a null convertView and read through the holder in its tag.
        // Rows of other types are skipped, and a missing adapter gives null.
        for (int i = 0; chat.messageAdapter != null && i < chat.messageAdapter.getCount(); i++) {
            unnamed.ChatItemHolder row = (unnamed.ChatItemHolder) chat.messageAdapter.getView(i, null, chat.messageList).getTag();
            if (row.itemType == itemType) {
                return row;
            }
        }
        return null;
    }

    /** The microphone: silence, in real time (8 kHz 16-bit mono is 16 bytes a millisecond). */
    public static void realTimeSilence() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping size/16 ms makes each read take real time: a 3200-byte buffer waits
                    // 200 ms. An interrupt reports 0 bytes read.
                    Thread.sleep(size / 16);
                    return size;
                } catch (InterruptedException e) {
                    return 0;
                }
            }
        });
    }
}
