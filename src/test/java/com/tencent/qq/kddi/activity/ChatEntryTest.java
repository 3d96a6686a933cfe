package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static com.tencent.qq.kddi.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.TestSupport.Condition;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.data.CustomEmotionData;
import com.tencent.qq.kddi.transfile.BuddyTransfileProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatItemHolder;
import unnamed.PanelAdapter;

/**
 * Ways into the one-to-one chat from the program's start (Alice, 10001, logs in; Bob's seeded message
 * arrives): the new-message notification, a recent-chat row; and the photo branches: taken with the
 * camera, a received picture kept as an own emoticon, a photo doodled on from its preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class ChatEntryTest {

    private LocalServer server;

    @Before
    public void seedServer() throws Exception {
        this.server = TestSupport.installServer();
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    private static ChatActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static ChatActivity openChatWithBob() throws Exception {
        TestSupport.login("10001", "alice-pw");
        return open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uin", "10002").putExtra("uin type", 0).putExtra("uin name", "Bob"));
    }

    /** The chat's first row of the item type (-1 text, 1 picture) as the list binds it, or null. */
    private static ChatItemHolder row(ChatActivity chat, int itemType) {
        for (int i = 0; chat.messageAdapter != null && i < chat.messageAdapter.getCount(); i++) {
            ChatItemHolder row = (ChatItemHolder) chat.messageAdapter.getView(i, null, chat.messageList).getTag();
            if (row.itemType == itemType) {
                return row;
            }
        }
        return null;
    }

    /** The chat shows Bob's seeded message (status 0), or a picture on the card with the status (1003 sent, 2003 received). */
    private static Condition shows(final ChatActivity chat, final int status) {
        return new Condition() {
            public boolean holds() {
                ChatItemHolder row = row(chat, status == 0 ? -1 : 1);
                return row != null && (status == 0 ? row.contentText.getText().toString().contains("Are you coming on Saturday?")
                        : row.status == status && row.url.startsWith(AppConstants.SDCARD_ROOT));
            }
        };
    }

    private static File photo(String name) throws Exception {
        File file = new File(name.startsWith("/") ? name : AppConstants.SDCARD_ROOT + "DCIM/" + name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Opens the preview the chat started and hands its answer back after the click on button. */
    private static PhotoPreview preview(ChatActivity chat, int button) {
        Intent previewIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoPreview preview = Robolectric.buildActivity(PhotoPreview.class, previewIntent).setup().get();
        preview.findViewById(button).performClick();
        shadowOf(chat).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        return preview;
    }

    @Test
    public void notificationOfANewMessageOpensTheChatWithTheSender() throws Exception {
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.login("10001", "alice-pw");
        assertEquals(1, shadowOf(manager).size());
        ChatActivity chat = open(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        assertEquals("10002", chat.friendUin);
        assertTrue(until(shows(chat, 0)));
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        final int first = recent.getHeaderViewsCount(); // Bob's row under the ad header
        final Condition badge = new Condition() {
            public boolean holds() {
                return recent.getAdapter() != null && recent.getAdapter().getCount() == first + 1 && recent.getAdapter()
                        .getView(first, null, recent).findViewById(R.id.qq_unread).getVisibility() == View.VISIBLE;
            }
        };
        assertTrue(until(badge));
        recent.performItemClick(recent.getAdapter().getView(first, null, recent), first, recent.getAdapter().getItemId(first));
        ChatActivity chat = open(TestSupport.started(ChatActivity.class));
        assertEquals("10002", chat.friendUin);
        assertTrue(until(shows(chat, 0)));
        assertTrue("badge gone", until(new Condition() {
            public boolean holds() {
                return !badge.holds();
            }
        }));
    }

    @Test
    public void longPressedRecentChatIsRemovedFromTheList() throws Exception {
        TestSupport.login("10001", "alice-pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        final int first = recent.getHeaderViewsCount();
        assertTrue(until(new Condition() {
            public boolean holds() {
                return recent.getAdapter() != null && recent.getAdapter().getCount() == first + 1;
            }
        }));
        recent.getOnItemLongClickListener().onItemLongClick(recent, recent.getAdapter().getView(first, null, recent), first, 0L);
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(2); // a friend's menu: profile, shortcut, remove
        assertTrue("row removed", until(new Condition() {
            public boolean holds() {
                return recent.getAdapter().getCount() == first;
            }
        }));
    }

    @Test
    public void photoTakenWithTheCameraIsFoundWhereTheCameraWroteIt() throws Exception {
        ChatActivity chat = openChatWithBob();
        chat.panelToggle.performClick();
        chat.panelGrid.performItemClick(null, PanelAdapter.CAMERA, PanelAdapter.CAMERA);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // the camera writes its picture where it was told to and hands back no data
        photo(((Uri) camera.getParcelableExtra("output")).getPath());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(PhotoPreview.REQUEST_SHOT_PHOTO, preview(chat, R.id.photo_preview_confirm).requestType);
        assertTrue(until(shows(chat, 1003)));
    }

    @Test
    public void photoTheCameraDidNotWriteIsNotPreviewed() throws Exception {
        ChatActivity chat = openChatWithBob();
        chat.takePhoto();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(chat.getString(2131362452), ShadowToast.getTextOfLatestToast()); // and no preview
    }

    @Test
    public void pictureFromTheFriendIsKeptAsAnOwnEmoticon() throws Exception {
        final ChatActivity chat = openChatWithBob();
        byte[] file = Files.readAllBytes(photo("bob.png").toPath());
        String path = "/pic/" + HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(file));
        synchronized (this.server.getState()) {
            this.server.getState().files.put(path, file); // Bob's upload
        }
        TestSupport.peerSends(this.server, 10002L, 10001L, BuddyTransfileProcessor.makeTransFileMsg(
                "http://127.0.0.1:" + this.server.fileServer() + path, file.length, 1));
        assertTrue(until(new Condition() {
            public boolean holds() {
                return row(chat, 1) != null;
            }
        }));
        row(chat, 1).bubbleView.performClick(); // fetched (not on wifi: on a tap)
        assertTrue(until(shows(chat, 2003)));
        ChatItemHolder received = row(chat, 1);
        received.bubbleView.performClick();
        assertEquals(ChatActivity.VIEW, preview(chat, R.id.photo_preview_confirm).requestType);

        assertEquals(1, chat.emoCustomCount); // as the own-emoticon panel counts them
        List kept = chat.app.getDefaultEntityManagerFactory().createEntityManager().query(CustomEmotionData.class, null, null, null);
        assertEquals(received.url, ((CustomEmotionData) kept.get(0)).emoPath);
    }

    @Test
    public void photoDoodledOnFromItsPreviewIsSent() throws Exception {
        ChatActivity chat = openChatWithBob();
        chat.openImagePicker(ChatActivity.UPLOAD_LOCALPHOTO_REQUEST);
        File hill = photo("hill.png");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(hill)));
        preview(chat, R.id.photo_preview_doodle);

        Intent doodleIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(hill.getPath(), doodleIntent.getStringExtra("photofilepath"));
        final DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, doodleIntent).setup().get();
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
        assertFalse(row(chat, 1).url.equals(hill.getPath())); // the doodle, not the photo
    }
}
