package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import QQService.TagInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.data.FriendMore;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile jobs from the program's start: Alice (10001) logs in on the login screen, then opens
 * a card the way its callers do (ProfileActivity with the "AllInOne" extra).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private QQAppInterface app;
    private LocalServer server;

    @Before
    public void logIn() throws Exception {
        this.server = TestSupport.installServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        this.app = TestSupport.login("10001", "alice-pw");
    }

    private ProfileActivity open(String uin, int type) throws Exception {
        // the screens started before (the home screen after the login) are out of the way
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("AllInOne", new ProfileActivity$AllInOne(uin, type));
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestSupport.settle();
        return profile;
    }

    /** Runs the screen a card started for a result and hands its answer back to the card. */
    private static Activity runForResult(Activity caller, Class screen, Action action) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        final Activity activity = (Activity) Robolectric.buildActivity(screen, started.intent).setup().get();
        action.run(activity);
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return activity.isFinishing();
            }
        }));
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        TestSupport.settle();
        return activity;
    }

    interface Action {
        void run(Activity activity) throws Exception;
    }

    private Card storedCard(String uin) {
        EntityManager em = this.app.getEntityManagerFactory().createEntityManager();
        Card card = (Card) em.find(Card.class, uin);
        em.close();
        return card;
    }

    /** Waits until the view shows the text (the card's answer comes from the server). */
    private static void awaitText(final android.widget.TextView view, final String text) throws Exception {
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
        mine.signatureEditIcon.performClick();
        runForResult(mine, EditActivity.class, new Action() {
            public void run(Activity a) {
                EditActivity edit = (EditActivity) a;
                assertEquals(EditActivity.LIMIT_QIANMING, edit.limit);
                edit.editText.setText("Back on Monday.");
                edit.rightView.performClick();
            }
        });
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
        edit.editText.setText("あいうえおかきくけ");
        assertEquals("-1", edit.countView.getText().toString());
        edit.rightView.performClick();
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(com.tencent.qq.kddi.R.string.edit_over_limit), ShadowToast.getTextOfLatestToast());
        edit.editText.setText("あいうえおかきく");
        assertEquals("0", edit.countView.getText().toString());
        edit.rightView.performClick();
        assertTrue(edit.isFinishing());
        assertEquals("あいうえおかきく", shadowOf(edit).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void strangerCardOffersLessThanAFriendCard() throws Exception {
        ProfileActivity friend = open("10002", ProfileActivity.PA_FRIEND_PROFILE);
        ProfileActivity stranger = open("10006", ProfileActivity.PA_STRANGER_PROFILE);
        awaitText(stranger.nameText, "Frank");
        assertEquals(friend.friendIcons.length, friend.infoGrid.getAdapter().getCount());
        assertEquals(stranger.strangerIcons.length, stranger.infoGrid.getAdapter().getCount());
        // the pen edits a friend's remark; on a stranger's card it does nothing
        friend.signatureEditIcon.performClick();
        assertEquals(EditActivity.class.getName(),
                shadowOf(friend).getNextStartedActivityForResult().intent.getComponent().getClassName());
        stranger.signatureEditIcon.performClick();
        assertNull(shadowOf(stranger).getNextStartedActivityForResult());
    }

    @Test
    public void chosenTagIsStored() throws Exception {
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        mine.onItemClick(mine.tagGrid, mine.tagView, 0, 0L);
        runForResult(mine, EditTagActivity.class, new Action() {
            public void run(Activity a) {
                EditTagActivity tags = (EditTagActivity) a;
                assertEquals(2, tags.selectedTags.size());
                // the first tag of the first page that is not chosen yet
                GridView page = (GridView) tags.workspace.getChildAt(0);
                int pos = 0;
                while (EditTagActivity.isContains((TagInfo) page.getAdapter().getItem(pos), tags.selectedTags)) {
                    pos++;
                }
                page.getAdapter().getView(pos, null, page).performClick();
                assertEquals(3, tags.selectedTags.size());
                tags.findViewById(com.tencent.qq.kddi.R.id.ivTitleBtnRigt).performClick();
            }
        });
        ArrayList stored = storedCard("10001").getTagInfoArray(this.app.tagNames);
        assertEquals(3, stored.size());
    }

    @Test
    public void chosenBackgroundIsStored() throws Exception {
        ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        // background 2 was downloaded before
        ProfileActivity.makeBackgroundDir();
        File file = new File(LbsPortraitUtil.TOP_IMAGE_PATH + "background/"
                + HexUtil.bytes2HexStr(ProfileActivity.getFilekeyFromIndex(2)) + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        mine.backgroundView.performClick();
        runForResult(mine, MyBackgroundActivity.class, new Action() {
            public void run(Activity a) {
                MyBackgroundActivity backgrounds = (MyBackgroundActivity) a;
                backgrounds.onItemClick(backgrounds.backgroundGrid, null, 2, 2L);
                backgrounds.leftView.performClick();
            }
        });
        assertEquals(2, ProfileActivity.getIndexFromFilekey(storedCard("10001").vBackground));
    }

    @Test
    public void visitorsOfTheOwnCardAppear() throws Exception {
        final ProfileActivity mine = open("10001", ProfileActivity.PA_MY_PROFILE);
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return mine.visitorList.size() == 1;
            }
        }));
        mine.visitorSection.performClick();
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        final VisitorsActivity visitors = Robolectric.buildActivity(VisitorsActivity.class, started.intent).setup().get();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return visitors.visitorAdapter.getCount() >= 1;
            }
        }));
        assertEquals(10003L, ((QQService.UserProfile) visitors.visitorAdapter.getItem(0)).lEctID);
    }
}
