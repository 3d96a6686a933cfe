/*
 * Exercises the notice and list screens against a fresh local server. Messages and accost messages
 * are added to the server's state and announced with a PushNotify push. The test then polls the
 * account's database until the stored rows appear, and only after that opens the screen that lists
 * them. Other tests cover the local friend search over stored friends and a forced logout,
 * following the intents each screen starts and building the next screen from them.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.FriendDetail;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.widget.CustomAlertDialog;

import AccostSvc.MsgItem;
import AccostSvc.RichMsg;
import AccostSvc.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Message lists and notices: broadcasts, greetings, the local friend search, a forced logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class NoticesTest {

    private LocalServer server;
    // The server's own state object, captured once; tests hold its lock whenever they change it.
    private ServerState state;

    /** What is under way ends while this test's service still runs. */
    @After
    public void finish() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void serve() throws Exception {
        // Clears the static home screen left by an earlier test;
        // forcedLogoutWithoutHomeStaysOnTheNotice relies on there being no home screen instance.
        HomeActivity.instance = null;
        server = TestSupport.installServer();
        state = server.getState();
    }

    /** How many rows the query over the account's database gives; 0 while its table is missing. */
    private static int count(QQAppInterface app, String sql) {
        // Any RuntimeException, such as one from a table that does not exist yet, counts as 0, so
        // polling can start before the account's tables are created.
        try {
            Cursor c = app.getDatabase().rawQuery(sql, null);
            int n = c.getCount();
            c.close();
            return n;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The next screen of this class started, within 10 s. */
    private static Intent started(Class screen) throws Exception {
        // TestSupport.started yields null when nothing started, and the assert turns that into a
        // failure naming the screen.
        Intent found = TestSupport.started(screen);
        assertNotNull(screen.getSimpleName() + " started", found);
        return found;
    }

    private void awaitOnline() throws Exception {
        assertTrue("online", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // The server marks an account as online by putting its uin in the online map.
                return state.online.containsKey(Long.valueOf(10001));
            }
        }));
    }

    /** Once the account is online, the server holds the message for it and tells it (as for any new message). */
    private void receive(Object message) throws Exception {
        // Waits first so the push goes out while the account is online.
        awaitOnline();
        synchronized (state) {
            // Plain messages and accost messages go to separate stores; any other object fails the
            // cast.
            if (message instanceof ServerState.Message) {
                state.addMessage((ServerState.Message) message);
            } else {
                state.addAccost((ServerState.AccostMessage) message);
            }
        }
        // The push has no body, so the client must fetch the held message itself.
        FromServiceMsg notify = new FromServiceMsg("10001", "MessageSvc.PushNotify");
        notify.setMsgSuccess();
        ServerLink.push(notify);
    }

    // Depth-first search that returns the first ListView, used to reach the items of a dialog
    // whose list is not exposed.
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void receivedBroadcastIsListedAndDeleted() throws Exception {
        ServerState.Message m = new ServerState.Message();
        // The broadcast is stored from sender 10000 as type 9; seq and time make it a distinct
        // message.
        m.from = 10000;
        m.to = 10001;
        m.time = ServerState.now();
        m.seq = (short) 900;
        m.type = 9;
        m.body = ServerState.utf8("Maintenance tonight at 2am.");
        final QQAppInterface app = TestSupport.login("10001", "alice-pw");
        receive(m);
        // This query over messages from 10000 decides first when the broadcast has been stored and
        // later whether the delete removed it.
        final String sql = MessageRecord.getSqlStatment("10000", 0);
        assertTrue("broadcast stored", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return count(app, sql) > 0;
            }
        }));
        // Remaining work is settled before the screen loads its cursor.
        TestSupport.settle();

        QQBroadcastActivity list = Robolectric.buildActivity(QQBroadcastActivity.class).setup().get();
        // only the broadcast: Bob's waiting message is not one
        assertEquals(1, list.adapter.getCount());
        Cursor row = (Cursor) list.adapter.getItem(0);
        assertEquals("Maintenance tonight at 2am.", row.getString(row.getColumnIndex("msg")));

        // The right button opens an options dialog; after its first item is clicked, both the
        // adapter and the table are expected to be empty.
        list.rightButton.performClick();
        CustomAlertDialog options = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        ListView items = listIn(options.getWindow().getDecorView());
        items.getAdapter().getView(0, null, items).performClick();
        TestSupport.settle();
        assertEquals(0, list.adapter.getCount());
        assertEquals(0, count(app, sql));
    }

    /** Frank's accost message to Alice: a greeting (accost type 1) or a stranger's message (0). */
    private static ServerState.AccostMessage accost(long id, int accostType, String text) throws Exception {
        // The rich message holds a single item of type 1 with the UTF-8 text, plus an empty string
        // and an empty UserInfo, and its serialized bytes become the body.
        ArrayList items = new ArrayList();
        items.add(new MsgItem((byte) 1, text.getBytes("utf-8")));
        ServerState.AccostMessage hi = new ServerState.AccostMessage();
        hi.id = id;
        hi.from = 10006;
        hi.to = 10001;
        hi.time = ServerState.now();
        // id keeps repeated accosts distinct, and accostType comes from the argument.
        hi.type = 5;
        hi.accostType = accostType;
        hi.body = new RichMsg(items, "", new UserInfo()).toByteArray();
        return hi;
    }

    @Test
    public void greetingOpensTheSendersProfile() throws Exception {
        final QQAppInterface app = TestSupport.login("10001", "alice-pw");
        receive(accost(900, 1, "Hello from Osaka"));
        // Greetings are read from the table for 9999 with type 1001, whoever the sender is.
        final String sql = "select * from " + MessageRecord.getTableName("9999", 1001);
        assertTrue("greeting stored", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return count(app, sql) == 1;
            }
        }));

        HelloListActivity hellos = Robolectric.buildActivity(HelloListActivity.class).setup().get();
        ListView list = (ListView) hellos.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hello from Osaka", ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString());
        // The click goes to the row's user info area, not to the row itself, and that is what
        // starts the profile.
        row.findViewById(R.id.user_info).performClick();
        Intent profile = started(ProfileActivity.class);
        ProfileActivity$AllInOne who = (ProfileActivity$AllInOne) profile.getExtras().get("AllInOne");
        assertEquals("10006", who.uin);
        // a stranger without a card: the stranger's profile form
        assertEquals(7, who.type);
    }

    /** Each push starts a fetch (a second one when it comes during one) before the DelMsgV2: each message is stored once. */
    @Test
    public void greetingsAndStrangerMessagesInARowAreStoredOnce() throws Exception {
        final QQAppInterface app = TestSupport.login("10001", "alice-pw");
        // The pushes come back to back, so later ones can arrive while a fetch started by an
        // earlier one is still running.
        for (int i = 0; i < 3; i++) {
            receive(accost(900 + i, 1, "Hello " + i));
            receive(accost(910 + i, 0, "Are you near the station? " + i));
        }
        final String hellos = "select * from " + MessageRecord.getTableName("9999", 1001);
        // Stranger messages are read from the table named for the sender 10006, greetings from the
        // shared 9999 table.
        final String frank = "select * from " + MessageRecord.getTableName("10006", 1001);
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Also waits for the server's waiting accost list for 10001 to be empty, so the
                // delete step has run and no message can be fetched again.
                return count(app, hellos) >= 3 && count(app, frank) >= 3 && ((ArrayList) state.waitingAccost.get(Long.valueOf(10001))).isEmpty();
            }
        }));
        TestSupport.settle();
        // The counts must be exact after settling, because "at least 3" would hide a duplicate
        // from an overlapping fetch.
        assertEquals(3, count(app, hellos));
        assertEquals(3, count(app, frank));
    }

    @Test
    public void localSearchFindsStoredFriends() throws Exception {
        // The nick is set before login so that the stored friend carries it.
        state.account(10003).nick = "张三";
        final QQAppInterface app = TestSupport.login("10001", "alice-pw");
        assertTrue("friends stored", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Only rows with groupid>=0 count toward the three friends.
                return count(app, "select * from Friends where groupid>=0") == 3;
            }
        }));
        final SearchLocalFriendActivity search = Robolectric.buildActivity(SearchLocalFriendActivity.class).setup().get();
        assertTrue("friends loaded", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return search.allFriends.size() == 3;
            }
        }));

        // filteredFriends is checked right after setText, so the filter must update as the text
        // changes.
        search.searchInput.setText("Bo");
        assertEquals(1, search.filteredFriends.size());
        assertEquals("10002", ((FriendDetail) search.filteredFriends.get(0)).getUin());
        // by the initials of the name's pinyin
        search.searchInput.setText("zs");
        assertEquals(1, search.filteredFriends.size());
        assertEquals("10003", ((FriendDetail) search.filteredFriends.get(0)).getUin());
        // nothing typed: nothing listed
        search.searchInput.setText(" ");
        assertEquals(0, search.filteredFriends.size());

        // Narrowing the list to one friend first means the click at position 0 picks 10002.
        search.searchInput.setText("Bob");
        ListView list = (ListView) search.findViewById(R.id.search_activity_friendlist);
        list.performItemClick(null, 0, 0);
        // The chat opens through the home screen, with the chat category and the friend's uin.
        Intent chat = started(HomeActivity.class);
        assertTrue(chat.hasCategory(HomeActivity.CATEGORY_CHAT));
        assertEquals("10002", chat.getStringExtra("uin"));
    }

    @Test
    public void forcedLogoutLeadsBackToLogin() throws Exception {
        TestSupport.login("10001", "alice-pw");
        // The home screen is kept as a controller so it can later be handed a new intent.
        ActivityController homeController = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup();
        awaitOnline();

        // Logging the account in elsewhere makes the client start the forced logout notice.
        server.loginElsewhere(10001);
        ForceLogoutActivity notice = Robolectric.buildActivity(ForceLogoutActivity.class,
                started(ForceLogoutActivity.class)).setup().get();
        // Back is consumed (returns true) and sends the user home with need login set.
        assertTrue(notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent back = started(HomeActivity.class);
        assertTrue(back.getBooleanExtra("need login", false));
        // the home screen is on top of the task already: it gets the intent and hands over to login
        homeController.newIntent(back);
        started(LoginActivity.class);
        assertTrue(((HomeActivity) homeController.get()).isFinishing());
        // the session was reset, not ended: logging in again reaches the home screen
        TestSupport.login("10001", "alice-pw");
        assertNotNull(started(HomeActivity.class));
    }

    @Test
    public void forcedLogoutWithoutHomeStaysOnTheNotice() throws Exception {
        TestSupport.login("10001", "alice-pw");
        started(HomeActivity.class);
        // Built without a started intent, unlike the test above; the HomeActivity intent was only
        // started and never built.
        ForceLogoutActivity notice = Robolectric.buildActivity(ForceLogoutActivity.class).setup().get();
        assertTrue(notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // With no home screen instance (cleared in serve), back is still consumed but starts
        // nothing and leaves the notice open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(notice.isFinishing());
    }
}
