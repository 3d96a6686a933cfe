/*
 * Drives the group and discussion chat screens end to end against a local server that is installed
 * fresh before each test. A logged-in account reaches its group list and opens the chat, and
 * messages are then checked in both directions. Outgoing messages are confirmed in the server's
 * state, which is always read while holding the lock on that state object. Incoming messages are
 * injected by handing the server a request built the way another member's client builds it, then
 * polled for in the chat's message list. The helpers must run in order: groups logs in and waits
 * for the list, openGroupChat needs its result, and row and shows read the chat's adapter.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static com.tencent.qq.kddi.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import MessageSvcPack.SvcRequestSendGroupMsg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.TestSupport.Condition;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.transfile.TransfileUtile;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ChatItemHolder;
import unnamed.PanelAdapter;

/**
 * Group (chat type 1, group 40001 "Hiking Club") and discussion (chat type 2000, 50001) chats from
 * the program's start: Alice (10001) logs in, opens the group from the home screen's group list and
 * the discussion from the discussion list (through the home screen's chat intent). Bob (10002) and
 * Carol (10003) are members; their clients are played by requests packed as their coders pack them.
 * Carol's message to the group, seeded on the server, came while Alice was offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class GroupChatTest {

    // Set anew by seedServer before every test; tests read its state and hand it requests
    // directly.
    private LocalServer server;

    @Before
    public void seedServer() throws Exception {
        this.server = TestSupport.installServer();
    }

    @After
    public void noProxy() {
        // The picture test routes the HTTP client to the local file server through this static
        // field, and a static outlives the test instance, so clearing it here keeps the setting
        // from carrying into later tests.
        HttpCommunicator.proxyAddress = null;
    }

    /** Logs Alice in; her home screen on the groups tab once it shows the group. */
    private static ContactActivity groups() throws Exception {
        TestSupport.login("10001", "alice-pw");
        // The home screen is built from the intent the login started, so it gets that intent's
        // extras; its child activity under key "0" is the contact screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        // The group list fills asynchronously, so the condition is polled; the null check covers
        // an adapter that has not been created yet, and a false result fails with the message
        // "groups".
        assertTrue("groups", until(new Condition() {
            public boolean holds() {
                return contact.getTroopListAdapter() != null && contact.getTroopListAdapter().getCount() > 0;
            }
        }));
        // The tab is switched only after the list has rows, so openGroupChat can always click the
        // first group.
        contact.selectTab(1, false);
        return contact;
    }

    /** Taps the group in the group list; the chat it opens. */
    private static ChatActivity openGroupChat(ContactActivity contact) throws Exception {
        ListView list = contact.troopListView;
        // The view comes from adapter index 0 while the position passed is the header count, which
        // is the first data row after any headers, so both refer to the same group.
        list.performItemClick(contact.getTroopListAdapter().getView(0, null, list), list.getHeaderViewsCount(), 0);
        // The tap starts the chat through an intent, which is read back and checked for uin type 1
        // before the activity is built from it.
        Intent chat = TestSupport.started(ChatActivity.class);
        assertEquals(1, chat.getIntExtra("uin type", -1));
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    // Scans every adapter position, builds a fresh row view each time and reads its ChatItemHolder
    // tag; the match is a substring match, so "Meeting point" finds the full offline message, and
    // the result is null when nothing matches or the adapter is not set yet.
    private static ChatItemHolder row(ChatActivity chat, String text) {
        for (int i = 0; chat.messageAdapter != null && i < chat.messageAdapter.getCount(); i++) {
            ChatItemHolder row = (ChatItemHolder) chat.messageAdapter.getView(i, null, chat.messageList).getTag();
            if (row.contentText.getText().toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    // Wraps row as a Condition for until, so a test waits for a message to appear instead of
    // checking only once.
    private static Condition shows(final ChatActivity chat, final String text) {
        return new Condition() {
            public boolean holds() {
                return row(chat, text) != null;
            }
        };
    }

    // Goes through the input field and the send button, the same path a user's tap takes.
    private static void send(ChatActivity chat, String text) {
        chat.inputEdit.setText(text);
        chat.sendButton.performClick();
    }

    /** The text of the last message the server keeps for the group. */
    private String lastInGroup() {
        // Locks the state object, as every read of it in this class does; with an empty message
        // list, get(size - 1) becomes get(-1) and throws.
        synchronized (this.server.getState()) {
            List msgs = this.server.getState().troopByUinOrCode(40001L).messages;
            return new String(((ServerState.TroopMessage) msgs.get(msgs.size() - 1)).body, StandardCharsets.UTF_8);
        }
    }

    // Uses a prefix match because the picture message is stored as the protocol mark followed by
    // transfer data, so it never equals a plain text.
    private Condition groupKeeps(final String start) {
        return new Condition() {
            public boolean holds() {
                return lastInGroup().startsWith(start);
            }
        };
    }

    /** Bob's client sends the text to the group, packed as its coder packs it. */
    private void bobSays(String text) {
        // Packs the request as the other client packs it: the struct goes under key
        // req_SendGroupMsg in a UniPacket for servant MessageSvc and function SendGroupMsg, and
        // the encoded bytes become the WUP buffer of a message from uin 10002.
        SvcRequestSendGroupMsg send = new SvcRequestSendGroupMsg();
        send.lUin = 10002L;
        send.lGroupCode = 40001L;
        send.vMsg = text.getBytes(StandardCharsets.UTF_8);
        UniPacket packet = new UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("SendGroupMsg");
        packet.put("req_SendGroupMsg", send);
        ToServiceMsg msg = new ToServiceMsg("mobileqq.kddi.service", "10002", "MessageSvc.SendGroupMsg");
        msg.putWupBuffer(packet.encode());
        // The request goes straight to the server, so the chat can learn of it only through what
        // the server then delivers to 10001.
        assertTrue(this.server.onRequest(msg).isSuccess());
    }

    @Test
    public void groupTextIsStoredShownAndReachesTheMembersAndTheirsAppear() throws Exception {
        ChatActivity chat = openGroupChat(groups());
        send(chat, "Bring water");
        assertTrue(until(shows(chat, "Bring water")));
        // The send is confirmed twice, once by the local row and once by the server keeping the
        // text as the group's last message.
        assertTrue(until(groupKeeps("Bring water")));
        assertTrue(row(chat, "Bring water").isSend);
        // The sent row's status icon is hidden once the server has stored the message.
        assertEquals(View.INVISIBLE, row(chat, "Bring water").statusIcon.getVisibility());
        bobSays("Starting in ten minutes");
        assertTrue(until(shows(chat, "Starting in ten minutes")));
        // isSend is false on the row that came in from 10002.
        assertFalse(row(chat, "Starting in ten minutes").isSend);
    }

    @Test
    public void pictureInTheGroupIsUploadedAndTheMessageNamesIt() throws Exception {
        // The picture flow needs external storage mounted, and the proxy sends uploads to the
        // local server's file server.
        ShadowEnvironment.setExternalStorageState("mounted");
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.server.fileServer();
        final ChatActivity chat = openGroupChat(groups());
        File photo = new File(AppConstants.SDCARD_ROOT, "DCIM/lake.png");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A real 64x48 PNG is written so the bytes that reach the server can be compared with it
        // at the end.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        chat.panelToggle.performClick();
        // Opens the panel, then picks the album entry, passing ALBUM as both the position and the
        // id.
        chat.panelGrid.performItemClick(null, PanelAdapter.ALBUM, PanelAdapter.ALBUM);
        // The album pick is answered by hand with the file's URI, which makes the chat start the
        // preview for a result; confirming the preview and relaying its result code and intent
        // back to the chat starts the upload.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoPreview preview = Robolectric.buildActivity(PhotoPreview.class, previewIntent).setup().get();
        preview.findViewById(R.id.photo_preview_confirm).performClick();
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // The group's last message begins with the protocol mark once the picture has been sent,
        // and its first parsed field is the file's URL.
        assertTrue(until(groupKeeps(String.valueOf(TransfileUtile.PROTOCOL_MARK))));
        assertEquals(1003, TestSupport.chatRow(chat, 1).status); // the picture's row: sent
        String url = TransfileUtile.analysisTransFileProtocolData(lastInGroup())[0];
        synchronized (this.server.getState()) {
            // The server's files map is keyed by URL path, so the bytes stored under that path
            // must equal the PNG written above.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) this.server.getState().files.get(new URL(url).getPath()));
        }
    }

    @Test
    public void groupBlockedFromTheMenuGetsNoMessages() throws Exception {
        ContactActivity contact = groups();
        TestSupport.settle(); // the settings the server keeps for the group are in
        contact.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(2131559301)); // block / receive all
        assertTrue(until(new Condition() {
            public boolean holds() {
                synchronized (server.getState()) {
                    // Polled until the filter entry under key "10001|30001" becomes 1 on the
                    // server, which shows the menu's change arrived.
                    return Byte.valueOf((byte) 1).equals(server.getState().troopFilters.get("10001|30001"));
                }
            }
        }));
        // A fresh row view is built after the change, so the blocked marker reflects the new
        // setting.
        View group = contact.getTroopListAdapter().getView(0, null, contact.troopListView);
        assertEquals(View.VISIBLE, group.findViewById(R.id.troop_blocked).getVisibility());
        ChatActivity chat = openGroupChat(contact);
        bobSays("Anyone there?");
        // settle lets pending work finish first, so the null row shows that the message from 10002
        // never reached the chat.
        TestSupport.settle();
        assertNull(row(chat, "Anyone there?"));
    }

    @Test
    public void discussionTextReachesTheMembersAndTheirsAppear() throws Exception {
        // the discussion list, refreshed from its header, opens the chat through the home screen
        TestSupport.login("10001", "alice-pw");
        DiscusstionListActivity discussions = Robolectric.buildActivity(DiscusstionListActivity.class).setup().get();
        // Clicking the header refreshes the list, and until then waits for exactly one discussion.
        discussions.findViewById(R.id.header_layout).performClick();
        final ListView list = (ListView) discussions.findViewById(R.id.list);
        assertTrue("discussions", until(new Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() == 1;
            }
        }));
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the discussion's name followed by its member count in parentheses.
        assertEquals("Weekend trip (3)", ((TextView) row).getText().toString());
        list.performItemClick(row, 0, 0);
        // The list item starts the home screen, and building the home screen from that intent is
        // what makes it start ChatActivity.
        Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup();
        Intent intent = TestSupport.started(ChatActivity.class);
        assertEquals(2000, intent.getIntExtra("uin type", -1));
        assertEquals("50001", intent.getStringExtra("uin"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        send(chat, "Train at eight");
        assertTrue(until(shows(chat, "Train at eight")));
        assertTrue(row(chat, "Train at eight").isSend);
        assertTrue(until(new Condition() {
            public boolean holds() {
                synchronized (server.getState()) {
                    // Read under the state lock; a list of exactly one message shows the send was
                    // stored once and not duplicated.
                    List msgs = ((ServerState.Discussion) server.getState().discussions.get(Long.valueOf(50001L))).messages;
                    return msgs.size() == 1 && "Train at eight".equals(((ServerState.DiscussionMessage) msgs.get(0)).text);
                }
            }
        }));
        // Carol's client sends as GrpUtil does: no coder packs the discussion requests
        ToServiceMsg up = new ToServiceMsg("mobileqq.kddi.service", "10003", "QQMGroupSvc.ReqUpGrpMsg");
        // This request carries its fields in extraData instead of a WUP buffer: the group id, then
        // message types and texts as parallel arrays with one entry each.
        up.extraData.putLong("grpId", 50001L);
        up.extraData.putByteArray("msgTypes", new byte[] { 1 });
        up.extraData.putStringArray("msgValues", new String[] { "I'll bring snacks" });
        assertTrue(this.server.onRequest(up).isSuccess());
        assertTrue(until(shows(chat, "I'll bring snacks")));
        assertFalse(row(chat, "I'll bring snacks").isSend);
    }

    @Test
    public void groupMessageSentWhileOfflineIsFetchedAfterLogin() throws Exception {
        // Nothing is sent in this test, so the row can only come from the messages fetched after
        // login.
        ChatActivity chat = openGroupChat(groups());
        assertTrue(until(shows(chat, "Meeting point is the north gate.")));
        assertEquals("Carol H.", row(chat, "Meeting point").secondaryText.getText().toString()); // her card in the group
    }

    @Test
    public void groupBlockedOnTheServerShowsBlockedAndItsMessagesStayThere() throws Exception {
        synchronized (this.server.getState()) {
            this.server.getState().troopFilters.put("10001|30001", Byte.valueOf((byte) 1)); // blocked from another phone
        }
        // The filter is set before login, so the client can learn of it only from the server.
        final ContactActivity contact = groups();
        // Polled because the group's setting can arrive after the list first shows rows.
        assertTrue(until(new Condition() {
            public boolean holds() {
                View group = contact.getTroopListAdapter().getView(0, null, contact.troopListView);
                return group.findViewById(R.id.troop_blocked).getVisibility() == View.VISIBLE;
            }
        }));
        ChatActivity chat = openGroupChat(contact);
        TestSupport.settle();
        // After settling, the message seeded on the server is still absent from the blocked
        // group's chat.
        assertNull(row(chat, "Meeting point"));
    }
}
