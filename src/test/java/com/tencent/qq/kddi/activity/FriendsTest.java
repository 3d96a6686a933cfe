/*
 * Tests finding users and troops by number, adding friends and joining troops, under Robolectric
 * against an in-process server installed before each test. A test logs an account in through
 * TestSupport and drives AddFriendActivity's search, the logic screen its result opens and the
 * verify form. It then checks the alerts and toasts shown as well as what ServerState recorded.
 * Each next screen is built from the intent TestSupport.started returns for its class, so the
 * order of clicks decides which screen is tested. Further tests cover system messages, moving a
 * friend between groups with a reload from the store, pages of people one may know, greetings to
 * an offline account and people near the device.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.QQEntityManagerFactory;
import com.tencent.qq.kddi.data.TroopSelfInfo;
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
import org.robolectric.shadows.ShadowToast;

/** Finding a user or a troop by number, adding a friend or joining a troop (the questions, and the rules that refuse it), the request in the receiver's system messages, moving a friend to another group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class FriendsTest {

    // The server state for the current test, read and changed directly: tests seed accounts and
    // troops before logging in and inspect requests, groups and members afterwards.
    private ServerState state;

    /** What is under way ends while this test's service still runs. */
    @After
    public void finish() throws Exception {
        TestSupport.settle();
        // The device location is static, so a test that sets one would otherwise have later tests
        // located.
        QLBSService.clearDeviceLocation();
    }

    @Before
    public void serve() throws Exception {
        // A new server per test, so friend requests, join requests and group moves never carry
        // over.
        state = TestSupport.installServer().getState();
    }

    /** Logs in and waits until the account's friends are stored. */
    private static QQAppInterface loginWithFriends(String uin, String password) throws Exception {
        final QQAppInterface app = TestSupport.login(uin, password);
        assertTrue("friends stored", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // A new entity manager is opened and closed on every poll, so each check reads the
                // store afresh and leaves nothing open.
                EntityManager em = app.getEntityManagerFactory().createEntityManager();
                // Any Friends row with groupid at least 0 counts as the friends list having been
                // stored.
                java.util.List list = em.query(Friends.class, "groupid>=?", new String[] { "0" }, null);
                em.close();
                return list != null && !list.isEmpty();
            }
        }));
        return app;
    }

    /** AddFriendActivity (a user search, or with "btroop" a troop search) as the plugin list opens it. */
    private static Intent addScreen(boolean troop) {
        // false opens a user search, true a troop search; tests that skip the plugin list open the
        // screen straight from this intent.
        return new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class).putExtra("btroop", troop);
    }

    /** The search screen of the intent after searching the number: its result shows or its alert is up. */
    private static AddFriendActivity search(Intent intent, String number) throws Exception {
        final AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(2131558431)).setText(number);
        screen.findViewById(2131558430).performClick();
        // The wait ends on either outcome, so callers must tell which one came: a result adapter,
        // or the alert used for refusals and numbers not found.
        assertTrue("answered", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return screen.resultList.getAdapter() != null || screen.alertDialog.isShowing();
            }
        }));
        return screen;
    }

    /** The result row's add (or join) button: the AddFriendLogicActivity it opens. */
    private static AddFriendLogicActivity addFound(AddFriendActivity screen) throws Exception {
        View row = screen.resultList.getAdapter().getView(0, null, screen.resultList);
        // Row 0 is bound fresh; troop mode has its join button under a different view id from the
        // user add button.
        row.findViewById(screen.isTroopMode ? 2131558734 : 2131558438).performClick();
        // The logic screen is built from the intent the button's click started.
        return Robolectric.buildActivity(AddFriendLogicActivity.class, TestSupport.started(AddFriendLogicActivity.class)).setup().get();
    }

    /** The user uin found and added from the search screen. */
    private static AddFriendLogicActivity addUser(String uin) throws Exception {
        return addFound(search(addScreen(false), uin));
    }

    /** The message the screen's alert shows once it is up, within 10 s. */
    private static String alertOf(final AddFriendLogicActivity logic) throws Exception {
        assertTrue("alert", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return logic.alertDialog.isShowing();
            }
        }));
        // The message is read from the latest alert shown, which is the logic screen's own as long
        // as no other alert opened in between.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(alert).getMessage().toString();
    }

    /** Carol asks Bob to be her friend, from the add screens; the request waits for him. */
    private static void carolAsksBob() throws Exception {
        // 10003's friends must be stored first, since the logic screen decides from them whether a
        // request is needed.
        loginWithFriends("10003", "carol-pw");
        addUser("10002");
        Intent verify = TestSupport.started(AddFriendVerifyActivity.class);
        // A request needs the verify form; its absence would mean the logic screen refused or
        // added without asking.
        assertNotNull("verify screen", verify);

        final AddFriendVerifyActivity form = Robolectric.buildActivity(AddFriendVerifyActivity.class, verify).setup().get();
        form.answerInput.setText("Carol from the hiking club");
        form.footerButton.performClick();
        // The form finishing is taken as the request having been sent.
        assertTrue("sent", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return form.isFinishing();
            }
        }));
    }

    @Test
    public void requestToASeededUserIsStoredForThem() throws Exception {
        carolAsksBob();
        // The request is stored on the receiver's account, keyed by the sender's uin, with the
        // form's text as its message.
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
        // Logging in as the receiver starts the home screen; the activity under id "0" in its
        // activity manager holds the recent chats list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        final ListView recent = ((ContactActivity) home.getLocalActivityManager().getActivity("0")).recentListView;
        // A one-element array lets the anonymous condition record the row it found.
        final int[] row = { -1 };
        assertTrue("system messages listed", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                for (int i = 0; i < recent.getCount(); i++) {
                    Object item = recent.getItemAtPosition(i);
                    // The system messages row is found by its uin column value; if several rows
                    // match, the last one is kept.
                    if (item instanceof Cursor && "9998".equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("uin")))) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        }));
        // The click passes a freshly bound view with the row's position, and SystemMsgActivity is
        // taken from what it started.
        recent.performItemClick(recent.getAdapter().getView(row[0], null, recent), row[0], 0);
        SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class,
                TestSupport.started(SystemMsgActivity.class)).setup().get();
        // Exactly one entry, whose msg column holds the text the sender typed on the verify form.
        assertEquals(1, list.adapter.getCount());
        Cursor request = (Cursor) list.adapter.getItem(0);
        assertEquals("Carol from the hiking club", request.getString(request.getColumnIndex("msg")));
    }

    @Test
    public void addingOneselfIsRefused() throws Exception {
        TestSupport.login("10001", "alice-pw");
        // Searching one's own number and pressing add ends in an alert on the logic screen, with
        // text from a string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(2131362396), alertOf(addUser("10001")));
    }

    @Test
    public void addingAFriendAlreadyIsRefused() throws Exception {
        loginWithFriends("10001", "alice-pw");
        // loginWithFriends waits for the stored friends list, since the refusal depends on 10002
        // already being among 10001's friends.
        assertEquals(RuntimeEnvironment.getApplication().getString(2131362397), alertOf(addUser("10002")));
    }

    @Test
    public void userWhoLetsNobodyAddIsNotAsked() throws Exception {
        TestSupport.login("10001", "alice-pw");
        TestSupport.started(HomeActivity.class);
        AddFriendLogicActivity logic = addUser("10007");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_friend_refused), alertOf(logic));
        // The logic screen starts nothing after its alert, and no request is stored on 10007's
        // account.
        assertNull(shadowOf(logic).getNextStartedActivity());
        assertTrue(state.account(10007).friendRequests.isEmpty());
    }

    /** The search screen the home screen's plugin row with this tag opens. */
    private static Intent plugin(String tag) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestSupport.started(HomeActivity.class)).setup().get();
        ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        // Walks the first tab's plugin adapter and clicks every row whose item map has this tag;
        // the search screen the click started is returned.
        for (int i = 0; i < contact.lebaAdapter.getCount(); i++) {
            java.util.Map item = (java.util.Map) contact.lebaAdapter.getItem(i);
            if (item != null && tag.equals(item.get("tag"))) {
                contact.lebaListView.performItemClick(contact.lebaAdapter.getView(i, null, contact.lebaListView), i, i);
            }
        }
        return TestSupport.started(AddFriendActivity.class);
    }

    /** The AddFriendVerifyActivity started last, up. */
    private static AddFriendVerifyActivity verifyScreen() throws Exception {
        return Robolectric.buildActivity(AddFriendVerifyActivity.class, TestSupport.started(AddFriendVerifyActivity.class)).setup().get();
    }

    /** Presses the form's send button; true once the form closed (false: a toast kept it). */
    private static boolean send(final AddFriendVerifyActivity form) throws Exception {
        // The toast count is taken before the click, so only a toast shown after it ends the wait.
        final int toasts = ShadowToast.shownToastCount();
        form.footerButton.performClick();
        // Returns true only when the form finished; a new toast without finishing, or neither
        // within until's time, gives false.
        return TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return form.isFinishing() || ShadowToast.shownToastCount() > toasts;
            }
        }) && form.isFinishing();
    }

    /** Alice finds Frank by his number: his profile opens from the result; he lets anyone add him, so they are friends at once. */
    @Test
    public void userFoundByNumberOpensTheProfileOrIsAdded() throws Exception {
        loginWithFriends("10001", "alice-pw");
        AddFriendActivity screen = search(plugin("add_qq_friends"), "10006");
        View row = screen.resultList.getAdapter().getView(0, null, screen.resultList);
        // The result row shows the found user's nick.
        assertEquals("Frank", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // Clears what the search started, so the next started activity is the profile the row
        // click opens.
        shadowOf(screen).clearNextStartedActivities();
        screen.resultList.performItemClick(row, 0, 0);
        assertOpensProfile(screen, "10006", ProfileActivity.PA_STRANGER_PROFILE);

        // For a user who lets anyone add, the alert reports a new friendship, and the server
        // already has 10006 in group 0 of 10001.
        assertEquals(screen.getString(R.string.become_friend_of, "Frank"), alertOf(addFound(screen)));
        assertEquals(0, state.groupOf(state.account(10001), 10006).id);
    }

    @Test
    public void numbersNobodyHasAreNotFound() throws Exception {
        TestSupport.login("10001", "alice-pw");
        // Three refusals, each shown in the search screen's own alert: a four-digit number, a user
        // number no account has and a troop number no troop has.
        AddFriendActivity tooShort = search(addScreen(false), "1234");
        assertEquals(tooShort.getString(2131362919), shadowOf(tooShort.alertDialog).getMessage().toString());
        AddFriendActivity user = search(addScreen(false), "99999");
        assertEquals(user.getString(R.string.add_friend_not_found), shadowOf(user.alertDialog).getMessage().toString());
        AddFriendActivity troop = search(addScreen(true), "49999");
        assertEquals(troop.getString(2131362404), shadowOf(troop.alertDialog).getMessage().toString());
    }

    /** Dora finds the hiking club by its number: its profile opens from the result; joining asks the owner. */
    @Test
    public void troopFoundByNumberOpensItsProfileOrAsksToJoin() throws Exception {
        TestSupport.login("10004", "dora-pw");
        AddFriendActivity screen = search(plugin("add_qq_group"), "40001");
        View row = screen.resultList.getAdapter().getView(0, null, screen.resultList);
        // Troop rows show the name under a different view id from user rows.
        assertEquals("Hiking Club", ((TextView) row.findViewById(2131558401)).getText().toString());
        shadowOf(screen).clearNextStartedActivities();
        screen.resultList.performItemClick(row, 0, 0);
        assertOpensProfile(screen, "40001", ProfileActivity.PA_TROOP_NOT_MEMBER);

        addFound(screen);
        AddFriendVerifyActivity form = verifyScreen();
        form.answerInput.setText("Alice's mother");
        // A troop that needs approval takes the join as a request: the form finishes and a toast
        // says it was sent.
        assertTrue(send(form));
        assertEquals(form.getString(R.string.add_friend_join_request_sent), ShadowToast.getTextOfLatestToast());
        // The answer is stored under the troop's join requests, keyed by the asker's uin, and the
        // asker is not yet a member.
        assertEquals("Alice's mother", state.troopByUinOrCode(40001).joinRequests.get(Long.valueOf(10004)));
        assertFalse(state.troopByUinOrCode(40001).members.containsKey(Long.valueOf(10004)));
    }

    @Test
    public void troopAnyoneMayJoinTakesTheAccountAtOnceAndNotTwice() throws Exception {
        // With the troop's option set to 1, the join below is taken at once: the toast reports
        // joining and the server lists 10004 as a member.
        state.troopByUinOrCode(40001).option = 1;
        final QQAppInterface app = TestSupport.login("10004", "dora-pw");
        addFound(search(addScreen(true), "40001"));
        assertTrue(send(verifyScreen()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_friend_joined), ShadowToast.getTextOfLatestToast());
        assertTrue(state.troopByUinOrCode(40001).members.containsKey(Long.valueOf(10004)));
        // the troop's message makes it the account's: a second join is refused on the phone
        assertTrue("troop stored", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                EntityManager em = app.getEntityManagerFactory().createEntityManager();
                Object self = em.find(TroopSelfInfo.class, "40001");
                em.close();
                return self != null;
            }
        }));
        // The second attempt stops at the logic screen's alert once the phone has stored the
        // troop's self info.
        AddFriendLogicActivity again = addFound(search(addScreen(true), "40001"));
        assertEquals(again.getString(2131362400), alertOf(again));
    }

    @Test
    public void troopNobodyMayJoinIsNotAsked() throws Exception {
        // With option 3 the logic screen refuses with an alert instead of opening the join form.
        state.troopByUinOrCode(40001).option = 3;
        TestSupport.login("10004", "dora-pw");
        AddFriendLogicActivity logic = addFound(search(addScreen(true), "40001"));
        assertEquals(logic.getString(2131362401), alertOf(logic));
        // the screen stays (it closes only to open the join form)
        assertFalse(logic.isFinishing());
    }

    /** Erin asks who adds her a question: Carol's answer goes with the request; a wrong one is refused. */
    @Test
    public void questionIsAnsweredAndAWrongAnswerRefused() throws Exception {
        TestSupport.login("10003", "carol-pw");
        addUser("10005");
        AddFriendVerifyActivity form = verifyScreen();
        // The form shows the receiver's question from the seed, prefixed with Question:.
        assertEquals("Question:Which club are you in?", ((TextView) form.findViewById(2131558443)).getText().toString());
        form.answerInput.setText("Chess");
        // A wrong answer keeps the form open with a toast, and nothing is stored on the server.
        assertFalse(send(form));
        assertEquals(form.getString(2131362702), ShadowToast.getTextOfLatestToast());
        assertTrue(state.account(10005).friendRequests.isEmpty());

        form.answerInput.setText("Hiking");
        assertTrue(send(form));
        ServerState.FriendRequest request = (ServerState.FriendRequest) state.account(10005).friendRequests.get(Long.valueOf(10003));
        // The stored message joins question and answer on two lines: Question:Which club are you
        // in? then Answer:Hiking.
        assertEquals("Question:Which club are you in?\nAnswer:Hiking", request.message);
    }

    @Test
    public void everyQuestionWantsItsAnswer() throws Exception {
        ServerState.Account frank = state.account(10006);
        // The add setting and the two questions with their answers are changed in the server state
        // before login, so the form is built from them.
        frank.addSetting = 4;
        frank.questions.addAll(java.util.Arrays.asList("Your town?", "Your team?"));
        frank.answers.addAll(java.util.Arrays.asList("Kobe", "Tigers"));
        TestSupport.login("10003", "carol-pw");
        addUser("10006");
        AddFriendVerifyActivity form = verifyScreen();
        android.view.ViewGroup questions = (android.view.ViewGroup) form.findViewById(2131558447);
        // With two questions the second label reads Question 2, and child 4 of the container stays
        // GONE.
        assertEquals("Question 2:Your team?", ((TextView) questions.getChildAt(2)).getText().toString());
        assertEquals(View.GONE, questions.getChildAt(4).getVisibility());
        ((EditText) form.answerInputs.get(0)).setText("Kobe");
        // One answer out of two is not enough: a toast, and no request is stored.
        assertFalse(send(form));
        assertEquals(form.getString(2131362426), ShadowToast.getTextOfLatestToast());
        assertTrue(frank.friendRequests.isEmpty());

        ((EditText) form.answerInputs.get(1)).setText("Tigers");
        assertTrue(send(form));
        ServerState.FriendRequest request = (ServerState.FriendRequest) frank.friendRequests.get(Long.valueOf(10003));
        // With several questions the stored text numbers them without a space, Question1 and
        // Question2, each followed by its answer on the next line.
        assertEquals("Question1:Your town?\nAnswer:Kobe\nQuestion2:Your team?\nAnswer:Tigers", request.message);
    }

    @Test
    public void friendMovedToAnotherGroupStaysThereAfterRestart() throws Exception {
        loginWithFriends("10001", "alice-pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveToGroupActivity.class)
                .putExtra("friendUin", "10002").putExtra("mgid", (byte) 0);
        final MoveToGroupActivity move = Robolectric.buildActivity(MoveToGroupActivity.class, intent).setup().get();
        ListView groups = (ListView) move.findViewById(2131558777);
        // Two groups are listed; row 1 is picked, and the click on the screen's emptyView sends
        // the move.
        assertEquals(2, groups.getAdapter().getCount());
        groups.performItemClick(null, 1, 1);
        move.emptyView.performClick();
        assertTrue("moved", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return move.isFinishing();
            }
        }));
        // The server now has 10002 in group 1 of 10001's groups.
        assertEquals(1, state.groupOf(state.account(10001), 10002).id);

        // Clearing the factory map drops the cached factories, and a new factory for 10001 reads
        // the store afresh, so the new group must have been written to it.
        QQAppInterface.factoryMap.clear();
        EntityManager em = new QQEntityManagerFactory("10001").createEntityManager();
        assertEquals(1, ((Friends) em.find(Friends.class, "10002")).groupid);
        em.close();
    }

    /** The screen's next started activity: a profile, with the uin and kind of its "AllInOne". */
    private static void assertOpensProfile(android.app.Activity screen, String uin, int kind) {
        // Pops the next started activity; it must be ProfileActivity with an AllInOne parcelable
        // carrying the expected uin and profile kind.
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
            // Each added account has only a uin and a nick; being in 10002's first group gives
            // each of them 10002 in common with 10001.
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
        // While more people can come, the list carries the load more footer; clicking it at
        // position 10 asks for the next page.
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
        // Row 0 is the seeded 10005, whose uin is the lowest.
        assertEquals("Erin", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        shadowOf(screen).clearNextStartedActivities();
        list.performItemClick(row, 0, 0);
        assertOpensProfile(screen, "10005", ProfileActivity.PA_STRANGER_PROFILE);
    }

    /** SayHiActivity as a stranger's profile opens it. */
    private static SayHiActivity sayHiTo(String uin, String nick) {
        // The parcelable is built as a stranger's profile would build it, with the nickname set,
        // and SayHiActivity is started from it.
        ProfileActivity$AllInOne info = new ProfileActivity$AllInOne(uin, ProfileActivity.PA_STRANGER_PROFILE);
        info.nickname = nick;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SayHiActivity.class).putExtra("AllInOne", info);
        return Robolectric.buildActivity(SayHiActivity.class, intent).setup().get();
    }

    /** The texts of the accost messages waiting on the server for the uin. */
    private java.util.List<String> greetingsFor(long uin) throws Exception {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        // No waiting entry for the uin gives an empty list, which the test of empty greetings
        // checks for.
        java.util.List waiting = (java.util.List) state.waitingAccost.get(Long.valueOf(uin));
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            RichMsg rich = new RichMsg();
            // Each waiting accost body is decoded into a RichMsg, and only its first element's
            // content is read, as UTF-8.
            rich.readFrom(new JceInputStream(((ServerState.AccostMessage) waiting.get(i)).body));
            texts.add(new String(rich.VecMsg.get(0).MsgContent, "utf-8"));
        }
        return texts;
    }

    /** Frank is offline when Alice greets him: the greeting waits and is in his greetings list once he logs in. */
    @Test
    public void greetingReachesTheOfflineAccountsGreetingsWhenItLogsIn() throws Exception {
        TestSupport.login("10001", "alice-pw");
        final SayHiActivity hi = sayHiTo("10006", "Frank");
        hi.messageInput.setText("Hi Frank, we met at the station.");
        hi.sendButton.performClick();
        assertTrue("sent", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return !state.waitingAccost.isEmpty();
            }
        }));
        // The screen finishes once the greeting is sent.
        assertTrue(hi.isFinishing());
        assertEquals(java.util.Arrays.asList("Hi Frank, we met at the station."), greetingsFor(10006));
        // The waiting greeting records 10001 as its sender.
        assertEquals(10001, ((ServerState.AccostMessage) ((java.util.List) state.waitingAccost.get(Long.valueOf(10006))).get(0)).from);

        final QQAppInterface frank = TestSupport.login("10006", "frank-pw");
        assertTrue("greeting stored", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                try {
                    // The greeting is expected in the message table named for 9999 with type 1001;
                    // the query throws until that table exists, which counts as not yet.
                    Cursor c = frank.getDatabase().rawQuery("select * from " + MessageRecord.getTableName("9999", 1001), null);
                    int n = c.getCount();
                    c.close();
                    return n == 1;
                } catch (RuntimeException e) {
                    return false; // no greetings table yet
                }
            }
        }));
        // Built with no intent, the hello list shows the greetings of the account logged in last.
        HelloListActivity hellos = Robolectric.buildActivity(HelloListActivity.class).setup().get();
        ListView list = (ListView) hellos.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hi Frank, we met at the station.", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void greetingIsCutAtSixtyAndNothingIsSentEmpty() throws Exception {
        TestSupport.login("10001", "alice-pw");
        SayHiActivity hi = sayHiTo("10006", "Frank");
        String seventy = "0123456789012345678901234567890123456789012345678901234567890123456789";
        hi.messageInput.setText(seventy);
        // Of the 70 characters set, the input keeps only the first 60.
        assertEquals(seventy.substring(0, 60), hi.messageInput.getText().toString());
        // At the 60 character limit the send button's text reads 0.
        assertEquals("0", hi.sendButton.getText().toString());

        hi.messageInput.setText("   ");
        // Input of spaces only leaves send disabled; clicking it anyway neither finishes the
        // screen nor sends anything.
        assertFalse(hi.sendButton.isEnabled());
        hi.sendButton.performClick();
        TestSupport.settle();
        assertFalse(hi.isFinishing());
        assertTrue(greetingsFor(10006).isEmpty());
    }

    @Test
    public void peopleNearTheDeviceNearestFirstOpenTheirProfile() throws Exception {
        // The device's position in millionths of a degree; who counts as near is decided from it.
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
        // Items are uins as Long, nearest first.
        assertEquals(Long.valueOf(10005), list.getAdapter().getItem(0));
        assertEquals(Long.valueOf(10002), list.getAdapter().getItem(1));
        shadowOf(near).clearNextStartedActivities();
        // Clicking position 1, with id 10002, opens a profile of the friend kind.
        list.performItemClick(null, 1, 10002);
        assertOpensProfile(near, "10002", ProfileActivity.PA_FRIEND_PROFILE);
    }

    @Test
    public void withoutALocationNobodyIsAsked() throws Exception {
        // No device location is set, since finish cleared any earlier one, so locating fails.
        TestSupport.login("10001", "alice-pw");
        NearPeopleActivity near = Robolectric.buildActivity(NearPeopleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearPeopleActivity.class)).setup().get();
        final android.widget.TextView status = (android.widget.TextView) near.findViewById(R.id.near_people_status);
        final String failed = near.getString(R.string.qq_locate_failed);
        assertTrue("failed", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // The wait ends when the status text shows the locate failed string.
                return failed.equals(status.getText().toString());
            }
        }));
        TestSupport.settle();
        // After pending work has run, the list is still empty: no people were asked for without a
        // location.
        assertEquals(0, ((ListView) near.findViewById(R.id.near_people_list)).getAdapter().getCount());
    }
}
