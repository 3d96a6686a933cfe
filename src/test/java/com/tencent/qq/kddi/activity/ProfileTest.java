/*
 * Robolectric tests that drive the profile card and the screens it starts against a local server
 * installed through TestSupport. Those screens include the editors, the tag and background
 * choosers, the visitor list, the photo preview, the browser and the group join forms. Every test
 * starts from logIn, which installs the server, marks storage mounted, logs account 10001 in and
 * sends HTTP traffic to the server's file port. The helpers open cards with the extra the screen
 * reads, run screens started for a result and hand their answers back, and poll with
 * TestSupport.until because replies arrive later. Assertions check the visible views, the rows
 * stored through EntityManager and the state the local server keeps.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import QQService.TagInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.MsgServer;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.FriendMore;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile jobs from the program's start: Alice (10001) logs in on the login screen, then opens
 * a card the way its callers do (ProfileActivity with the "AllInOne" extra).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The logged-in account's app object; tests reach its EntityManager factory, tag names and
     * message facade through it.
     */
    private QQAppInterface app;
    /**
     * The local server; tests read and change its state, forward requests to it and build URLs
     * from its file server port.
     */
    private LocalServer server;

    @Before
    public void logIn() throws Exception {
        this.server = TestSupport.installServer();
        // Storage reads as mounted in every test, since backgrounds, custom heads and album
        // pictures checked below are files under storage paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        this.app = TestSupport.login("10001", "alice-pw");
        // Downloads and pages go through the local file server on the loopback address; the
        // browser test checks that this prefix reaches the loaded URL.
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.server.fileServer();
    }

    /**
     * Opens a card the way callers do: a ProfileActivity intent carrying the "AllInOne" extra
     * built from the uin and the card kind.
     */
    private ProfileActivity open(String uin, int type) throws Exception {
        // the screens started before (the home screen after the login) are out of the way
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("AllInOne", new ProfileActivity$AllInOne(uin, type));
        // setup drives the card through create, start and resume, so it has issued its first
        // requests before the settle that follows.
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Gives the card's first background work a chance to finish; texts that wait on a server
        // reply are still awaited with awaitText.
        TestSupport.settle();
        return profile;
    }

    /** Runs the screen a card started for a result and hands its answer back to the card. */
    private static Activity runForResult(Activity caller, Class screen, Action action) throws Exception {
        // Each call takes the next pending start-for-result of the caller and consumes it, so an
        // earlier unconsumed start would be picked up instead.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the very intent the caller sent, so it sees the same extras.
        final Activity activity = (Activity) Robolectric.buildActivity(screen, started.intent).setup().get();
        action.run(activity);
        // The action must make the screen finish within the wait, or the test fails here.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        }));
        ShadowActivity shadow = shadowOf(activity);
        // The stored request intent carries the original request code, so the caller's
        // onActivityResult sees the same code, the screen's result code and its data.
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        TestSupport.settle();
        return activity;
    }

    /**
     * Work done on a started screen before it is expected to finish; it may throw so callers can
     * use checked calls.
     */
    interface Action {
        void run(Activity activity) throws Exception;
    }

    /**
     * Reads the card row stored for the uin through a fresh EntityManager and closes it again; the
     * result may be null, as the tag test checks.
     */
    private Card storedCard(String uin) {
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        Card card = (Card) em.find(Card.class, uin);
        em.close();
        return card;
    }

    /** Waits until the view shows the text (the card's answer comes from the server). */
    private static void awaitText(final android.widget.TextView view, final String text) throws Exception {
        // The result of until is ignored; the assertEquals after it fails with the text that is
        // actually shown.
        TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return text.equals(view.getText().toString());
            }
        });
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void friendCardShowsTheirNicknameAndSignature() throws Exception {
        // the friends' signatures come in after the friend list
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                EntityManager em = app.getEntityManagerFactory().createEntityManager();
                FriendMore more = (FriendMore) em.find(FriendMore.class, "10002");
                em.close();
                // The card is opened only once a FriendMore row for 10002 exists, so the signature
                // is already stored when the card reads it.
                return more != null;
            }
        }));
        ProfileActivity card = open("10002", ProfileActivity.PA_FRIEND_PROFILE);
        awaitText(card.nameText, "Bob");
        awaitText(card.signatureText, "Busy.");
    }

    @Test
    public void editedSignatureIsSavedAndShownAgain() throws Exception {
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // On the own card, the pen starts the editor for the signature, which the action checks
        // through the editor's limit.
        mine.signatureEditIcon.performClick();
        runForResult(mine, EditActivity.class, new Action() {
            public void run(Activity a) {
                EditActivity edit = (EditActivity) a;
                assertEquals(EditActivity.LIMIT_QIANMING, edit.limit);
                edit.editText.setText("Back on Monday.");
                // The title's right button confirms, which finishes the editor with the new text
                // as its result.
                edit.rightView.performClick();
            }
        });
        // The new signature must reach the card's view, the local FriendMore row for 10001 and the
        // server's account record.
        assertEquals("Back on Monday.", mine.signatureText.getText().toString());
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        assertEquals("Back on Monday.", ((FriendMore) em.find(FriendMore.class, "10001")).signature);
        em.close();
        assertEquals("Back on Monday.", this.server.getState().account(10001L).signature);
        // a fresh card shows it
        assertEquals("Back on Monday.", open("10001", ProfileActivity.PA_MY_PROFILE).signatureText.getText().toString());
    }

    @Test
    public void editorRefusesTextOverItsLimit() throws Exception {
        // a friend's remark: at most 8 units of three UTF-8 bytes (8 kana, 24 letters)
        ProfileActivity card = open("10002", ProfileActivity.PA_FRIEND_PROFILE);
        card.signatureEditIcon.performClick();
        ShadowActivity.IntentForResult started = shadowOf(card).getNextStartedActivityForResult();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, started.intent).setup().get();
        assertEquals(EditActivity.LIMIT_BEIZHU, edit.limit);
        // Nine kana are nine units against a limit of eight, so the remaining count reads 8 - 9 =
        // -1.
        edit.editText.setText("あいうえおかきくけ");
        assertEquals("-1", edit.countView.getText().toString());
        edit.rightView.performClick();
        // Over the limit, confirming keeps the editor open and only shows the over-limit toast.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(com.tencent.qq.kddi.R.string.edit_over_limit), ShadowToast.getTextOfLatestToast());
        // Eight kana fill the limit exactly, 8 - 8 = 0 left, which is still accepted.
        edit.editText.setText("あいうえおかきく");
        assertEquals("0", edit.countView.getText().toString());
        edit.rightView.performClick();
        assertTrue(edit.isFinishing());
        // The accepted text comes back under the extra "result".
        assertEquals("あいうえおかきく", shadowOf(edit).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void strangerCardOffersLessThanAFriendCard() throws Exception {
        ProfileActivity friend = open("10002", ProfileActivity.PA_FRIEND_PROFILE);
        ProfileActivity stranger = open("10006", ProfileActivity.PA_STRANGER_PROFILE);
        awaitText(stranger.nameText, "Frank");
        // Each grid has one cell per icon of its card kind, so the friend grid and the stranger
        // grid are measured against different arrays.
        assertEquals(friend.friendIcons.length, friend.infoGrid.getAdapter().getCount());
        assertEquals(stranger.strangerIcons.length, stranger.infoGrid.getAdapter().getCount());
        // the pen edits a friend's remark; on a stranger's card it does nothing
        friend.signatureEditIcon.performClick();
        assertEquals(EditActivity.class.getName(),
                shadowOf(friend).getNextStartedActivityForResult().intent.getComponent().getClassName());
        stranger.signatureEditIcon.performClick();
        // Null means the stranger's pen started no screen for a result.
        assertNull(shadowOf(stranger).getNextStartedActivityForResult());
    }

    @Test
    public void chosenTagIsStored() throws Exception {
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // A click on the tag view of the own card starts the tag chooser for a result.
        mine.onItemClick(mine.tagGrid, mine.tagView, 0, 0L);
        runForResult(mine, EditTagActivity.class, new Action() {
            public void run(Activity a) {
                EditTagActivity tags = (EditTagActivity) a;
                // Two tags are already chosen when the chooser opens, so one more click must make
                // three.
                assertEquals(2, tags.selectedTags.size());
                // the first tag of the first page that is not chosen yet
                GridView page = (GridView) tags.workspace.getChildAt(0);
                int pos = 0;
                // Chosen tags are skipped so the click adds a tag rather than removing one; the
                // loop expects the first page to hold an unchosen tag.
                while (EditTagActivity.isContains((TagInfo) page.getAdapter().getItem(pos), tags.selectedTags)) {
                    pos++;
                }
                page.getAdapter().getView(pos, null, page).performClick();
                assertEquals(3, tags.selectedTags.size());
                // The title's right button confirms the choice and finishes the chooser.
                tags.findViewById(com.tencent.qq.kddi.R.id.ivTitleBtnRigt).performClick();
            }
        });
        // The stored card decodes its tags against the app's tag names; three entries show the new
        // tag was saved locally.
        ArrayList stored = storedCard("10001").getTagInfoArray(this.app.tagNames);
        assertEquals(3, stored.size());
    }

    @Test
    public void tagEditorWithoutAStoredCardClosesAndSaves() throws Exception {
        // Any stored own card is removed first, so the chooser runs without one.
        Card card = storedCard("10001");
        if (card != null) {
            EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
            em.remove(card);
            em.close();
        }
        EditTagActivity tags = Robolectric.buildActivity(EditTagActivity.class, new Intent().putExtra("leftViewText", "Profile")).setup().get();
        // Back must still close the chooser when no card is stored.
        tags.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tags.isFinishing());
        // saved at once: the choice goes to the server
        final List<String> sent = new ArrayList<String>();
        // From here on, every request the app sends passes through this recorder before the local
        // server answers it, so the command names can be checked.
        ServerLink.setServer(new MsgServer() {
            public FromServiceMsg onRequest(ToServiceMsg req) {
                sent.add(req.serviceCmd);
                return server.onRequest(req);
            }
        });
        tags = Robolectric.buildActivity(EditTagActivity.class, new Intent().putExtra("leftViewText", "Profile")).setup().get();
        GridView page = (GridView) tags.workspace.getChildAt(0);
        // One tap on the first tag and then confirm; with no stored card, the choice must still go
        // out as a ReqSetCard request.
        page.getAdapter().getView(0, null, page).performClick();
        tags.findViewById(com.tencent.qq.kddi.R.id.ivTitleBtnRigt).performClick();
        TestSupport.settle();
        assertTrue(sent.contains("MCardSvc.ReqSetCard"));
    }

    @Test
    public void chosenBackgroundIsStoredAndShownOnTheCardPicture() throws Exception {
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // background 2 was downloaded before
        ProfileActivity.makeBackgroundDir();
        // The file is named after the hex of the file key for index 2, the name the chooser looks
        // for, so that background counts as downloaded.
        File file = new File(LbsPortraitUtil.TOP_IMAGE_PATH + "background/"
                + HexUtil.bytes2HexStr(ProfileActivity.getFilekeyFromIndex(2)) + ".jpg");
        // A 64-pixel-wide picture is copied in, so the width checked on the card picture proves
        // this file was used.
        Files.copy(newPhoto("bg.png").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        mine.backgroundView.performClick();
        runForResult(mine, MyBackgroundActivity.class, new Action() {
            public void run(Activity a) {
                MyBackgroundActivity backgrounds = (MyBackgroundActivity) a;
                // Cell 2 is chosen and the left button leaves, which returns the choice to the
                // card.
                backgrounds.onItemClick(backgrounds.backgroundGrid, null, 2, 2L);
                backgrounds.leftView.performClick();
            }
        });
        // The stored card keeps a file key; mapping it back to an index must give 2.
        assertEquals(2, ProfileActivity.getIndexFromFilekey(storedCard("10001").vBackground));
        mine.infoGrid.performItemClick(null, 0, 0L); // the card picture
        ShowCardActivity picture = Robolectric.buildActivity(ShowCardActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // 64 is the width of the copied picture, so the card picture shows the chosen background.
        assertEquals(64, ((BitmapDrawable) picture.backgroundView.getDrawable()).getBitmap().getWidth());
        // The card picture repeats the card's signature as its introduction.
        assertEquals(mine.signatureText.getText().toString(), picture.introductionText.getText().toString());
    }

    @Test
    public void profileParametersComeThroughAParcelWhole() {
        // A card for 10002 of kind 2. The fields set below are the last ones in the parcel, so
        // they only come through if every earlier field is read in the order it was written.
        ProfileActivity$AllInOne sent = new ProfileActivity$AllInOne("10002", 2);
        sent.level = 5;
        sent.isVip = true;
        sent.faceUrl = "http://face.example/10002.png";
        sent.location = "Osaka";
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads from the first written value.
        parcel.setDataPosition(0);
        ProfileActivity$AllInOne got = (ProfileActivity$AllInOne) ProfileActivity$AllInOne.CREATOR.createFromParcel(parcel);
        assertEquals(5, got.level);
        assertTrue(got.isVip);
        assertEquals("http://face.example/10002.png", got.faceUrl);
        assertEquals("Osaka", got.location);
    }

    @Test
    public void visitorsOfTheOwnCardAppear() throws Exception {
        final ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // The own card is expected to collect exactly one visitor from the server.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return mine.visitorList.size() == 1;
            }
        }));
        // The visitor section starts the visitor list for a result; the list is built from that
        // intent and then waits for its adapter to fill.
        mine.visitorSection.performClick();
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        final VisitorsActivity visitors = Robolectric.buildActivity(VisitorsActivity.class, started.intent).setup().get();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return visitors.visitorAdapter.getCount() >= 1;
            }
        }));
        // The first visitor in the list is account 10003.
        assertEquals(10003L, ((QQService.UserProfile) visitors.visitorAdapter.getItem(0)).lEctID);
    }

    @Test
    public void voteForAFriendCountsOnceADay() throws Exception {
        ProfileActivity card = open("10002", ProfileActivity.PA_FRIEND_PROFILE);
        awaitText(card.nameText, "Bob");
        // A friend card starts at zero votes.
        assertEquals("0", card.voteCountText.getText().toString());
        card.voteButton.performClick();
        awaitText(card.voteCountText, "1");
        // After a vote, the button stops taking clicks.
        assertFalse(card.voteButton.isClickable());
        // the server keeps it: without the stored copy a new card shows its count, and no second vote today
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        // Removing the stored card makes the next card take its count and vote state from the
        // server alone.
        em.remove(em.find(Card.class, "10002"));
        em.close();
        ProfileActivity again = open("10002", ProfileActivity.PA_FRIEND_PROFILE);
        awaitText(again.voteCountText, "1");
        assertFalse(again.voteButton.isClickable());
    }

    @Test
    public void ownCardListsItsVotersInsteadOfVoting() throws Exception {
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // The own card already has one vote.
        awaitText(mine.voteCountText, "1");
        mine.voteButton.performClick();
        // On the own card the button starts the visitor list, with votersOnly true, instead of
        // voting.
        Intent voters = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(VisitorsActivity.class.getName(), voters.getComponent().getClassName());
        assertTrue(voters.getBooleanExtra("votersOnly", false));
    }

    @Test
    public void newVoteIsPushedAndShownOnceOnTheOwnCard() throws Exception {
        // Bob likes Alice's card, as his client asks (LBSUtil.voteRequest), while she is online
        com.tencent.qphone.base.remote.ToServiceMsg vote = new com.tencent.qphone.base.remote.ToServiceMsg(
                "mobileqq.kddi.service", "10002", "VisitorSvc.ReqVote");
        // Voter and target go in the request's extra data; it is sent straight to the server, not
        // through the app.
        vote.extraData.putLong("selfUin", 10002L);
        vote.extraData.putLong("targetUin", 10001L);
        assertTrue(this.server.onRequest(vote).isSuccess());
        // the push reaches the program's handler: a new vote on the own stored card, and its tip
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                Card card = storedCard("10001");
                // iVoteIncrement counts the votes not yet seen on the own stored card; 1 means the
                // push was handled.
                return card != null && card.iVoteIncrement == 1;
            }
        }));
        // The tip arrives as the last message under 9996, type 0.
        assertEquals("Bob liked your profile.", this.app.getMessageFacade().getLastMessage("9996", 0).msg);
        // the own card shows it as +1, after its strip of voters was asked for
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // A count of 2 is the earlier vote plus the pushed one.
        awaitText(mine.voteCountText, "2");
        // Settles first, so the increment view is read after the card has handled the voter strip
        // reply.
        TestSupport.settle();
        assertEquals(android.view.View.VISIBLE, mine.voteIncrementText.getVisibility());
        assertEquals("+1", mine.voteIncrementText.getText().toString());
        // seen once: the next opening shows no new votes
        ProfileActivity again = open("10001", ProfileActivity.PA_MY_PROFILE);
        awaitText(again.voteCountText, "2");
        TestSupport.settle();
        // The second card hides the increment, so showing it once on the first card cleared it.
        assertEquals(android.view.View.GONE, again.voteIncrementText.getVisibility());
    }

    /** Chooses "from the gallery" in the menu the card just showed. */
    private static void chooseFromGallery() {
        // Takes the latest popup the card showed and calls its listener directly with the menu
        // item of that id.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2131559279));
    }

    /** A new picture file of the app (64 x 48). */
    private static File newPhoto(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(photo);
        // Compressed as a real PNG so decoders read a width of 64, the value later checks use to
        // recognize this picture.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return photo;
    }

    /** The gallery the card opened (for requestCode) answers the photo, which the preview confirms. */
    private static void choosePhoto(ProfileActivity card, int requestCode, File photo) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        // The card must ask through GET_CONTENT with the request code of this flow, since that
        // code chooses the branch its result handler takes.
        assertEquals("android.intent.action.GET_CONTENT", pick.intent.getAction());
        assertEquals(requestCode, pick.requestCode);
        // The gallery answers RESULT_OK with a file Uri of the picture.
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The preview is confirmed and its answer handed back to the card, which then goes on with
        // the chosen picture.
        runForResult(card, PhotoPreview.class, new Action() {
            public void run(Activity preview) {
                preview.findViewById(com.tencent.qq.kddi.R.id.photo_preview_confirm).performClick();
            }
        });
    }

    /** What the server keeps in one of its maps under key. */
    private Object kept(Object map, Object key) {
        // Reads under the server state's monitor, the same lock the tests hold when they change
        // that state.
        synchronized (this.server.getState()) {
            return ((java.util.Map) map).get(key);
        }
    }

    @Test
    public void portraitChosenOnTheOwnCardIsUploadedAndShown() throws Exception {
        final ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        mine.findViewById(2131558479).performClick(); // the pen on the portrait
        chooseFromGallery();
        File photo = newPhoto("face.png");
        choosePhoto(mine, ProfileActivity.UPLOAD_LOCALPHOTO_REQUEST_FOR_PORTRAIT, photo);
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // The upload is done once the portraits map has an entry for 10001; that value is
                // the key of the file under /portrait/.
                return kept(server.getState().portraits, 10001L) != null;
            }
        }));
        byte[] sent = Files.readAllBytes(photo.toPath());
        // The bytes the server keeps must equal the picture's bytes exactly.
        assertArrayEquals(sent, (byte[]) kept(this.server.getState().files, "/portrait/" + kept(this.server.getState().portraits, 10001L)));
        // the new head comes back: kept with the heads and shown on the card
        final File head = new File(AppConstants.PATH_CUSTOM_HEAD + "10001.png");
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Both the head file and the avatar must be ready; a width of 64 shows the avatar
                // is the new picture.
                return head.length() > 0 && ((BitmapDrawable) mine.avatarView.getDrawable()).getBitmap().getWidth() == 64;
            }
        }));
        // The head kept on storage is byte for byte the uploaded picture.
        assertArrayEquals(sent, Files.readAllBytes(head.toPath()));
    }

    @Test
    public void albumPhotoIsUploadedAndTheCardListsIt() throws Exception {
        final ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // Cell 1 of the own info grid adds to the album; a real view for that cell is built so the
        // click carries one.
        mine.infoGrid.performItemClick(mine.infoGrid.getAdapter().getView(1, null, mine.infoGrid), 1, 1L); // add to the album
        chooseFromGallery();
        File photo = newPhoto("hill.png");
        choosePhoto(mine, PhotoPreview.REQUEST_ALBUM_LOCAL, photo);
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Waits until the stored card counts one album picture and the card's own key list
                // also holds one key.
                return storedCard("10001").getPicCountInAlbum() == 1 && mine.fileKeys.size() == 1;
            }
        }));
        // With one picture, the joined hex key string is just that picture's key.
        String key = storedCard("10001").getStrJoinHexAlbumFileKey();
        assertEquals(key, mine.fileKeys.get(0));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), (byte[]) kept(this.server.getState().files, "/portrait/" + key));
        // it is no portrait; the grid fetches it back
        assertNull(kept(this.server.getState().portraits, 10001L));
        // The grid's download lands in the 120 scale folder, named after the key.
        final File shown = new File(LbsPortraitUtil.TOP_IMAGE_PATH + LbsPortraitUtil.IMG_SCALE_120 + "/" + key + ".jpg");
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return shown.length() > 0;
            }
        }));
    }

    @Test
    public void emptyPictureIsRefusedBeforeThePreview() throws Exception {
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        mine.findViewById(2131558479).performClick();
        chooseFromGallery();
        ShadowActivity.IntentForResult pick = shadowOf(mine).getNextStartedActivityForResult();
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.png");
        // The chosen picture is a file of zero bytes.
        empty.createNewFile();
        shadowOf(mine).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        // No preview starts for it; a toast with the refusal text shows instead.
        assertNull(shadowOf(mine).getNextStartedActivityForResult());
        assertEquals(mine.getString(2131362452), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsSpaceOpensInTheBrowserOnThisMachine() throws Exception {
        ProfileActivity card = open("10002", ProfileActivity.PA_FRIEND_PROFILE);
        card.infoGrid.performItemClick(null, 2, 2L); // the space
        Intent intent = shadowOf(card).getNextStartedActivity();
        QQBrowserActivity browser = Robolectric.buildActivity(QQBrowserActivity.class, intent).setup().get();
        String url = shadowOf(browser.webView).getLastLoadedUrl();
        // The page must come from the local file server's forward page with the friend's uin,
        // followed by a sid whose value is not checked.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + this.server.fileServer() + "/forward.jsp?bid=802&B_UID=10002&sid="));
    }

    // ------------------------------------------------------------------
    // the card of a group (kind 4 for a group the account is in, 9 for one it is not in)

    private static android.widget.TextView text(Activity card, int id) {
        // Looks the view up by id on the card and casts it to a TextView.
        return (android.widget.TextView) card.findViewById(id);
    }

    /** The card the group's chat opens from its menu ("info"). */
    private ProfileActivity groupCardFromItsChat(String code) throws Exception {
        // Opens the group chat with uin type 1 and picks its info item; the card the chat started
        // is then built from that intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uin", code).putExtra("uin type", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.onMenuItemSelected(0, new RoboMenuItem(2131559283));
        ProfileActivity card = Robolectric.buildActivity(ProfileActivity.class, TestSupport.started(ProfileActivity.class)).setup().get();
        // A card reached from the group's own chat has the member kind.
        assertEquals(ProfileActivity.PA_TROOP_PROFILE, card.profileParams.type);
        return card;
    }

    /** The card a group search for the number opens (a tap on its result row). */
    private ProfileActivity searchedGroupCard(String code) throws Exception {
        final AddFriendActivity search = Robolectric.buildActivity(AddFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class).putExtra("btroop", true)).setup().get();
        ((EditText) search.findViewById(2131558431)).setText(code);
        search.findViewById(2131558430).performClick();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return search.resultList.getAdapter() != null;
            }
        }));
        // A tap on the first result row starts the group's card.
        search.onItemClick(search.resultList, search.resultList.getAdapter().getView(0, null, search.resultList), 0, 0L);
        return Robolectric.buildActivity(ProfileActivity.class, TestSupport.started(ProfileActivity.class)).setup().get();
    }

    /** A tap on the group of a card of a group not joined: the add screens it opens, up to the request form. */
    private static AddFriendLogicActivity askToJoin(ProfileActivity card) throws Exception {
        // The group area of a card for a group the account is not in starts the add flow.
        card.findViewById(2131558734).performClick();
        return Robolectric.buildActivity(AddFriendLogicActivity.class, TestSupport.started(AddFriendLogicActivity.class)).setup().get();
    }

    @Test
    @Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
    public void cardOfAGroupFromTheGroupListShowsWhatTheServerAnswers() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        // The contact list is the child activity registered under "0".
        final ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Waits for exactly one group in the list.
                return contact.getTroopListAdapter() != null && contact.getTroopListAdapter().getCount() == 1;
            }
        }));
        contact.selectTab(1, false);
        contact.getTroopListAdapter().getView(0, null, contact.troopListView).findViewById(com.tencent.qq.kddi.R.id.troop_face).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // view group info
        ProfileActivity card = Robolectric.buildActivity(ProfileActivity.class, TestSupport.started(ProfileActivity.class)).setup().get();
        assertEquals(ProfileActivity.PA_TROOP_PROFILE, card.profileParams.type);
        assertEquals("Hiking Club", card.nameText.getText().toString());
        // The number line is the label string, a colon and the group number 40001.
        assertEquals(card.getString(2131361941) + ": 40001", text(card, 2131558884).getText().toString());
        // The introduction comes from the server's answer, so it is awaited.
        awaitText(text(card, 2131558887), "Walks every other weekend.");
        // Alice owns it: its main button manages it, and it opens the group's chat
        assertEquals(card.getString(2131362461), text(card, 2131558890).getText().toString());
        card.findViewById(2131558890).performClick();
        // The chat starts with uin 40001 and uin type 1, the same extras groupCardFromItsChat
        // uses.
        Intent chat = TestSupport.started(ChatActivity.class);
        assertEquals("40001", chat.getStringExtra("uin"));
        assertEquals(1, chat.getIntExtra("uin type", -1));
    }

    @Test
    public void groupReceiveSettingIsSentKeptAndShownAgain() throws Exception {
        ProfileActivity card = groupCardFromItsChat("40001");
        CompoundButton receive = (CompoundButton) card.findViewById(2131558888);
        // The switch starts checked: the group's messages are received.
        assertTrue(receive.isChecked());
        card.findViewById(2131558889).performClick(); // the settings button: receive no more
        assertFalse(receive.isChecked());
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // The server keys filters as account|code, here 10001 with group code 30001, and
                // holds 1 after receiving was switched off.
                return Byte.valueOf((byte) 1).equals(kept(server.getState().troopFilters, "10001|30001"));
            }
        }));
        // Locally the setting sits in the account's preferences under "10001" + "40001" =
        // "1000140001"; reading 0 and not the default 1 proves the key was written.
        assertEquals(0L, card.getSharedPreferences("10001", 0).getLong("10001" + "40001", 1L));
        ProfileActivity again = groupCardFromItsChat("40001");
        CompoundButton shown = (CompoundButton) again.findViewById(2131558888);
        // A new card reads the kept setting and shows the switch unchecked.
        assertFalse(shown.isChecked());
        shown.performClick(); // receive again
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Switching back on sets the server's filter to 0.
                return Byte.valueOf((byte) 0).equals(kept(server.getState().troopFilters, "10001|30001"));
            }
        }));
        again.findViewById(2131558655).performClick(); // the title's right button: back
        assertTrue(again.isFinishing());
    }

    @Test
    public void askingToJoinFromTheCardOfAGroupNotJoinedWaitsOnTheServer() throws Exception {
        ProfileActivity card = searchedGroupCard("40002");
        // A searched group the account is not in opens with the not-member kind.
        assertEquals(ProfileActivity.PA_TROOP_NOT_MEMBER, card.profileParams.type);
        assertEquals("Chess Circle", text(card, 2131558883).getText().toString());
        assertEquals("Openings on Tuesdays.", text(card, 2131558887).getText().toString());
        askToJoin(card);
        final AddFriendVerifyActivity form = Robolectric.buildActivity(AddFriendVerifyActivity.class,
                TestSupport.started(AddFriendVerifyActivity.class)).setup().get();
        // The typed answer is the text the server must keep as the join request.
        form.answerInput.setText("Alice, I play on weekends");
        form.footerButton.performClick();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return form.isFinishing();
            }
        }));
        // The server keeps the request under the account number but does not add the account as a
        // member.
        assertEquals("Alice, I play on weekends", kept(this.server.getState().troopByUinOrCode(40002L).joinRequests, 10001L));
        assertFalse(this.server.getState().troopByUinOrCode(40002L).members.containsKey(10001L));
    }

    @Test
    public void groupThatTakesNoNewMembersIsRefusedBeforeAnyRequest() throws Exception {
        synchronized (this.server.getState()) {
            // Changed under the state lock, the same monitor kept uses for reads.
            this.server.getState().troopByUinOrCode(40002L).option = 3;
        }
        AddFriendLogicActivity logic = askToJoin(searchedGroupCard("40002"));
        // The refusal shows as a dialog with its message, and no request form is started.
        assertTrue(logic.alertDialog.isShowing());
        assertEquals(logic.getString(2131362401), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(TestSupport.started(AddFriendVerifyActivity.class));
    }

    @Test
    public void groupJoinedAtOnceBecomesTheAccountsAndItsCardTheMembersCard() throws Exception {
        synchronized (this.server.getState()) {
            // With option 1 the request leads straight to membership.
            this.server.getState().troopByUinOrCode(40002L).option = 1;
        }
        askToJoin(searchedGroupCard("40002"));
        AddFriendVerifyActivity form = Robolectric.buildActivity(AddFriendVerifyActivity.class,
                TestSupport.started(AddFriendVerifyActivity.class)).setup().get();
        // Sent without typing an answer.
        form.footerButton.performClick();
        // the server's notice makes it the account's: stored with the server's data
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                EntityManager em = app.getEntityManagerFactory().createEntityManager();
                com.tencent.qq.kddi.data.TroopInfo troop = (com.tencent.qq.kddi.data.TroopInfo) em.find(com.tencent.qq.kddi.data.TroopInfo.class, "40002");
                em.close();
                // The stored group must carry the server's name and its code 30002, which differs
                // from its number 40002.
                return troop != null && "Chess Circle".equals(troop.troopname) && "30002".equals(troop.troopcode);
            }
        }));
        ProfileActivity card = searchedGroupCard("40002");
        // Searching again now opens the member kind of card.
        assertEquals(ProfileActivity.PA_TROOP_PROFILE, card.profileParams.type);
        assertEquals("Openings on Tuesdays.", text(card, 2131558887).getText().toString());
    }
}
