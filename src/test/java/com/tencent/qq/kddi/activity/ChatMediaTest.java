/*
 * Robolectric tests that drive picture messages through the chat screen against a local server.
 * Each test logs in as 10001 and opens the chat with an account by uin. It then sends a photo, a
 * doodle or an own emoticon, or makes the server deliver a picture from 10002. Conditions are
 * polled with until over the list's bound picture row and over the server's state. The server
 * state is always read while holding its monitor. The photo flow needs its steps in order: album
 * pick, then the preview, then its confirmation.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static com.tencent.qq.kddi.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import MessageSvcPack.SvcRequestOfflineMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.TestSupport.Condition;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ChatItemHolder;
import unnamed.PanelAdapter;

/**
 * Pictures in a chat from the program's start: Alice (10001) logs in and opens the chat with Bob
 * (10002) as the friend list does; she sends a photo, a doodle or an own emoticon; Bob's picture arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /**
     * The server installed before each test; held, bobSendsPicture and the file checks read its
     * state.
     */
    private LocalServer server;

    @Before
    public void seedServer() throws Exception {
        // Each test gets the server from installServer before any chat is opened.
        this.server = TestSupport.installServer();
        // The pictures are written under AppConstants.SDCARD_ROOT, so the external storage is
        // reported mounted before each test.
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    private static ChatActivity openChat(String uin) throws Exception {
        // Logs in as 10001 before the activity is built, so the chat always belongs to that
        // account.
        TestSupport.login("10001", "alice-pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uin", uin).putExtra("uin type", 0).putExtra("uin name", uin);
        // setup takes the activity through create, start and resume, so its list and panels exist
        // when it is returned.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The chat's first picture row as the list binds it, or null. */
    private static ChatItemHolder picture(ChatActivity chat) {
        // Each row is rebuilt with a null convertView, so the holder in the tag reflects the
        // adapter's current data. The first row of itemType 1 wins, and null comes back when the
        // adapter is absent or has no such row.
        for (int i = 0; chat.messageAdapter != null && i < chat.messageAdapter.getCount(); i++) {
            ChatItemHolder row = (ChatItemHolder) chat.messageAdapter.getView(i, null, chat.messageList).getTag();
            if (row.itemType == 1) {
                return row;
            }
        }
        return null;
    }

    /** The picture shows the transfer status (-1: none yet), from a file on the storage card or a url. */
    private static Condition pictureIn(final ChatActivity chat, final int status, final boolean local) {
        return new Condition() {
            public boolean holds() {
                ChatItemHolder row = picture(chat);
                // A row counts only once it exists and its status matches; local compares whether
                // its url lies under SDCARD_ROOT, so false demands a url elsewhere.
                return row != null && row.status == status && row.url.startsWith(AppConstants.SDCARD_ROOT) == local;
            }
        };
    }

    /** The server holds count file messages from Alice for the receiver, each naming a file it keeps. */
    private Condition held(final long to, final int count) {
        return new Condition() {
            public boolean holds() {
                int n = 0;
                synchronized (server.getState()) {
                    // Messages waiting for the receiver are listed under its uin as a Long key; no
                    // list at all counts as zero.
                    List waiting = (List) server.getState().waiting.get(Long.valueOf(to));
                    for (int i = 0; waiting != null && i < waiting.size(); i++) {
                        ServerState.Message m = (ServerState.Message) waiting.get(i);
                        if (m.from == 10001L && m.body[0] == BuddyTransfileProcessor.FILE_MSG_MARK) {
                            // The body holds the url length big-endian in bytes 2 and 3 and the
                            // url from byte 4. For example, 0x00 and 0x2A give a 42-byte url.
                            String url = new String(m.body, 4, ((m.body[2] & 0xFF) << 8) | (m.body[3] & 0xFF),
                                    StandardCharsets.UTF_8);
                            n += server.getState().files.containsKey(url.replaceAll("^http://[^/]*|\\?.*$", "")) ? 1 : 0;
                        }
                    }
                }
                // Exact equality, so a duplicate message also fails the check.
                return n == count;
            }
        };
    }

    /** A photo in the album on the storage card (where the app found the card first). */
    private static File photo(String name) throws Exception {
        File photo = new File(AppConstants.SDCARD_ROOT, "DCIM/" + name);
        // Creates DCIM under the storage root if needed, so the stream can be opened on a fresh
        // card.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 64 by 48 PNG is enough for the upload path and gives real image bytes to
        // compare.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return photo;
    }

    /** Picks the photo in the album the chat opened and confirms it in the preview. */
    private static void pickAndConfirm(ChatActivity chat, File photo) throws Exception {
        // Robolectric records started activities instead of running them; the album pick must be
        // the next one, or the assertion fails.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());
        // The result is fed back by hand as a file uri; the chat then starts the preview, which is
        // taken next.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoPreview preview = Robolectric.buildActivity(PhotoPreview.class, previewIntent).setup().get();
        preview.findViewById(R.id.photo_preview_confirm).performClick();
        // The preview's own result code and intent are forwarded, so the chat sees exactly what
        // the confirm button set.
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }

    private static void sendPhoto(ChatActivity chat, File photo) throws Exception {
        chat.panelToggle.performClick();
        // The album cell is clicked by its PanelAdapter.ALBUM position, which is also passed as
        // the id.
        chat.panelGrid.performItemClick(null, PanelAdapter.ALBUM, PanelAdapter.ALBUM);
        pickAndConfirm(chat, photo);
    }

    @Test
    public void photoPickedIsUploadedShownAndHeldForTheFriend() throws Exception {
        ChatActivity chat = openChat("10002");
        sendPhoto(chat, photo("hill.png"));
        assertTrue(until(pictureIn(chat, 1003, true)));
        ChatItemHolder row = picture(chat);
        assertTrue(row.isSend);
        assertEquals(View.INVISIBLE, row.statusIcon.getVisibility());
        assertEquals(View.VISIBLE, row.imageView.getVisibility());
        // Besides the upload, exactly one file message from 10001 must wait for 10002 and name a
        // stored file.
        assertTrue(until(held(10002L, 1)));
        synchronized (this.server.getState()) {
            // Compares the local picture with the first file the server stores, which matches only
            // if this upload is the one stored.
            assertArrayEquals(Files.readAllBytes(new File(row.url).toPath()),
                    (byte[]) this.server.getState().files.values().iterator().next());
        }
    }

    @Test
    public void doodleDrawnIsSentAsAPicture() throws Exception {
        ChatActivity chat = openChat("10002");
        chat.panelToggle.performClick();
        chat.panelGrid.performItemClick(null, PanelAdapter.DOODLE, PanelAdapter.DOODLE);
        Intent doodleIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, doodleIntent).setup().get();
        View pad = doodle.textView;
        // Draws the pad once into an offscreen bitmap of the pad's size before any touch reaches
        // it.
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        // One stroke from (20,20) to (90,120): down, a move, then up at the move's end point.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 90, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 90, 120, 0));
        doodle.findViewById(R.id.doodle_send).performClick();
        // Pressing send must finish the doodle screen; its result is then handed to the chat like
        // the photo preview's.
        assertTrue(doodle.isFinishing());
        shadowOf(chat).receiveResult(doodleIntent, shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());

        assertTrue(until(pictureIn(chat, 1003, true)));
        assertTrue(until(held(10002L, 1)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doodleSentHoldsTheStrokeOnlyAtItsWrittenSize() throws Exception {
        ChatActivity chat = openChat("10002");
        chat.panelToggle.performClick();
        chat.panelGrid.performItemClick(null, PanelAdapter.DOODLE, PanelAdapter.DOODLE);
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        View pad = doodle.textView;
        pad.draw(new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888)));
        // A level stroke at y 30 from x 8 to x 120.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 8, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 120, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 120, 30, 0));
        doodle.findViewById(R.id.doodle_send).performClick();

        // the written copy is the stroke at an eighth of its size, by the top; the full-size line at y 30 is not sent
        byte[] file = Files.readAllBytes(new File(shadowOf(doodle).getResultIntent().getStringExtra("filePath")).toPath());
        Bitmap sent = BitmapFactory.decodeByteArray(file, 0, file.length);
        // At an eighth, x runs from 1 to 15 and y 30 becomes 3.75, so (12,4) lies on the dark
        // stroke while (12,30) stays light.
        assertTrue(Color.red(sent.getPixel(12, 4)) < 0x80);
        assertTrue(Color.red(sent.getPixel(12, 30)) > 0xC0);
    }

    @Test
    public void ownEmoticonAddedInThePanelIsSent() throws Exception {
        ChatActivity chat = openChat("10002");
        // Opens the emoticon panel; the listener does not use the view, so null is passed.
        chat.emoClickListener.onClick(null);
        ownEmoticons(chat).performItemClick(null, 0, 0); // the adding cell
        pickAndConfirm(chat, photo("smile.png"));
        // Adding through the album pick and preview stores one own emoticon and sends nothing yet.
        assertEquals(1, chat.emoCustomCount);

        // The same first cell now sends the emoticon, and the row reaches status 1003 with a local
        // file.
        ownEmoticons(chat).performItemClick(null, 0, 0);
        assertTrue(until(pictureIn(chat, 1003, true)));
        assertTrue(until(held(10002L, 1)));
        ownEmoticons(chat).performItemClick(null, 0, 0); // the server has it already: not uploaded again
        // A second message is enough here: both name the one stored file.
        assertTrue(until(held(10002L, 2)));
    }

    @Test
    public void pictureFromTheFriendArrivesAndIsDownloaded() throws Exception {
        // Wi-Fi is set before the chat opens; with it the arriving picture is fetched without a
        // tap.
        setWifi();
        ChatActivity chat = openChat("10002");
        byte[] file = bobSendsPicture();
        assertTrue(until(pictureIn(chat, 2003, true)));
        ChatItemHolder row = picture(chat);
        assertFalse(row.isSend);
        assertEquals(View.VISIBLE, row.imageView.getVisibility());
        // The downloaded copy must match the bytes the server handed out.
        assertArrayEquals(file, Files.readAllBytes(new File(row.url).toPath()));
    }

    @Test
    public void pictureOverAMobileNetworkIsFetchedOnlyWhenTapped() throws Exception {
        ChatActivity chat = openChat("10002");
        bobSendsPicture();
        // Without setWifi the row shows status -1 and a url that is not under the storage root.
        assertTrue(until(pictureIn(chat, -1, false)));
        TestSupport.settle();
        // until may return at the first match, so the condition is checked again once work has
        // settled, to show no fetch starts later.
        assertTrue(pictureIn(chat, -1, false).holds());
        // Tapping the bubble starts the fetch, which ends with status 2003 and a local file.
        picture(chat).bubbleView.performClick();
        assertTrue(until(pictureIn(chat, 2003, true)));
    }

    @Test
    public void uploadTheServerRefusesShowsAsFailed() throws Exception {
        // 10099 has no account on the server, so the upload is refused.
        ChatActivity chat = openChat("10099"); // no such account
        sendPhoto(chat, photo("hill.png"));
        assertTrue(until(pictureIn(chat, 1005, true)));
        assertEquals(View.VISIBLE, picture(chat).statusIcon.getVisibility());
        synchronized (this.server.getState()) {
            // A refused upload must leave no file stored on the server.
            assertTrue(this.server.getState().files.isEmpty());
        }
    }

    /** The first page of the own emoticons (the emoticon panel's second tab). */
    private static GridView ownEmoticons(ChatActivity chat) {
        // Flipper child 1 is the own-emoticon tab; its first child holds the pages, and the first
        // of those is the grid.
        return (GridView) ((ViewGroup) ((ViewGroup) chat.emoView.viewFlipper.getChildAt(1)).getChildAt(0)).getChildAt(0);
    }

    private static void setWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one, which the chat reads when a picture
        // arrives.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Bob's picture is on the file server (his upload) and he sends the file message naming it; its bytes. */
    private byte[] bobSendsPicture() throws Exception {
        byte[] file = Files.readAllBytes(photo("bob.png").toPath());
        // Keys the file by "/pic/" plus the hex MD5 of its bytes, the path form held compares
        // against after stripping.
        String path = "/pic/" + HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(file));
        synchronized (this.server.getState()) {
            this.server.getState().files.put(path, file);
        }
        SvcRequestOfflineMsg msg = new SvcRequestOfflineMsg();
        // Sender and lUin are both 10002 and the receiver is the logged-in 10001, so the message
        // lands in the open chat.
        msg.lUin = msg.lFromUin = 10002L;
        msg.lToUin = 10001L;
        msg.vMsg = BuddyTransfileProcessor.makeTransFileMsg("http://127.0.0.1:" + this.server.fileServer() + path,
                file.length, 1);
        UniPacket packet = new UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        // Wrapped as MessageSvc.offlinemsg with the request under "req_offlinemsg", then encoded
        // into the request's buffer.
        packet.put("req_offlinemsg", msg);
        ToServiceMsg req = new ToServiceMsg("mobileqq.kddi.service", "10002", "MessageSvc.offlinemsg");
        req.putWupBuffer(packet.encode());
        // The server handles the request directly and must accept it; the returned bytes let
        // callers compare the downloaded copy.
        assertTrue(this.server.onRequest(req).isSuccess());
        return file;
    }
}
