package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static com.tencent.qq.kddi.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import MessageSvcPack.SvcRequestOfflineMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.qq.jce.wup.UniPacket;
import com.tencent.lbsapi.QLBSService;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.TestSupport.Condition;
import com.tencent.qq.kddi.drawable.ChatBackgroundDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ChatItemHolder;
import unnamed.PanelAdapter;

/**
 * The chat from the program's start: Alice (10001) logs in on the login screen, then opens the
 * chat with a friend the way the friend list does (extras "uin", "uin type", "uin name").
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private LocalServer server;

    @Before
    public void seedServer() throws Exception {
        this.server = TestSupport.installServer();
    }

    private static ActivityController<ChatActivity> openChat(String uin, String name) throws Exception {
        TestSupport.login("10001", "alice-pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uin", uin).putExtra("uin type", 0).putExtra("uin name", name);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The chat's rows as the list binds them. */
    private static List<ChatItemHolder> rows(ChatActivity chat) {
        List<ChatItemHolder> rows = new ArrayList<ChatItemHolder>();
        for (int i = 0; chat.messageAdapter != null && i < chat.messageAdapter.getCount(); i++) {
            View row = chat.messageAdapter.getView(i, null, chat.messageList);
            rows.add((ChatItemHolder) row.getTag());
        }
        return rows;
    }

    private static ChatItemHolder rowShowing(ChatActivity chat, String text) {
        for (ChatItemHolder row : rows(chat)) {
            if (row.contentText.getText().toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    private Condition shows(final ChatActivity chat, final String text) {
        return new Condition() {
            public boolean holds() {
                return rowShowing(chat, text) != null;
            }
        };
    }

    /** The texts the server holds for the receiver from Alice. */
    private List<String> heldFor(long to) {
        List<String> texts = new ArrayList<String>();
        synchronized (this.server.getState()) {
            List waiting = (List) this.server.getState().waiting.get(Long.valueOf(to));
            for (int i = 0; waiting != null && i < waiting.size(); i++) {
                ServerState.Message m = (ServerState.Message) waiting.get(i);
                if (m.from == 10001L) {
                    texts.add(new String(m.body, StandardCharsets.UTF_8));
                }
            }
        }
        return texts;
    }

    private void send(ChatActivity chat, String text) {
        chat.inputEdit.setText(text);
        chat.sendButton.performClick();
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void sentTextIsStoredShownAndHeldForTheFriend() throws Exception {
        final ChatActivity chat = openChat("10003", "Carol").get();
        send(chat, "Bring the map");
        assertTrue(until(shows(chat, "Bring the map")));
        assertEquals("", chat.inputEdit.getText().toString());
        assertTrue(until(new Condition() {
            public boolean holds() {
                return heldFor(10003L).contains("Bring the map");
            }
        }));
        ChatItemHolder row = rowShowing(chat, "Bring the map");
        assertTrue(row.isSend);
        assertEquals(View.INVISIBLE, row.statusIcon.getVisibility());
    }

    @Test
    public void messageFromThePeerAppearsInTheOpenChat() throws Exception {
        ChatActivity chat = openChat("10002", "Bob").get();
        // Bob sends through the server, as his own client's coder packs it
        SvcRequestOfflineMsg msg = new SvcRequestOfflineMsg();
        msg.lUin = 10002L;
        msg.lFromUin = 10002L;
        msg.lToUin = 10001L;
        msg.strMsg = "Leaving at nine";
        msg.vMsg = "Leaving at nine".getBytes("utf-8");
        UniPacket packet = new UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        packet.put("req_offlinemsg", msg);
        ToServiceMsg req = new ToServiceMsg("mobileqq.kddi.service", "10002", "MessageSvc.offlinemsg");
        req.putWupBuffer(packet.encode());
        assertTrue(this.server.onRequest(req).isSuccess());

        assertTrue(until(shows(chat, "Leaving at nine")));
        assertFalse(rowShowing(chat, "Leaving at nine").isSend);
    }

    @Test
    public void locationChosenOnTheMapIsSentIntoTheChat() throws Exception {
        QLBSService.setDeviceLocation(35681236, 139767125);
        ChatActivity chat = openChat("10003", "Carol").get();
        chat.panelToggle.performClick();
        chat.panelGrid.performItemClick(null, PanelAdapter.LOCATION, PanelAdapter.LOCATION);
        Intent mapIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(QQMapActivity.class.getName(), mapIntent.getComponent().getClassName());

        final QQMapActivity map = Robolectric.buildActivity(QQMapActivity.class, mapIntent).setup().get();
        assertTrue("located", until(new Condition() {
            public boolean holds() {
                return map.lastAddress.length() > 0;
            }
        }));
        map.findViewById(com.tencent.qq.kddi.R.id.sendButton).performClick();
        assertTrue(map.isFinishing());
        shadowOf(chat).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        assertTrue(until(shows(chat, map.lastAddress)));
        assertTrue(until(new Condition() {
            public boolean holds() {
                List<String> held = heldFor(10003L);
                return held.size() == 1 && held.get(0).startsWith(ChatActivity.LOCATION_MSG_PREFIX)
                        && held.get(0).contains("q=35.681236,139.767125");
            }
        }));
    }

    @Test
    public void backgroundChosenForThePeerIsStoredAndShown() throws Exception {
        ActivityController<ChatActivity> controller = openChat("10003", "Carol");
        ChatActivity chat = controller.get();
        shadowOf(chat).clickMenuItem(2131559284); // the menu's chat background item
        Intent settingIntent = shadowOf(chat).getNextStartedActivity();
        ChatBackgroundSettingActivity setting = Robolectric.buildActivity(ChatBackgroundSettingActivity.class, settingIntent)
                .setup().get();
        setting.backgroundGrid.performItemClick(null, 0, 0); // the photo cell
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // from the album
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hill.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent previewIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(16, previewIntent.getIntExtra("requestType", -1));

        PhotoPreview preview = Robolectric.buildActivity(PhotoPreview.class, previewIntent).setup().get();
        preview.findViewById(com.tencent.qq.kddi.R.id.photo_preview_confirm).performClick();
        assertTrue(preview.isFinishing());

        String stored = chat.getSharedPreferences("chat_background_path_10001", 0).getString("10003", null);
        assertNotNull(stored);
        assertTrue(new File(stored).exists());
        assertNull(chat.getSharedPreferences("chat_background_path_10001", 0).getString("chat_uniform_bg", null));
        controller.pause().resume();
        assertTrue(chat.getWindow().getDecorView().getBackground() instanceof ChatBackgroundDrawable);
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity chat = openChat("10003", "Carol").get();
        send(chat, "");
        TestSupport.settle();
        assertTrue(rows(chat).isEmpty());
        assertTrue(heldFor(10003L).isEmpty());
    }

    @Test
    public void failedSendIsShownAndCanBeRetried() throws Exception {
        final ChatActivity chat = openChat("10003", "Carol").get();
        setNetwork(false);
        send(chat, "Are you there?");
        assertTrue(until(shows(chat, "Are you there?")));
        ChatItemHolder failed = rowShowing(chat, "Are you there?");
        assertEquals(View.VISIBLE, failed.statusIcon.getVisibility());
        assertTrue(heldFor(10003L).isEmpty());

        setNetwork(true);
        ContextMenuBuilder menu = new ContextMenuBuilder(chat);
        chat.onCreateContextMenu(menu, failed.bubbleView, null);
        chat.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(2131559290)); // resend
        assertTrue(until(new Condition() {
            public boolean holds() {
                return heldFor(10003L).contains("Are you there?");
            }
        }));
        assertTrue(until(new Condition() {
            public boolean holds() {
                List<ChatItemHolder> rows = rows(chat);
                return rows.size() == 1 && rows.get(0).statusIcon.getVisibility() == View.INVISIBLE;
            }
        }));
    }
}
