/*
 * Drives the app end to end under Robolectric against a local server installed before each test,
 * then checks what the screens show, which intents they start and what the server records. The
 * private helpers compose: launch and signIn walk the first screens by hand, home signs in through
 * TestSupport and waits until a named friend is listed, and accounts, opened, found and pictures
 * read back a dialog, a started intent, a search or a list's painted empty state. The contact
 * screen is always reached as the home screen's local activity "0", so it exists only after the
 * home controller's setup. Much loading happens off the test's own calls, so tests poll conditions
 * with TestSupport.until and assert its result instead of reading state at once.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.StartProgram;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.data.FriendDetail;
import com.tencent.qq.kddi.widget.AccountManagerDialog;
import com.tencent.qq.kddi.widget.FocusableListView;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start job: launcher, splash, login, home with the account's friends by group and its groups; the menu's account
 * switch and log out; on the contact screen a friend's row, the plugin rows, the search and the status icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class, HostShadows.CurrentChild.class })
public class StartTest {

    // The application Robolectric built for this test. Reading getNextStartedActivity from its
    // shadow removes that intent from the queue, so each started screen can be read once, in the
    // order it was started.
    private final Application application = RuntimeEnvironment.getApplication();

    // Set before every test; tests that fake another client or check a registered status read and
    // write its state through this field.
    private LocalServer server;

    @Before
    public void serve() throws Exception {
        // Runs before each test, so every test begins with a server installed, whatever an earlier
        // test did to its state.
        this.server = TestSupport.installServer();
    }

    /** Starts the launcher; after the splash it has started the next screen, whose intent this is. */
    private Intent launch() throws Exception {
        // Setup runs the splash's whole create, start and resume sequence. If it never finishes,
        // the assertion fails here and not later at the caller's getComponent on a null intent.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue("splash over", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return splash.isFinishing();
            }
        }));
        // Any screen started before the splash finished is not skipped, so this is the first one
        // the launcher started.
        return shadowOf(application).getNextStartedActivity();
    }

    // Fills both fields and taps the button without waiting, so callers poll for the result. The
    // empty-field test shows that the field check runs inside the click, because its toast is
    // already there when this returns.
    private LoginActivity signIn(Intent intent, String uin, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.uinEdit.setText(uin);
        login.passwordEdit.setText(password);
        login.loginButton.performClick();
        return login;
    }

    @Test
    public void fromLauncherTheAccountReachesItsFriendsAndGroups() throws Exception {
        Intent next = launch();
        // With no account databases to migrate, the splash hands straight over to the login
        // screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        final LoginActivity login = signIn(next, "10001", "alice-pw");
        // The login screen finishing is the sign that sign-in succeeded; the current account's uin
        // is then checked against the one typed.
        assertTrue("signed in", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        assertEquals("10001", login.app.getCurrentAccountUin());
        // This is the next intent after the login's own start, which the splash consumed earlier,
        // so it is the screen the login opened.
        next = shadowOf(application).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Building the home screen from that very intent keeps any extras the login put on it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The contact screen is a child activity kept under id "0". assertSame proves the home
        // screen hosts it and that it is not a separate activity.
        final ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        assertSame(home, contact.getParent());
        // Both adapters and at least one group row must exist before the lists are read, because
        // they are filled after setup returns.
        assertTrue("lists filled", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return contact.friendAdapter != null && contact.getTroopListAdapter() != null
                        && contact.getTroopListAdapter().getCount() > 0;
            }
        }));
        // Lets pending work finish so the texts below are final and not a partial fill.
        TestSupport.settle();
        // Tab 2 shows the friend list and tab 1 the group list, which is how each list is made the
        // visible one before reading it. The regex reads each group header as "name |
        // [online/total]", then its friends indented by four spaces, with a friend's status text
        // after a bar. For example, the "Family" header with one friend matches "[0/1]" or
        // "[1/1]", since \d+ lets the online count vary.
        contact.selectTab(2, false);
        String friends = StartProgram.texts(contact.friendListView).toString();
        // each group with its friends under it (a remark stands for the name)
        assertTrue(friends, friends.matches(".*Friends \\| \\[\\d+/2\\],     Bob \\| Busy\\.,     Carol,"
                + " Family \\| \\[\\d+/1\\],     Mum.*"));
        contact.selectTab(1, false);
        assertTrue(StartProgram.texts(contact.troopListView).contains("Hiking Club"));
        // An empty list means the group list painted no empty-state picture, because it has a row.
        assertEquals(Arrays.asList(), pictures(contact.troopListView));
    }

    @Test
    public void anAccountWithNoGroupsNorChatsSeesBothListsEmptyState() throws Exception {
        // Waits for the given friend so the lists have been filled before their empty states are
        // checked.
        HomeActivity home = home("10005", "erin-pw", "Bob").get();
        final ContactActivity contact = (ContactActivity) home.getCurrentActivity();
        assertTrue("no groups", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return contact.isGroupEmpty();
            }
        }));
        // Compared by resource id, because pictures records the resource each drawn bitmap was
        // created from.
        assertEquals(Arrays.asList(Integer.valueOf(R.drawable.bgalose)), pictures(contact.troopListView));
        assertEquals(Arrays.asList(Integer.valueOf(R.drawable.friend_recently_nofound)), pictures(contact.recentListView));
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() throws Exception {
        // The password is the one account 10002 signs in with elsewhere, so the uin exists but the
        // pair is wrong.
        final LoginActivity login = signIn(new Intent(application, LoginActivity.class), "10001", "bob-pw");
        // The refusal comes back after the request, so the test waits for any toast before reading
        // its text.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        // No account is set, the screen stays open and the button is enabled again, so the user
        // can try again.
        assertNull(login.app.getCurrentAccount());
        assertFalse(login.isFinishing());
        assertTrue(login.loginButton.isEnabled());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = signIn(new Intent(application, LoginActivity.class), "10001", "");
        // Read with no wait: the empty field is refused during the click itself.
        assertEquals(application.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(login.loginButton.isEnabled());
        // Gives any request time to land, so the null account below shows that none was sent or
        // that none succeeded.
        TestSupport.settle();
        assertNull(login.app.getCurrentAccount());
    }

    @Test
    public void firstRunMovesAnOldAccountDatabaseIntoTheNewOne() throws Exception {
        // an account no other test opens (the app keeps each account's database helper)
        File path = application.getDatabasePath("12345.db");
        // A fresh sandbox may not yet have a databases directory, and opening the file would fail
        // without it.
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table notes (_id integer primary key, text text)");
        old.execSQL("insert into notes (text) values (?)", new Object[] { "kept" });
        old.close();

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The prompt shows only after the database was renamed aside to its ".old.db" name, so the
        // move happens before the user is asked.
        assertTrue(new File(path.getPath().replace(".db", ".old.db")).exists());
        // Confirming starts the copy back; the splash finishing marks it done. After that the old
        // copy is gone, the row is readable at the original path and the login screen was started.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("copied", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return splash.isFinishing();
            }
        }));
        assertFalse(new File(path.getPath().replace(".db", ".old.db")).exists());
        SQLiteDatabase moved = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("kept", DatabaseUtils.stringForQuery(moved, "select text from notes", null));
        moved.close();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    /** A database at path whose notes table holds the text. */
    private static void noteDatabase(File path, String text) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("create table notes (_id integer primary key, text text)");
        db.execSQL("insert into notes (text) values (?)", new Object[] { text });
        db.close();
    }

    @Test
    public void firstRunKeepsAnAccountDatabaseBesideALeftoverOldCopy() throws Exception {
        // accounts no other test opens; the directory lists each pair in an order of its own
        String[] uins = { "12347", "12349", "23456" };
        // Each uin gets both a current database and an ".old.db" copy with different text, so
        // reading a row tells which of the two survived.
        for (String uin : uins) {
            File path = application.getDatabasePath(uin + ".db");
            path.getParentFile().mkdirs();
            noteDatabase(path, "kept");
            noteDatabase(application.getDatabasePath(uin + ".old.db"), "leftover");
        }
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("copied", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return splash.isFinishing();
            }
        }));
        // Every uin must still read "kept": the current database wins over the leftover copy,
        // whatever order the directory lists the two in.
        for (String uin : uins) {
            File path = application.getDatabasePath(uin + ".db");
            assertTrue(uin, path.exists());
            SQLiteDatabase moved = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The uin as the message names the account whose database was replaced.
            assertEquals(uin, "kept", DatabaseUtils.stringForQuery(moved, "select text from notes", null));
            moved.close();
        }
    }

    /** Signs the account in; the home screen the login starts, once the account's friends are listed. */
    private static ActivityController<HomeActivity> home(String uin, String password, final String friend) throws Exception {
        TestSupport.login(uin, password);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                TestSupport.started(HomeActivity.class)).setup();
        assertTrue("friends listed", TestSupport.until(friendsShown(home.get(), friend)));
        return home;
    }

    /** The contact screen's friends tab lists the friend. */
    private static TestSupport.Condition friendsShown(final HomeActivity home, final String friend) {
        // Looked up once, when the condition is built, so home must already be set up. Each check
        // selects the friends tab before reading it, so polling also leaves that tab shown.
        final ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        return new TestSupport.Condition() {
            public boolean holds() {
                contact.selectTab(2, false);
                return StartProgram.texts(contact.friendListView).toString().contains(friend);
            }
        };
    }

    /** The menu's accounts dialog: its list of the stored accounts, whose rows are as given. */
    private static ListView accounts(HomeActivity home, String rows) {
        // Opens the accounts dialog from the menu by item id. The list is the first child of the
        // dialog's content view.
        shadowOf(home).clickMenuItem(2131559294);
        AccountManagerDialog dialog = (AccountManagerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Joins each row's toString with ", ". For example, with two stored accounts and the
        // second one current, the rows read "Name (10001), ✓ Name (10002), +": a check mark on the
        // current account and a "+" row last.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            shown.append(i > 0 ? ", " : "").append(list.getItemAtPosition(i));
        }
        assertEquals(rows, shown.toString());
        return list;
    }

    @Test
    public void switchingToAnotherStoredAccountShowsItsFriends() throws Exception {
        // Signs 10001 in first so that both accounts are stored before 10002 becomes current.
        TestSupport.login("10001", "alice-pw");
        HomeActivity home = home("10002", "bob-pw", "Erin").get();
        // Row 0 is account 10001, not the current one, so tapping it switches.
        accounts(home, "Alice (10001), \u2713 Bob (10002), +").performItemClick(null, 0, 0);
        assertEquals("10001", home.app.getCurrentAccountUin());
        assertTrue("Alice's friends", TestSupport.until(friendsShown(home, "Mum")));
        // No friend of the previous account remains after the switch.
        assertFalse(StartProgram.texts(((ContactActivity) home.getCurrentActivity()).friendListView).toString().contains("Erin"));
        // and she is the account the next start restores
        assertEquals("10001", application.getSharedPreferences("share", 0).getString("currentAccount", null));
    }

    @Test
    public void theCurrentAccountsRowKeepsItAndTheLastRowAsksForAnother() throws Exception {
        HomeActivity home = home("10001", "alice-pw", "Mum").get();
        ContactActivity contact = (ContactActivity) home.getCurrentActivity();
        // Kept for an identity check: if tapping the current account's row rebound the list, the
        // adapter would be a different object.
        Object friends = contact.friendAdapter;
        accounts(home, "\u2713 Alice (10001), +").performItemClick(null, 0, 0);
        TestSupport.settle();
        // nothing logged out or bound afresh
        assertNotNull(home.app.getCurrentAccount());
        assertSame(friends, contact.friendAdapter);

        // Row 1 is the "+" row. It starts a login with ACTION_LOGIN and leaves the current account
        // unchanged.
        accounts(home, "\u2713 Alice (10001), +").performItemClick(null, 1, 1);
        assertEquals(AccountManagerDialog.ACTION_LOGIN, shadowOf(application).getNextStartedActivity().getAction());
        assertEquals("10001", home.app.getCurrentAccountUin());
    }

    @Test
    public void loggingOutFromTheMenuClosesTheScreensForTheLogin() throws Exception {
        ActivityController<HomeActivity> home = home("10001", "alice-pw", "Mum");
        // Chooses log out from the menu by item id and confirms. Idling the main looper runs the
        // work the confirmation posted.
        shadowOf(home.get()).clickMenuItem(2131558731);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(home.get().app.getCurrentAccount());
        // The account center also marks the user logged out, not just the app.
        assertFalse(AccountCenter.getUser("10001").isLogined());
        // Log out restarts the home screen with "need login" set, and does not open the login
        // screen directly.
        Intent back = TestSupport.started(HomeActivity.class);
        assertTrue(back.getBooleanExtra("need login", false));
        // the home screen is on top of the task: it gets the intent, hands over to login and closes
        home.newIntent(back);
        assertNotNull(TestSupport.started(LoginActivity.class));
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void tappingAFriendOpensTheChatAndTheScreenComesBackOnRecentChats() throws Exception {
        // Waits until the friend is listed so the adapter's rows exist to scan.
        HomeActivity home = home("10001", "alice-pw", "Carol").get();
        final ContactActivity contact = (ContactActivity) home.getCurrentActivity();
        ExpandableListView friends = contact.friendListView;
        // Builds each child row through the adapter to read its name, and leaves both loops at the
        // first match. If no row matches, nothing is clicked and the chat check below fails.
        rows: for (int g = 0; g < contact.friendAdapter.getGroupCount(); g++) {
            for (int c = 0; c < contact.friendAdapter.getChildrenCount(g); c++) {
                View row = contact.friendAdapter.getChildView(g, c, false, null, friends);
                if ("Carol".equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                    // The group is expanded first so the child has a flat position in the list.
                    friends.expandGroup(g);
                    // the search field is the list's header row
                    friends.performItemClick(row, friends.getFlatListPosition(
                            ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    break rows;
                }
            }
        }
        Intent chat = TestSupport.started(ChatActivity.class);
        // The chat gets the friend's uin, a uin type of 0 and the name shown on the row.
        assertEquals("10003 0 Carol", chat.getStringExtra("uin") + " " + chat.getIntExtra("uin type", -1) + " "
                + chat.getStringExtra("uin name"));
        // Building the chat from that intent checks that the chat screen takes its friend from the
        // "uin" extra.
        assertEquals("10003", Robolectric.buildActivity(ChatActivity.class, chat).setup().get().friendUin);
        // Once the chat opens, the contact screen moves to tab 3, its recent chats.
        assertTrue("back on the recent chats", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return contact.currentTab == 3;
            }
        }));
    }

    /** A row: its title, and the screen its tap started with what it was given. */
    private static String opened(View row, Intent intent) {
        // Gives "title > SimpleName", with what the intent carries added after it. For example, a
        // row titled "Join group" that starts AddFriendActivity with btroop true gives "Join group
        // > AddFriendActivity groups". The substring after the last dot drops the package.
        String name = intent.getComponent().getClassName();
        StringBuilder sb = new StringBuilder(((TextView) row.findViewById(2131558752)).getText())
                .append(" > ").append(name.substring(name.lastIndexOf('.') + 1));
        if (intent.hasExtra("page")) {
            sb.append(' ').append(intent.getStringExtra("page")).append(" of ").append(intent.getStringExtra("uin"));
        }
        if (intent.hasExtra("AllInOne")) {
            sb.append(" of ").append(((ProfileActivity$AllInOne) intent.getParcelableExtra("AllInOne")).uin);
        }
        if (intent.hasExtra("url")) {
            // " nld" is added only when reportNld is true, so the url's flag and this extra are
            // checked separately.
            sb.append(' ').append(intent.getStringExtra("url")).append(intent.getBooleanExtra("reportNld", false) ? " nld" : "");
        }
        return sb.append(intent.getBooleanExtra("btroop", false) ? " groups" : "").toString();
    }

    @Test
    public void eachPluginRowOpensItsScreenAndLosesItsNewMark() throws Exception {
        // the server's plugins (the data file's user guide and web plugin), the web plugin listed first and wanting the session
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(LocalServer.DEFAULT_DATA).toPath()), "UTF-8"));
        JSONArray configured = data.getJSONObject("config").getJSONArray("plugins");
        for (int i = 0; i < configured.length(); i++) {
            configured.getJSONObject(i).put("icon", "http://127.0.0.1:" + this.server.fileServer() + "/plugin.png"); // none there
        }
        // Setting "hot" puts this plugin in the first section. Its entrance carries both plg
        // flags, which the expected row shows as the session id added to the url and as " nld".
        configured.getJSONObject(1).put("hot", 1).put("entrance", "http://weather.example/?plg_auth=1&plg_nld=1");
        File file = File.createTempFile("server-data", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        ServerLink.setServer(new LocalServer(ServerState.load(file)));
        HomeActivity home = home("10001", "alice-pw", "Mum").get();
        final ContactActivity contact = (ContactActivity) home.getCurrentActivity();
        assertTrue("the server's plugins listed", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // Exactly the two configured plugins must arrive before the rows are read.
                return contact.pluginConfigs != null && contact.pluginConfigs.size() == 2;
            }
        }));
        ListView plugins = contact.lebaListView;
        // The session id is needed because the web plugin's url is expected to end with it.
        String sid = home.app.getCurrentAccount().getSid();
        assertNotNull(sid);
        int first = 1; // the hot plugins come first, under a gap
        TextView title = (TextView) plugins.getAdapter().getView(first, null, plugins).findViewById(2131558752);
        // The compound drawables come as left, top, right, bottom; index 2, the right one, is the
        // new mark.
        assertNotNull("marked new", title.getCompoundDrawables()[2]);

        List rows = new ArrayList();
        for (int i = 0; i < plugins.getCount(); i++) {
            if (plugins.getItemAtPosition(i) != null) { // not a gap between sections
                View row = plugins.getAdapter().getView(i, null, plugins);
                // The started intent is read straight after each tap, so every intent is paired
                // with the row that started it, in list order.
                plugins.performItemClick(row, i, i);
                rows.add(opened(row, shadowOf(application).getNextStartedActivity()));
            }
        }
        // The web plugin's url gets "&" and the session id added. The other rows are built-in
        // entries, some carrying a page and the current uin.
        assertEquals(Arrays.asList("Weather > QQBrowserActivity http://weather.example/?plg_auth=1&plg_nld=1&" + sid + " nld",
                "Friends' feeds > QCSyncAccountActivity tab_qzone of 10001",
                "Notices > QCSyncAccountActivity tab_remind of 10001",
                "My profile > ProfileActivity of 10001",
                "People nearby > NearPeopleActivity",
                "User guide > UserguideActivity",
                "Add friend > AddFriendActivity",
                "Join group > AddFriendActivity groups",
                "People you may know > MayKnowManActivity",
                "Apps > QCSyncAccountActivity tab_more of 10001"), rows);
        // Rebuilding the row after its tap shows that opening it removed the new mark.
        title = (TextView) plugins.getAdapter().getView(first, null, plugins).findViewById(2131558752);
        assertNull("seen", title.getCompoundDrawables()[2]);
    }

    /** Types into the contact screen's search; the uins it lists. */
    private static String found(ContactActivity contact, String typed) {
        // Read straight after setText, so the filter must already have applied when the text
        // changed. Returns the listed uins in list order, such as "[10003]".
        contact.searchEditText.setText(typed);
        List uins = new ArrayList();
        for (int i = 0; i < contact.searchListView.getCount(); i++) {
            uins.add(((FriendDetail) contact.searchListView.getItemAtPosition(i)).getUin());
        }
        return uins.toString();
    }

    /** The pictures a list paints of its own (its empty state). */
    private static List pictures(ListView list) {
        final List drawn = new ArrayList();
        ((FocusableListView) list).onDraw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(Integer.valueOf(shadowOf(bitmap).getCreatedFromResId()));
            }
        });
        return drawn;
    }

    @Test
    public void searchFindsFriendsByNameSpellingOrNumberAndOpensTheChat() throws Exception {
        // Changes the nickname on the server before login, so the friend list loads it with that
        // nickname.
        this.server.getState().account(10003).nick = "\u738b\u5c0f\u660e";
        HomeActivity home = home("10001", "alice-pw", "Mum").get();
        final ContactActivity contact = (ContactActivity) home.getCurrentActivity();
        assertTrue("friends read", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // All three friends must be read before searching, or a search could miss one.
                return contact.allFriends != null && contact.allFriends.size() == 3;
            }
        }));
        contact.searchHeader.findViewById(2131558649).performClick(); // the friend list's search label
        assertTrue("search shown", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // State 1 means the search is shown; its dialog is then the latest one.
                return contact.searchViewState == 1;
            }
        }));
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        assertEquals("[10003]", found(contact, "wxm")); // the initials of the name's spelling
        assertEquals("[10003]", found(contact, "XiaoMing")); // its spelling, in any case
        assertEquals("[10004]", found(contact, "Mum")); // the name the account gave her
        assertEquals("[10004]", found(contact, "004")); // part of the number
        // A search with results paints no empty-state picture.
        assertEquals(Arrays.asList(), pictures(contact.searchListView));
        assertEquals("[]", found(contact, "Zoe"));
        assertEquals(View.VISIBLE, contact.searchListView.getVisibility());
        // With no match, the list stays visible and paints its no-results picture in place of
        // rows.
        assertEquals(Arrays.asList(Integer.valueOf(R.drawable.friend_search_nofound)), pictures(contact.searchListView));
        assertEquals("[]", found(contact, "  ")); // nothing typed: no list
        // Text of blanks only is treated as nothing typed, so the list is hidden and not just
        // empty.
        assertEquals(View.GONE, contact.searchListView.getVisibility());

        found(contact, "wxm");
        // Tapping the first result closes the search dialog and opens a chat with that uin and its
        // server nickname.
        contact.searchListView.performItemClick(null, 0, 0);
        assertFalse(search.isShowing());
        Intent chat = TestSupport.started(ChatActivity.class);
        assertEquals("10003 \u738b\u5c0f\u660e", chat.getStringExtra("uin") + " " + chat.getStringExtra("uin name"));
    }

    /** Bob's client comes online after Alice's login: the contact screen's refresh (its timer's next run) lists him online. */
    @Test
    public void friendWhoComesOnlineIsListedOnlineAtTheNextRefresh() throws Exception {
        HomeActivity home = home("10001", "alice-pw", "Mum").get();
        final ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        // At first none of the three friends is online, so the online group reads "[0/3]".
        assertTrue(StartProgram.texts(contact.friendListView).toString().startsWith("[Online friends | [0/3], Friends"));
        // Locked on the state object, as the status check below also locks it, so the server does
        // not read the map while it changes. The entry marks 10002 online.
        synchronized (server.getState()) {
            server.getState().online.put(Long.valueOf(10002L), Long.valueOf(10L));
        }
        // Runs the refresh now instead of waiting for the timer's own next run.
        contact.scheduleTimer();
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                // The friend now heads the online group, and its count becomes "[1/3]".
                return StartProgram.texts(contact.friendListView).toString().startsWith("[Online friends | [1/3],     Bob | Busy., Friends");
            }
        }));
    }

    @Test
    public void statusIconMakesTheAccountInvisible() throws Exception {
        HomeActivity home = home("10001", "alice-pw", "Mum").get();
        home.getCurrentActivity().findViewById(2131558721).performClick(); // the account area's status icon
        AlertDialog states = ShadowAlertDialog.getLatestAlertDialog();
        // The list's first state is checked, which matches how the account signed in.
        assertEquals("Online", states.getListView().getItemAtPosition(0));
        assertEquals(0, states.getListView().getCheckedItemPosition()); // as logged in
        // Picking row 1 and confirming must change both the app's profileStatus and the server's
        // online entry for 10001 to 41. The read locks the state as the write above does.
        shadowOf(states).clickOnItem(1);
        states.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final QQAppInterface app = home.app;
        assertTrue("invisible, and registered so", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                synchronized (server.getState()) {
                    return app.profileStatus == 41L && Long.valueOf(41L).equals(server.getState().online.get(Long.valueOf(10001L)));
                }
            }
        }));
    }
}
