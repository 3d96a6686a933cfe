/*
 * End-to-end tests of the one-to-one chat against a local server. Each test gets a fresh server
 * from the seeded data with external storage mounted, and logs account 10001 in through the login
 * screen. It then reaches ChatActivity through a notification, a recent-chat row, a new intent or
 * a directly built screen, and polls with until for what the screens show. Helpers build chat
 * intents, find recent rows, write test PNGs, drive the photo preview and read message rows
 * through their holders.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static com.tencent.qq.kddi.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import AccostSvc.MsgItem;
import AccostSvc.RichMsg;
import AccostSvc.UserInfo;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.TestSupport.Condition;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.data.CustomEmotionData;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatItemHolder;
import unnamed.PanelAdapter;

/**
 * Ways into the one-to-one chat from the program's start (Alice, 10001, logs in; Bob's seeded message
 * arrives): the new-message notification, a recent-chat row, a second chat intent while a chat is
 * open; messages in a row, stored, shown and counted once; recent rows of a chat without a message
 * and of a greeting; the chat's options (history, profile, background); the photo branches: taken
 * with the camera, a received picture kept as an own emoticon, a photo doodled on from its preview;
 * an own emoticon removed; a voice that did not go out, sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class ChatEntryTest {

    private LocalServer server;

    @Before
    public void seedServer() throws Exception {
        this.server = TestSupport.installServer();
        // Photos and voice files are written under the card root, so storage is reported as
        // mounted before any test writes there.
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    @After
    public void noProxy() {
        // The proxy is a static field, so it is reset after each test; left set, the next test's
        // HTTP would still go to this test's file server.
        HttpCommunicator.proxyAddress = null;
    }

    private static ChatActivity open(Intent intent) {
        // setup takes the chat through create, start, resume and visible, so the returned screen
        // is fully shown.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static Intent chatWith(String uin, String name) {
        // An explicit intent for the peer's uin as a string, uin type 0 and the name the title
        // shows.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uin", uin).putExtra("uin type", 0).putExtra("uin name", name);
    }

    private static ChatActivity openChatWithBob() throws Exception {
        TestSupport.login("10001", "alice-pw");
        return open(chatWith("10002", "Bob"));
    }

    /** The position of the peer's row in the recent chats, or -1. */
    private static int recentRow(ListView recent, String uin) {
        // Rows are cursor items matched on their uin column. Other items are skipped, and a list
        // without an adapter gives -1.
        for (int i = 0; recent.getAdapter() != null && i < recent.getCount(); i++) {
            Object item = recent.getItemAtPosition(i);
            if (item instanceof Cursor && uin.equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("uin")))) {
                return i;
            }
        }
        return -1;
    }

    /** The chat shows Bob's seeded message (status 0), or a picture on the card with the status (1003 sent, 2003 received). */
    private static Condition shows(final ChatActivity chat, final int status) {
        return new Condition() {
            public boolean holds() {
                // Status 0 looks for a text row (type -1) showing the seeded text. Any other
                // status looks for a picture row (type 1) with that status whose file lies under
                // the card root.
                ChatItemHolder row = TestSupport.chatRow(chat, status == 0 ? -1 : 1);
                return row != null && (status == 0 ? row.contentText.getText().toString().contains("Are you coming on Saturday?")
                        : row.status == status && row.url.startsWith(AppConstants.SDCARD_ROOT));
            }
        };
    }

    private static File photo(String name) throws Exception {
        // Absolute names are used as they are; others go under DCIM on the card root, so hill.png
        // becomes SDCARD_ROOT + "DCIM/hill.png".
        File file = new File(name.startsWith("/") ? name : AppConstants.SDCARD_ROOT + "DCIM/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A blank 64x48 PNG; the tests compare paths and bytes, not pixels.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Opens the preview the chat started and hands its answer back after the click on button. */
    private static PhotoPreview preview(ChatActivity chat, int button) {
        // Takes the chat's next started-for-result intent, so this must be called right after the
        // step that opens the preview.
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoPreview preview = Robolectric.buildActivity(PhotoPreview.class, previewIntent).setup().get();
        preview.findViewById(button).performClick();
        // The preview's result code and intent are fed back to the chat as its activity result.
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        return preview;
    }

    @Test
    public void notificationOfANewMessageOpensTheChatWithTheSender() throws Exception {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.login("10001", "alice-pw");
        // Exactly one notification, for the message waiting at login.
        assertEquals(1, shadowOf(manager).size());
        // The chat is built from the intent saved in the notification's pending intent, the one a
        // tap would start.
        ChatActivity chat = open(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals("10002", chat.friendUin);
        assertTrue(until(shows(chat, 0)));
        // Opening the chat marks the peer's message read, so the facade's unread count drops to 0.
        assertEquals(0, chat.app.getMessageFacade().unreadCount);
        assertTrue("notification gone", until(new Condition() {
            public boolean holds() {
                return shadowOf(manager).size() == 0;
            }
        }));
    }

    @Test
    public void recentChatRowOpensTheChatAndItsUnreadBadgeGoes() throws Exception {
        TestSupport.login("10001", "alice-pw");
        // The home screen is built from the HomeActivity intent that login started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        final Condition badge = new Condition() {
            public boolean holds() {
                int bob = recentRow(recent, "10002");
                // The row is rebuilt from the adapter on each check, so the badge reflects the
                // latest data.
                return bob >= 0 && recent.getAdapter().getView(bob, null, recent).findViewById(R.id.qq_unread).getVisibility() == View.VISIBLE;
            }
        };
        assertTrue(until(badge));
        int bob = recentRow(recent, "10002");
        // Simulates a tap with the row's own view, position and id, as ListView passes them to its
        // item-click listener.
        recent.performItemClick(recent.getAdapter().getView(bob, null, recent), bob, recent.getAdapter().getItemId(bob));
        ChatActivity chat = open(TestSupport.started(ChatActivity.class));
        assertEquals("10002", chat.friendUin);
        assertTrue(until(shows(chat, 0)));
        assertTrue("badge gone", until(new Condition() {
            public boolean holds() {
                return !badge.holds();
            }
        }));
    }

    /** How many rows of the chat show the text. */
    private static int rowsShowing(ChatActivity chat, String text) {
        int n = 0;
        for (int i = 0; i < chat.messageAdapter.getCount(); i++) {
            ChatItemHolder row = (ChatItemHolder) chat.messageAdapter.getView(i, null, chat.messageList).getTag();
            n += row.contentText.getText().toString().equals(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void messagesSentInARowAreStoredShownAndCountedOnce() throws Exception {
        TestSupport.login("10001", "alice-pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        final QQMessageFacade facade = home.app.getMessageFacade();
        assertTrue(until(new Condition() {
            public boolean holds() {
                return facade.unreadCount == 2; // Bob's and the troop's waiting messages
            }
        }));
        for (int i = 1; i <= 3; i++) { // the home screen alone is open
            TestSupport.peerSends(this.server, 10003L, 10001L, ("Bring the novel " + i).getBytes("utf-8"));
        }
        // Waits for the 10003 row and at least 5 unread. The settle afterwards gives any repeated
        // delivery time to push the count past 5, which the exact checks below would catch.
        assertTrue(until(new Condition() {
            public boolean holds() {
                return recentRow(recent, "10003") >= 0 && facade.unreadCount >= 5;
            }
        }));
        TestSupport.settle();
        int carol = recentRow(recent, "10003");
        // The badge shows the count for the chat, 3 messages from 10003, while the facade counts
        // all 5: the 2 seeded plus these 3.
        assertEquals("3", ((TextView) recent.getAdapter().getView(carol, null, recent).findViewById(R.id.qq_unread)).getText().toString());
        assertEquals(5, facade.unreadCount);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's title names the sender with the number of her waiting messages.
        assertEquals("Carol (3 messages)", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());

        final ChatActivity chat = open(chatWith("10003", "Carol"));
        for (int i = 4; i <= 6; i++) { // her chat is open
            TestSupport.peerSends(this.server, 10003L, 10001L, ("Bring the novel " + i).getBytes("utf-8"));
        }
        // Waits only for the last text. The settle after it lets any repeated delivery show up
        // before each text is counted.
        assertTrue(until(new Condition() {
            public boolean holds() {
                return rowsShowing(chat, "Bring the novel 6") > 0;
            }
        }));
        TestSupport.settle();
        for (int i = 1; i <= 6; i++) {
            // Each of the six texts appears exactly once, whether it arrived before the chat
            // opened or while it was open.
            assertEquals("Bring the novel " + i, 1, rowsShowing(chat, "Bring the novel " + i));
        }
        assertEquals(2, facade.unreadCount); // hers are read
    }

    @Test
    public void recentListDrawsAChatWithoutMessagesAndAFriendRequest() throws Exception {
        // Seeded into the server before login, so it arrives together with the other waiting
        // messages.
        ServerState.AccostMessage hi = new ServerState.AccostMessage(); // a stranger's greeting
        hi.id = 900;
        hi.from = 10006;
        hi.to = 10001;
        hi.time = ServerState.now();
        hi.type = 5;
        hi.accostType = 1;
        // The body is a rich message holding one item with the UTF-8 text, serialized by
        // toByteArray.
        hi.body = new RichMsg(new ArrayList(Arrays.asList(new MsgItem((byte) 1, "Hello".getBytes("utf-8")))), "", new UserInfo()).toByteArray();
        this.server.getState().addAccost(hi);
        // The recorder has to deliver audio in real time for the voice attempt below.
        TestSupport.realTimeSilence();
        TestSupport.login("10001", "alice-pw");
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chatWith("10003", "Carol")).setup();
        ChatActivity chat = screen.get();
        chat.findViewById(2131558497).performClick(); // to voice input
        // With no time between down and up, no voice goes out, so the 10003 chat has no message at
        // all when the recent list is read.
        chat.sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        chat.sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // too short to send
        TestSupport.settle();
        // The chat goes through its whole lifecycle before the home screen is built, so the recent
        // list is read after the chat has closed.
        screen.pause().stop().destroy();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        assertTrue(until(new Condition() {
            public boolean holds() {
                return recentRow(recent, "10003") >= 0 && recentRow(recent, "9999") >= 0;
            }
        }));
        View carol = recent.getAdapter().getView(recentRow(recent, "10003"), null, recent);
        assertEquals("Carol", ((TextView) carol.findViewById(android.R.id.text1)).getText().toString());
        // A chat with nothing unread keeps its badge INVISIBLE; a GONE badge fails this check.
        assertEquals(View.INVISIBLE, carol.findViewById(R.id.qq_unread).getVisibility());
        // The greeting is listed under the row keyed 9999, not under the sender's uin 10006.
        View request = recent.getAdapter().getView(recentRow(recent, "9999"), null, recent);
        assertEquals("10006 sent you a friend request", ((TextView) request.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void longPressedRecentChatIsRemovedFromTheList() throws Exception {
        TestSupport.login("10001", "alice-pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        assertTrue(until(new Condition() {
            public boolean holds() {
                return recentRow(recent, "10002") >= 0;
            }
        }));
        int bob = recentRow(recent, "10002");
        // Calls the long-click listener directly with the row's view and position; the id passed
        // is 0.
        recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getAdapter().getView(bob, null, recent), bob, 0L);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // a friend's menu: profile, shortcut, remove
        assertTrue("row removed", until(new Condition() {
            public boolean holds() {
                return recentRow(recent, "10002") < 0;
            }
        }));
    }

    @Test
    public void recentChatRowsTouchAreaActsOnItsOwnRow() throws Exception {
        TestSupport.login("10001", "alice-pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        assertTrue(until(new Condition() {
            public boolean holds() {
                return recentRow(recent, "10002") >= 0;
            }
        }));
        // The touch area inside the peer's row; its long click and its click must both act on this
        // row's peer.
        View area = recent.getAdapter().getView(recentRow(recent, "10002"), null, recent).findViewById(R.id.clk);
        area.performLongClick();
        // The long click's dialog is titled with the peer's name.
        assertEquals("Bob", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        area.performClick();
        assertEquals("10002", open(TestSupport.started(ChatActivity.class)).friendUin);
    }

    @Test
    public void photoTakenWithTheCameraIsFoundWhereTheCameraWroteIt() throws Exception {
        ChatActivity chat = openChatWithBob();
        chat.panelToggle.performClick();
        // Picks the camera cell of the panel grid, passing PanelAdapter.CAMERA as both position
        // and id.
        chat.panelGrid.performItemClick(null, PanelAdapter.CAMERA, PanelAdapter.CAMERA);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // the camera writes its picture where it was told to and hands back no data
        photo(((Uri) camera.getParcelableExtra("output")).getPath());
        // RESULT_OK with a null intent, so the chat has to find the picture at the output uri it
        // chose.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The preview opens as a shot photo, and confirming it sends the picture, which then shows
        // with status 1003.
        assertEquals(PhotoPreview.REQUEST_SHOT_PHOTO, preview(chat, R.id.photo_preview_confirm).requestType);
        assertTrue(until(shows(chat, 1003)));
    }

    @Test
    public void photoTheCameraDidNotWriteIsNotPreviewed() throws Exception {
        ChatActivity chat = openChatWithBob();
        chat.takePhoto();
        // No file was written at the output path, so the chat shows a toast with the string
        // checked here.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(chat.getString(2131362452), ShadowToast.getTextOfLatestToast()); // and no preview
    }

    @Test
    public void pictureFromTheFriendIsKeptAsAnOwnEmoticon() throws Exception {
        final ChatActivity chat = openChatWithBob();
        byte[] file = Files.readAllBytes(photo("bob.png").toPath());
        // The upload's path is /pic/ followed by the hex MD5 of the picture bytes.
        String path = "/pic/" + HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(file));
        // The state's maps are written under its lock, as the reads elsewhere in this test do.
        synchronized (this.server.getState()) {
            this.server.getState().files.put(path, file); // Bob's upload
        }
        // The file message points at the local file server's port, so the download reaches this
        // test's server; the byte count goes in with it.
        TestSupport.peerSends(this.server, 10002L, 10001L, BuddyTransfileProcessor.makeTransFileMsg(
                "http://127.0.0.1:" + this.server.fileServer() + path, file.length, 1));
        assertTrue(until(new Condition() {
            public boolean holds() {
                return TestSupport.chatRow(chat, 1) != null;
            }
        }));
        TestSupport.chatRow(chat, 1).bubbleView.performClick(); // fetched (not on wifi: on a tap)
        // Waits until the download has finished and the row's url is a local file.
        assertTrue(until(shows(chat, 2003)));
        ChatItemHolder received = TestSupport.chatRow(chat, 1);
        received.bubbleView.performClick();
        // Clicking the received picture opens the preview in view mode; confirming there is what
        // stores it as an own emoticon.
        assertEquals(ChatActivity.VIEW, preview(chat, R.id.photo_preview_confirm).requestType);

        assertEquals(1, chat.emoCustomCount); // as the own-emoticon panel counts them
        List kept = chat.app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);
        // The first stored emoticon points at the received picture's local file.
        assertEquals(received.url, ((CustomEmotionData) kept.get(0)).emoPath);
    }

    @Test
    public void photoDoodledOnFromItsPreviewIsSent() throws Exception {
        ChatActivity chat = openChatWithBob();
        // Starts the image picker; the test answers it with a file uri, as a gallery app would.
        chat.openImagePicker(ChatActivity.UPLOAD_LOCALPHOTO_REQUEST);
        File hill = photo("hill.png");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(hill)));
        // Clicking doodle in the preview makes the chat start DoodleActivity with the photo's
        // path.
        preview(chat, R.id.photo_preview_doodle);

        Intent doodleIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(hill.getPath(), doodleIntent.getStringExtra("photofilepath"));
        final DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, doodleIntent).setup().get();
        // Draws the view once into an offscreen bitmap of its own size; the test then waits for
        // its photo to be set.
        doodle.picView.draw(new Canvas(Bitmap.createBitmap(doodle.picView.getWidth(), doodle.picView.getHeight(),
                Bitmap.Config.ARGB_8888)));
        assertTrue("photo under the pen", until(new Condition() {
            public boolean holds() {
                return doodle.picView.photo != null;
            }
        }));
        doodle.findViewById(R.id.doodle_send).performClick();
        shadowOf(chat).receiveResult(doodleIntent, shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
        assertTrue(until(shows(chat, 1003)));
        // The sent picture's url differs from the picked photo's path, so the doodled image is
        // what went out.
        assertFalse(TestSupport.chatRow(chat, 1).url.equals(hill.getPath())); // the doodle, not the photo
    }

    @Test
    public void chatIntentForAnotherPeerTurnsTheOpenChatToIt() throws Exception {
        TestSupport.login("10001", "alice-pw");
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chatWith("10002", "Bob")).setup();
        final ChatActivity chat = screen.get();
        assertTrue(until(shows(chat, 0)));
        chat.inputEdit.setText("See you");
        screen.newIntent(chatWith("10002", "Bob")); // the same chat again: kept as it is
        assertEquals("See you", chat.inputEdit.getText().toString());

        screen.newIntent(chatWith("10003", "Carol"));
        // A different peer switches the same activity: its uin, its title and an empty input,
        // after which the old rows go away.
        assertEquals("10003", chat.friendUin);
        assertEquals("Carol", ((TextView) chat.findViewById(2131558548)).getText().toString());
        assertEquals("", chat.inputEdit.getText().toString());
        assertTrue("Bob's messages gone", until(new Condition() {
            public boolean holds() {
                return chat.messageAdapter.getCount() == 0;
            }
        }));
    }

    /** Taps the title bar's options button, then row of the options it shows; the screen that row opens. */
    private static Intent option(ChatActivity chat, int row, Class screen) throws Exception {
        chat.rightView.performClick();
        // The options dialog's content holds the row list as its first child. Row views are built
        // from the adapter and clicked directly.
        ListView rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        rows.getAdapter().getView(row, null, rows).performClick();
        // Each call takes the started intents off the queue up to the wanted screen.
        return TestSupport.started(screen);
    }

    @Test
    public void optionsOpenTheHistoryTheProfileAndTheBackgroundOfTheChat() throws Exception {
        ChatActivity chat = openChatWithBob();
        assertEquals("10002", option(chat, 0, ChatHistory.class).getStringExtra("uin"));
        // The profile comes as a parcelable AllInOne extra; its uin and the friend-profile type
        // are checked.
        ProfileActivity$AllInOne card = option(chat, 1, ProfileActivity.class).getParcelableExtra("AllInOne");
        assertEquals("10002", card.uin);
        assertEquals(ProfileActivity.PA_FRIEND_PROFILE, card.type);
        assertEquals("10002", option(chat, 2, ChatBackgroundSettingActivity.class).getStringExtra("uin"));
    }

    /** The first page of the own emoticons (the emoticon panel's second tab). */
    private static GridView ownEmoticons(ChatActivity chat) {
        // This chain of child indexes follows the panel's layout; if the layout changes, the casts
        // fail.
        return (GridView) ((ViewGroup) ((ViewGroup) chat.emoView.viewFlipper.getChildAt(1)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void ownEmoticonRemovedMovesTheLaterOnesUp() throws Exception {
        ChatActivity chat = openChatWithBob();
        // Opens the emoticon panel by calling its listener directly with no view.
        chat.emoClickListener.onClick(null);
        for (int i = 0; i < 2; i++) {
            ownEmoticons(chat).performItemClick(null, i, i); // the adding cell after the emoticons
            // Each pick answers with a new PNG, smile0 then smile1, and confirming it in the
            // preview adds one own emoticon.
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo("smile" + i + ".png"))));
            preview(chat, R.id.photo_preview_confirm);
        }
        assertEquals(2, chat.emoCustomCount);
        GridView own = ownEmoticons(chat);
        // Keeps the second emoticon's path before the first is removed.
        String second = (String) own.getAdapter().getItem(1);
        // Long-presses position 0 through the listener, which opens that emoticon's menu.
        own.getOnItemLongClickListener().onItemLongClick(own, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // send, delete

        assertEquals(1, chat.emoCustomCount);
        List kept = chat.app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);
        assertEquals(1, kept.size());
        // The kept emoticon takes id 0 and keeps what was the second path, so ids 0 and 1 become a
        // single 0.
        assertEquals(0, ((CustomEmotionData) kept.get(0)).emoId);
        assertEquals(second, ((CustomEmotionData) kept.get(0)).emoPath);
    }

    /** The voice row of the chat in the status (1005 failed, 1003 sent) as the list shows it, or null. */
    private static ChatItemHolder voice(ChatActivity chat, int status) {
        // Only attached children are searched, the rows the list currently lays out, unlike
        // chatRow, which binds every adapter row.
        for (int i = 0; i < chat.messageList.getChildCount(); i++) {
            Object row = chat.messageList.getChildAt(i).getTag();
            if (row instanceof ChatItemHolder && ((ChatItemHolder) row).itemType == 2 && ((ChatItemHolder) row).status == status) {
                return (ChatItemHolder) row;
            }
        }
        return null;
    }

    private static Condition showsVoice(final ChatActivity chat, final int status) {
        return new Condition() {
            public boolean holds() {
                return voice(chat, status) != null;
            }
        };
    }

    /** The bytes of the voice file the server holds for the receiver as a file message (type 2), or null. */
    private byte[] voiceHeldFor(long to) {
        synchronized (this.server.getState()) {
            // Messages waiting for the receiver are looked up by uin, under the state's lock.
            List waiting = (List) this.server.getState().waiting.get(Long.valueOf(to));
            for (int i = 0; waiting != null && i < waiting.size(); i++) {
                byte[] body = ((ServerState.Message) waiting.get(i)).body;
                // A file message starts with FILE_MSG_MARK, then its type (here 2), then a
                // two-byte big-endian URL length, then the URL.
                if (body[0] == BuddyTransfileProcessor.FILE_MSG_MARK && body[1] == 2) {
                    // For example, length bytes 0x01 and 0x2C give 300 bytes of URL, read as UTF-8
                    // from offset 4.
                    String url = new String(body, 4, ((body[2] & 0xFF) << 8) | (body[3] & 0xFF), StandardCharsets.UTF_8);
                    return (byte[]) this.server.getState().files.get(url.replaceAll("^http://[^/]*|\\?.*$", ""));
                }
            }
        }
        return null;
    }

    @Test
    public void voiceThatDidNotGoOutIsShownFailedAndSentAgain() throws Exception {
        TestSupport.realTimeSilence();
        // HTTP goes through the local file server as proxy, so the voice upload lands in the
        // server's files.
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.server.fileServer();
        final ChatActivity chat = openChatWithBob();
        BaseApplication.getContext().suspend(); // no connection while Alice talks
        chat.findViewById(2131558497).performClick(); // to voice input
        chat.sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holds the button down for 1.5 s of wall time while stepping the looper every 20 ms; with
        // realTimeSilence that reads about 24000 bytes of audio.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        chat.sendButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(until(showsVoice(chat, 1005)));
        // A failed voice shows its status icon.
        assertEquals(View.VISIBLE, voice(chat, 1005).statusIcon.getVisibility());

        BaseApplication.getContext().resume();
        // The recorded file's path is kept so its bytes can be compared with what the server
        // receives on the resend.
        String recorded = voice(chat, 1005).url;
        chat.openContextMenu(voice(chat, 1005).bubbleView); // play, delete, resend
        shadowOf(chat).clickMenuItem(2131559293);
        assertTrue(until(showsVoice(chat, 1003)));
        // The file the server holds for 10002 must match the recording byte for byte, so the
        // resend uploaded the same file.
        assertArrayEquals(Files.readAllBytes(new File(recorded).toPath()), voiceHeldFor(10002L));
    }
}
