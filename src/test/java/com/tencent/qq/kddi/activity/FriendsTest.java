package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a friend (and the rules that refuse it), moving a friend to another group. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private ServerState state;

    /** What is under way ends while this test's service still runs. */
    @After
    public void finish() throws Exception {
        TestSupport.settle();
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

    @Test
    public void requestToASeededUserIsStoredForThem() throws Exception {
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
        ServerState.FriendRequest request = (ServerState.FriendRequest) state.account(10002).friendRequests.get(Long.valueOf(10003));
        assertNotNull(request);
        assertEquals("Carol from the hiking club", request.message);
        // not friends until Bob accepts
        assertNull(state.groupOf(state.account(10003), 10002));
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
}
