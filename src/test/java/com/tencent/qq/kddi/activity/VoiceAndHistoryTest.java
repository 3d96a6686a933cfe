/*
 * Checks voice messages and the chat history screen by driving the chat activity under Robolectric
 * against an in-process local server. setUp installs a fresh server, sends the app's HTTP file
 * transfers to that server's file port, and makes the shadow media player accept any source. Each
 * test calls openChat, which logs 10001 in and keeps the activity controller so that leaveChat can
 * tear the screen down afterwards. A voice comes either from holding the talk button in record, or
 * from bobSendsVoice, which uploads a synthetic AMR file pack by pack as 10002. Results are polled
 * with until, using conditions built from the adapter's rows and from the server's waiting queue
 * as read by heldVoiceFor.
 */
package com.tencent.qq.kddi.activity;

import static com.tencent.qq.kddi.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import QQService.CSUploadStreamMsg;
import QQService.SCPushStreamMsg;
import QQService.StreamData;
import QQService.StreamInfo;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.TestSupport.Condition;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ChatItemHolder;

/**
 * Voice messages and the chat history from the program's start: Alice (10001) logs in on the login
 * screen and opens the chat with her friend Bob (10002) the way the friend list does.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAndHistoryTest {

    /**
     * Replaced with a new server by setUp before every test, so no queued message or file carries
     * over between tests.
     */
    private LocalServer server;
    /**
     * Set only by openChat, so it stays null in a test that fails before the chat opens.
     */
    private ActivityController<ChatActivity> chatScreen;

    @Before
    public void setUp() throws Exception {
        this.server = TestSupport.installServer();
        // HTTP uploads and downloads of voice files go to the local server's file port, which puts
        // them in the server's files map that heldVoiceFor reads.
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.server.fileServer();
        TestSupport.realTimeSilence();
        // the player: any voice plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            // Every data source, whatever file it names, is answered with the same info.
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A 60000 ms duration with no preparation delay, so playback started by a bubble
                // click or by the auto-play setting does not need real audio data.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /** Leaves the chat, as the user does: its transfer handler goes (the handlers' list is the app's). */
    @After
    public void leaveChat() {
        // Skips teardown when the test failed before opening the chat.
        if (this.chatScreen != null) {
            // Runs the remaining lifecycle steps in their required order, so the chat can release
            // what it registered while it was resumed.
            this.chatScreen.pause().stop().destroy();
        }
    }

    /**
     * Logs in first, because the chat screen reads the logged-in account when it is created.
     */
    private ChatActivity openChat() throws Exception {
        TestSupport.login("10001", "alice-pw");
        // Uses the same extras the friend list passes: the peer's uin, uin type 0 and the display
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uin", "10002").putExtra("uin type", 0).putExtra("uin name", "Bob");
        // setup() runs create, start and resume, so the returned screen is live and receives
        // pushes. The controller is kept for leaveChat.
        this.chatScreen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        return this.chatScreen.get();
    }

    /** The chat's voice rows as the list binds them. */
    private static List<ChatItemHolder> voices(ChatActivity chat) {
        List<ChatItemHolder> rows = new ArrayList<ChatItemHolder>();
        // The adapter may still be null before the list is first filled, and the result is then
        // empty. Each position is bound again with a null convert view, and the row's holder is
        // read from the view's tag.
        for (int i = 0; chat.messageAdapter != null && i < chat.messageAdapter.getCount(); i++) {
            ChatItemHolder row = (ChatItemHolder) chat.messageAdapter.getView(i, null, chat.messageList).getTag();
            // Only rows of item type 2 are collected, in adapter order, so index 0 is the oldest
            // voice.
            if (row.itemType == 2) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** n voice rows, the last in the given status and kept in a local file. */
    private static Condition voices(final ChatActivity chat, final int n, final int status) {
        return new Condition() {
            public boolean holds() {
                List<ChatItemHolder> rows = voices(chat);
                // The file check makes the condition hold only once the voice has been written to
                // disk, not merely once its row appears.
                return rows.size() == n && rows.get(n - 1).status == status && new File(rows.get(n - 1).url).isFile();
            }
        };
    }

    /** Holds the talk button (voice mode) for ms milliseconds, running the main looper meanwhile. */
    private static void record(ChatActivity chat, long ms) throws Exception {
        // The mode switch must come before ACTION_DOWN, so that the press on sendButton is taken
        // as a talk press rather than a text send.
        chat.findViewById(2131558497).performClick(); // to voice input
        chat.sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Each pass advances the main looper by 20 ms and also sleeps 20 ms of wall time. Timers
        // posted to the main thread and the recorder on real time therefore move together. With ms
        // = 1500 this gives about 75 passes.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The time between the down and up events is what decides whether a recording is long
        // enough to be sent.
        chat.sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** An AMR file of n silent 20 ms frames. */
    private static byte[] amr(int frames) {
        // A 6-byte header plus 32 bytes per frame, so amr(100) is 3206 bytes and amr(60) is 1926
        // bytes.
        byte[] amr = new byte[6 + 32 * frames];
        System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
        for (int i = 6; i < amr.length; i += 32) {
            // Only the first byte of each 32-byte frame is set; the other 31 bytes stay zero.
            amr[i] = 0x3C;
        }
        return amr;
    }

    /** Bob's client sends the voice to Alice pack by pack, as its coder packs them. */
    private void bobSendsVoice(byte[] voice) {
        // Ceiling division into 800-byte packs. For example, 3206 bytes gives (3206 + 799) / 800 =
        // 5 packs, the last holding 6 bytes, and 1926 bytes gives 3 packs.
        int packs = (voice.length + 799) / 800;
        for (short seq = 1; seq <= packs; seq++) {
            StreamInfo info = new StreamInfo();
            info.lFromUIN = 10002L;
            info.lToUIN = 10001L;
            info.iMsgId = 4711;
            // Packs before the last carry 0 here, so the receiver learns the total only when the
            // final pack arrives.
            info.shPackNum = seq == packs ? (short) packs : 0; // known with the last pack
            StreamData data = new StreamData();
            data.shPackSeq = seq;
            // The upper bound is clamped to the array length, so the last pack is shorter instead
            // of padded.
            data.vData = Arrays.copyOfRange(voice, (seq - 1) * 800, Math.min(voice.length, seq * 800));
            UniPacket packet = new UniPacket();
            packet.put("CSUploadStreamMsg", new CSUploadStreamMsg((short) 1, seq, info, data));
            // The request is addressed as 10002 and goes straight to the server's onRequest, not
            // through the logged-in app, so it behaves like another client.
            ToServiceMsg req = new ToServiceMsg("mobileqq.kddi.service", "10002", "StreamSvr.UploadStreamMsg");
            req.putWupBuffer(packet.encode());
            // Every pack must be accepted, or the voice would never be complete.
            assertTrue(this.server.onRequest(req).isSuccess());
        }
    }

    /** The voice file the server holds for the receiver as an offline file message, or null. */
    private byte[] heldVoiceFor(long to) {
        // The waiting queue and the files map are read while holding the state object's monitor,
        // so the reads do not interleave with code that synchronizes on that same state.
        synchronized (this.server.getState()) {
            List waiting = (List) this.server.getState().waiting.get(Long.valueOf(to));
            for (int i = 0; waiting != null && i < waiting.size(); i++) {
                ServerState.Message m = (ServerState.Message) waiting.get(i);
                // The first queued message of type 169 is taken as the voice.
                if (m.type == 169) {
                    // The file key is the message body after its first two bytes, decoded with the
                    // default charset. A 10-byte body gives an 8-character key.
                    return (byte[]) this.server.getState().files.get(new String(m.body, 2, m.body.length - 2));
                }
            }
        }
        // Null when the account has no queue, or when no message in it has that type.
        return null;
    }

    @Test
    public void recordedVoiceIsStreamedShownAndHeldForTheFriend() throws Exception {
        final ChatActivity chat = openChat();
        // A 1.5 s hold, long enough to be sent.
        record(chat, 1500);
        // Waits for exactly one voice row in the sender's status 1003, with its local file
        // written.
        assertTrue(until(voices(chat, 1, 1003)));
        ChatItemHolder row = voices(chat).get(0);
        assertTrue(until(new Condition() {
            public boolean holds() {
                return heldVoiceFor(10002L) != null;
            }
        }));
        byte[] held = heldVoiceFor(10002L);
        // Fifty 20 ms frames plus the header is 1606 bytes. A 1.5 s recording should exceed that.
        assertTrue(held.length > 6 + 32 * 50); // more than a second of 20 ms frames
        // The sender's local file and the copy the server holds for 10002 must be byte-identical.
        assertArrayEquals(Files.readAllBytes(new File(row.url).toPath()), held);
    }

    @Test
    public void recordingTooShortIsNotSent() throws Exception {
        ChatActivity chat = openChat();
        // A 100 ms hold, short enough that the chat refuses to send it.
        record(chat, 100);
        // Lets any pending work finish, so that a row or upload that should not exist would have
        // had time to appear.
        TestSupport.settle();
        assertEquals(chat.getString(2131362447), chat.pttTipText.getText().toString()); // too short
        assertTrue(voices(chat).isEmpty());
        assertNull(heldVoiceFor(10002L));
    }

    @Test
    public void voiceHeldWhileOfflineIsDownloadedAndPlays() throws Exception {
        byte[] voice = amr(100);
        // Uploaded before 10001 logs in, so the server can only keep the voice as an offline file
        // for 10001.
        bobSendsVoice(voice);
        final ChatActivity chat = openChat();
        // Received voices end up in status 2003 once they are downloaded.
        assertTrue(until(voices(chat, 1, 2003)));
        ChatItemHolder row = voices(chat).get(0);
        assertArrayEquals(voice, Files.readAllBytes(new File(row.url).toPath()));
        assertNull(chat.playingUrl); // it came before the chat was opened
        // Clicking the bubble starts playback of that row's file.
        row.bubbleView.performClick();
        assertEquals(row.url, chat.playingUrl);
        // Once downloaded, nothing stays queued for 10001.
        assertNull(heldVoiceFor(10001L));
    }

    @Test
    public void voiceStreamedIntoTheOpenChatPlaysByItselfOnlyWhenSet() throws Exception {
        final ChatActivity chat = openChat();
        // Sleeping past a full second makes the voice's send time, which is kept in whole seconds,
        // differ from the time the chat opened.
        Thread.sleep(1100); // newer than the chat's opening, in seconds
        // amr(40) is 1286 bytes, sent as 2 packs.
        bobSendsVoice(amr(40));
        assertTrue(until(voices(chat, 1, 2003)));
        // Lets any auto-play work run before the assertion that nothing is playing.
        TestSupport.settle();
        assertNull(chat.playingUrl); // the setting is off
        // commit() writes the setting synchronously, so the next incoming voice already sees it
        // turned on.
        PreferenceManager.getDefaultSharedPreferences(chat).edit().putBoolean(chat.getString(2131361990), true).commit();
        byte[] voice = amr(60);
        bobSendsVoice(voice);
        assertTrue(until(new Condition() {
            public boolean holds() {
                return chat.playingUrl != null;
            }
        }));
        // The second voice row, not the first one, is the one that started playing.
        assertEquals(voices(chat).get(1).url, chat.playingUrl);
        assertArrayEquals(voice, Files.readAllBytes(new File(chat.playingUrl).toPath()));
        assertNull(heldVoiceFor(10001L));
    }

    @Test
    public void voicePackPushedAgainIsStoredOnce() throws Exception {
        final ChatActivity chat = openChat();
        byte[] voice = amr(60); // three packs
        // The duplicate is sent before pack 2, so the receiver must recognise a sequence number it
        // already has.
        for (short seq : new short[] { 1, 1, 2, 3 }) { // the server pushes pack 1 again, as when its ack was lost
            SCPushStreamMsg push = new SCPushStreamMsg();
            push.stStreamInfo = new StreamInfo();
            push.stStreamInfo.lFromUIN = 10002L;
            push.stStreamInfo.lToUIN = 10001L;
            push.stStreamInfo.iMsgId = 4712;
            push.stStreamInfo.type = 1;
            push.stStreamInfo.iSendTime = ServerState.now();
            // Every push carries the total of 3, unlike bobSendsVoice, which sets it only on the
            // last pack.
            push.stStreamInfo.shPackNum = 3;
            push.stStreamData = new StreamData();
            push.stStreamData.shPackSeq = seq;
            push.stStreamData.vData = Arrays.copyOfRange(voice, (seq - 1) * 800, Math.min(voice.length, seq * 800));
            UniPacket packet = new UniPacket();
            packet.setServantName("StreamSvr");
            packet.setFuncName("PushStreamMsg");
            packet.put("SCPushStreamMsg", push);
            FromServiceMsg msg = new FromServiceMsg("10001", "StreamSvr.PushStreamMsg");
            msg.putWupBuffer(packet.encode());
            // ServerLink.push delivers the message to the app as a server push, bypassing the
            // local server's state.
            assertTrue(ServerLink.push(msg));
        }
        assertTrue(until(voices(chat, 1, 2003)));
        // Settles after the row appears, so that a second row created by the duplicate pack would
        // be visible.
        TestSupport.settle();
        assertEquals(1, voices(chat).size());
        // An exact match with the 1926-byte source shows that pack 1 was stored only once; a
        // second copy would add 800 bytes.
        assertArrayEquals(voice, Files.readAllBytes(new File(voices(chat).get(0).url).toPath()));
    }

    @Test
    public void historyShowsTheStoredMessagesOfOnePeer() throws Exception {
        ChatActivity chat = openChat();
        chat.inputEdit.setText("Lunch at noon?");
        chat.sendButton.performClick();
        bobSendsVoice(amr(60));
        // Waiting for the voice row ensures all three messages are stored before the history is
        // opened.
        assertTrue(until(voices(chat, 1, 2003)));
        shadowOf(chat).clickMenuItem(2131559282); // the menu's history item
        // The history screen is started for a result, and its intent is then run as a new
        // activity.
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatHistory history = Robolectric.buildActivity(ChatHistory.class, intent).setup().get();
        List<String> texts = new ArrayList<String>();
        for (Object record : history.records) { // as its rows show them
            texts.add(history.senderName((MessageRecord) record) + ": " + history.messageText((MessageRecord) record));
        }
        // The first entry comes from none of this test's actions, so it is already stored for the
        // pair once login completes. The entries are oldest first, the user's own lines are named
        // "Me", and voices appear as placeholder text.
        assertEquals(Arrays.asList("Bob: Are you coming on Saturday?", "Me: Lunch at noon?", "Bob: [Voice message]"), texts);

        // Opens the friend card for 10002 directly, with the profile type constant it would get
        // from the friend list.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(chat, ProfileActivity.class)
                .putExtra("AllInOne", new ProfileActivity$AllInOne("10002", ProfileActivity.PA_FRIEND_PROFILE))).setup().get();
        profile.infoGrid.performItemClick(null, 1, 1); // the history cell of a friend's card
        Intent fromProfile = shadowOf(profile).getNextStartedActivity();
        ChatHistory second = Robolectric.buildActivity(ChatHistory.class, fromProfile).setup().get();
        // The history reached from the profile shows the same three stored records.
        assertEquals(3, second.records.size());
    }
}
