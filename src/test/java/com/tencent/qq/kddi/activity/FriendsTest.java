package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import AccostSvc.RichMsg;

import com.qq.taf.jce.JceInputStream;
import com.tencent.lbsapi.QLBSService;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.QQEntityManagerFactory;
import com.tencent.qq.kddi.persistence.EntityManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a friend (and the rules that refuse it), the request in the receiver's system messages, moving a friend to another group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class FriendsTest {

    private ServerState state;

    /** What is under way ends while this test's service still runs. */
    @After
    public void finish() throws Exception {
        TestSupport.settle();
        QLBSService.clearDeviceLocation();
    }

    @Before
    public void serve() throws Exception {
        state = TestSupport.installServer().getState();
    }

    /** Logs in and waits until the account's friends are stored. */
    private static QQAppInterface loginWithFriends(String uin, String password) throws Exception {
        final QQAppInterface app = TestSupport.login(uin, password);
        assertTrue("friends stored", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                EntityManager em = app.getEntityManagerFactory().createEntityManager();
                java.util.List list = em.query(Friends.class, "groupid>=?", new String[] { "0" }, null);
                em.close();
                return list != null && !list.isEmpty();
            }
        }));
        return app;
    }

    /** AddFriendLogicActivity as AddFriendActivity opens it for a user found. */
    private static AddFriendLogicActivity addUser(String uin, String nick) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendLogicActivity.class)
                .putExtra("uin", uin).putExtra("nickname", nick).putExtra("type", 0);
        return Robolectric.buildActivity(AddFriendLogicActivity.class, intent).setup().get();
    }

    /** The message the screen's alert shows once it is up, within 10 s. */
    private static String alertOf(final AddFriendLogicActivity logic) throws Exception {
        assertTrue("alert", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return logic.alertDialog.isShowing();
            }
        }));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    /** Carol asks Bob to be her friend, from the add screens; the request waits for him. */
    private static void carolAsksBob() throws Exception {
        loginWithFriends("10003", "carol-pw");
        addUser("10002", "Bob");
        Intent verify = TestSupport.started(AddFriendVerifyActivity.class);
        assertNotNull("verify screen", verify);

        final AddFriendVerifyActivity form = Robolectric.buildActivity(AddFriendVerifyActivity.class, verify).setup().get();
        form.answerInput.setText("Carol from the hiking club");
        form.footerButton.performClick();
        assertTrue("sent", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return form.isFinishing();
            }
        }));
    }

    @Test
    public void requestToASeededUserIsStoredForThem() throws Exception {
        carolAsksBob();
        ServerState.FriendRequest request = (ServerState.FriendRequest) state.account(10002).friendRequests.get(Long.valueOf(10003));
        assertNotNull(request);
        assertEquals("Carol from the hiking club", request.message);
        // not friends until Bob accepts
        assertNull(state.groupOf(state.account(10003), 10002));
    }

    /** Bob logs in after Carol asked: her request is in his system messages, opened from his recent chats. */
    @Test
    public void requestReachesTheReceiversSystemMessages() throws Exception {
        carolAsksBob();
        TestSupport.login("10002", "bob-pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        final int[] row = { -1 };
        assertTrue("system messages listed", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                for (int i = 0; i < recent.getCount(); i++) {
                    Object item = recent.getItemAtPosition(i);
                    if (item instanceof Cursor && "9998".equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("uin")))) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        }));
        recent.performItemClick(recent.getAdapter().getView(row[0], null, recent), row[0], 0);
        SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class,
                TestSupport.started(SystemMsgActivity.class)).setup().get();
        assertEquals(1, list.adapter.getCount());
        Cursor request = (Cursor) list.adapter.getItem(0);
        assertEquals("Carol from the hiking club", request.getString(request.getColumnIndex("msg")));
    }

    @Test
    public void addingOneselfIsRefused() throws Exception {
        TestSupport.login("10001", "alice-pw");
        assertEquals(RuntimeEnvironment.getApplication().getString(2131362396), alertOf(addUser("10001", "Alice")));
    }

    @Test
    public void addingAFriendAlreadyIsRefused() throws Exception {
        loginWithFriends("10001", "alice-pw");
        assertEquals(RuntimeEnvironment.getApplication().getString(2131362397), alertOf(addUser("10002", "Bob")));
    }

    @Test
    public void userWhoLetsNobodyAddIsNotAsked() throws Exception {
        TestSupport.login("10001", "alice-pw");
        TestSupport.started(HomeActivity.class);
        AddFriendLogicActivity logic = addUser("10007", "Gina");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_friend_refused), alertOf(logic));
        assertNull(shadowOf(logic).getNextStartedActivity());
        assertTrue(state.account(10007).friendRequests.isEmpty());
    }

    @Test
    public void friendMovedToAnotherGroupStaysThereAfterRestart() throws Exception {
        loginWithFriends("10001", "alice-pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveToGroupActivity.class)
                .putExtra("friendUin", "10002").putExtra("mgid", (byte) 0);
        final MoveToGroupActivity move = Robolectric.buildActivity(MoveToGroupActivity.class, intent).setup().get();
        ListView groups = (ListView) move.findViewById(2131558777);
        assertEquals(2, groups.getAdapter().getCount());
        groups.performItemClick(null, 1, 1);
        move.emptyView.performClick();
        assertTrue("moved", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return move.isFinishing();
            }
        }));
        assertEquals(1, state.groupOf(state.account(10001), 10002).id);

        QQAppInterface.factoryMap.clear();
        EntityManager em = new QQEntityManagerFactory("10001").createEntityManager();
        assertEquals(1, ((Friends) em.find(Friends.class, "10002")).groupid);
        em.close();
    }

    /** The screen's next started activity: a profile, with the uin and kind of its "AllInOne". */
    private static void assertOpensProfile(android.app.Activity screen, String uin, int kind) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity$AllInOne info = (ProfileActivity$AllInOne) next.getParcelableExtra("AllInOne");
        assertEquals(uin, info.uin);
        assertEquals(kind, info.type);
    }

    @Test
    public void peopleYouMayKnowComePageByPageAndOpenTheirProfile() throws Exception {
        // twelve more friends of Bob: with Erin, 13 people Alice may know (pages of 10)
        ServerState.FriendGroup bobs = (ServerState.FriendGroup) state.account(10002).groups.get(0);
        for (long uin = 20001; uin <= 20012; uin++) {
            ServerState.Account other = new ServerState.Account();
            other.uin = uin;
            other.nick = "P" + uin;
            state.accounts.put(Long.valueOf(uin), other);
            bobs.friends.add(Long.valueOf(uin));
        }
        loginWithFriends("10001", "alice-pw");
        final MayKnowManActivity screen = Robolectric.buildActivity(MayKnowManActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MayKnowManActivity.class)).setup().get();
        assertTrue("first page", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return screen.adapter.getCount() == 10;
            }
        }));
        ListView list = screen.friendListView;
        assertEquals(1, list.getFooterViewsCount());
        list.performItemClick(screen.loadMoreFooter, 10, 0);
        assertTrue("second page", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return screen.adapter.getCount() == 13;
            }
        }));
        assertEquals("no third page", 0, list.getFooterViewsCount());
        // each has one friend in common with Alice (Bob): the lowest uin first
        android.view.View row = screen.adapter.getView(0, null, list);
        assertEquals("Erin", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        shadowOf(screen).clearNextStartedActivities();
        list.performItemClick(row, 0, 0);
        assertOpensProfile(screen, "10005", ProfileActivity.PA_STRANGER_PROFILE);
    }

    /** SayHiActivity as a stranger's profile opens it. */
    private static SayHiActivity sayHiTo(String uin, String nick) {
        ProfileActivity$AllInOne info = new ProfileActivity$AllInOne(uin, ProfileActivity.PA_STRANGER_PROFILE);
        info.nickname = nick;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SayHiActivity.class).putExtra("AllInOne", info);
        return Robolectric.buildActivity(SayHiActivity.class, intent).setup().get();
    }

    /** The texts of the accost messages waiting on the server for the uin. */
    private java.util.List<String> greetingsFor(long uin) throws Exception {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        java.util.List waiting = (java.util.List) state.waitingAccost.get(Long.valueOf(uin));
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            RichMsg rich = new RichMsg();
            rich.readFrom(new JceInputStream(((ServerState.AccostMessage) waiting.get(i)).body));
            texts.add(new String(rich.VecMsg.get(0).MsgContent, "utf-8"));
        }
        return texts;
    }

    @Test
    public void greetingReachesTheOtherAccount() throws Exception {
        TestSupport.login("10001", "alice-pw");
        final SayHiActivity hi = sayHiTo("10006", "Frank");
        hi.messageInput.setText("Hi Frank, we met at the station.");
        hi.sendButton.performClick();
        assertTrue("sent", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !state.waitingAccost.isEmpty();
            }
        }));
        assertTrue(hi.isFinishing());
        assertEquals(java.util.Arrays.asList("Hi Frank, we met at the station."), greetingsFor(10006));
        assertEquals(10001, ((ServerState.AccostMessage) ((java.util.List) state.waitingAccost.get(Long.valueOf(10006))).get(0)).from);
    }

    @Test
    public void greetingIsCutAtSixtyAndNothingIsSentEmpty() throws Exception {
        TestSupport.login("10001", "alice-pw");
        SayHiActivity hi = sayHiTo("10006", "Frank");
        String seventy = "0123456789012345678901234567890123456789012345678901234567890123456789";
        hi.messageInput.setText(seventy);
        assertEquals(seventy.substring(0, 60), hi.messageInput.getText().toString());
        assertEquals("0", hi.sendButton.getText().toString());

        hi.messageInput.setText("   ");
        assertFalse(hi.sendButton.isEnabled());
        hi.sendButton.performClick();
        TestSupport.settle();
        assertFalse(hi.isFinishing());
        assertTrue(greetingsFor(10006).isEmpty());
    }

    @Test
    public void peopleNearTheDeviceNearestFirstOpenTheirProfile() throws Exception {
        QLBSService.setDeviceLocation(35681236, 139767125);
        loginWithFriends("10001", "alice-pw");
        NearPeopleActivity near = Robolectric.buildActivity(NearPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearPeopleActivity.class)).setup().get();
        final ListView list = (ListView) near.findViewById(R.id.near_people_list);
        assertTrue("people", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return list.getAdapter().getCount() > 0;
            }
        }));
        // Erin in Shibuya, Bob in Shinjuku; Frank in Osaka is too far
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Long.valueOf(10005), list.getAdapter().getItem(0));
        assertEquals(Long.valueOf(10002), list.getAdapter().getItem(1));
        shadowOf(near).clearNextStartedActivities();
        list.performItemClick(null, 1, 10002);
        assertOpensProfile(near, "10002", ProfileActivity.PA_FRIEND_PROFILE);
    }

    @Test
    public void withoutALocationNobodyIsAsked() throws Exception {
        TestSupport.login("10001", "alice-pw");
        NearPeopleActivity near = Robolectric.buildActivity(NearPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearPeopleActivity.class)).setup().get();
        final android.widget.TextView status = (android.widget.TextView) near.findViewById(R.id.near_people_status);
        final String failed = near.getString(R.string.qq_locate_failed);
        assertTrue("failed", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return failed.equals(status.getText().toString());
            }
        }));
        TestSupport.settle();
        assertEquals(0, ((ListView) near.findViewById(R.id.near_people_list)).getAdapter().getCount());
    }
}
