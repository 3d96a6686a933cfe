package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.qphone.base.kernel.AccountCenter;
import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.StartProgram;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.widget.AccountManagerDialog;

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
import java.util.List;

/** The start job: launcher, splash, login, home with the account's friends by group and its groups; the menu's account switch and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class, HostShadows.CurrentChild.class })
public class StartTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void serve() throws Exception {
        TestSupport.installServer();
    }

    /** Starts the launcher; after the splash it has started the next screen, whose intent this is. */
    private Intent launch() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue("splash over", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return splash.isFinishing();
            }
        }));
        return shadowOf(application).getNextStartedActivity();
    }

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
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        final LoginActivity login = signIn(next, "10001", "alice-pw");
        assertTrue("signed in", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        assertEquals("10001", login.app.getCurrentAccountUin());
        next = shadowOf(application).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        final ContactActivity contact = (ContactActivity) home.getLocalActivityManager().getActivity("0");
        assertSame(home, contact.getParent());
        assertTrue("lists filled", TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return contact.friendAdapter != null && contact.getTroopListAdapter() != null
                        && contact.getTroopListAdapter().getCount() > 0;
            }
        }));
        TestSupport.settle();
        contact.selectTab(2, false);
        String friends = StartProgram.texts(contact.friendListView).toString();
        // each group with its friends under it (a remark stands for the name)
        assertTrue(friends, friends.matches(".*Friends \\| \\[\\d+/2\\],     Bob \\| Busy\\.,     Carol,"
                + " Family \\| \\[\\d+/1\\],     Mum.*"));
        contact.selectTab(1, false);
        assertTrue(StartProgram.texts(contact.troopListView).contains("Hiking Club"));
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() throws Exception {
        final LoginActivity login = signIn(new Intent(application, LoginActivity.class), "10001", "bob-pw");
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        assertEquals("Wrong account or password.", ShadowToast.getTextOfLatestToast());
        assertNull(login.app.getCurrentAccount());
        assertFalse(login.isFinishing());
        assertTrue(login.loginButton.isEnabled());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = signIn(new Intent(application, LoginActivity.class), "10001", "");
        assertEquals(application.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(login.loginButton.isEnabled());
        TestSupport.settle();
        assertNull(login.app.getCurrentAccount());
    }

    @Test
    public void firstRunMovesAnOldAccountDatabaseIntoTheNewOne() throws Exception {
        // an account no other test opens (the app keeps each account's database helper)
        File path = application.getDatabasePath("12345.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table notes (_id integer primary key, text text)");
        old.execSQL("insert into notes (text) values (?)", new Object[] { "kept" });
        old.close();

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(new File(path.getPath().replace(".db", ".old.db")).exists());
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
        shadowOf(home).clickMenuItem(2131559294);
        AccountManagerDialog dialog = (AccountManagerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            shown.append(i > 0 ? ", " : "").append(list.getItemAtPosition(i));
        }
        assertEquals(rows, shown.toString());
        return list;
    }

    @Test
    public void switchingToAnotherStoredAccountShowsItsFriends() throws Exception {
        TestSupport.login("10001", "alice-pw");
        HomeActivity home = home("10002", "bob-pw", "Erin").get();
        accounts(home, "Alice (10001), \u2713 Bob (10002), +").performItemClick(null, 0, 0);
        assertEquals("10001", home.app.getCurrentAccountUin());
        assertTrue("Alice's friends", TestSupport.until(friendsShown(home, "Mum")));
        assertFalse(StartProgram.texts(((ContactActivity) home.getCurrentActivity()).friendListView).toString().contains("Erin"));
        // and she is the account the next start restores
        assertEquals("10001", application.getSharedPreferences("share", 0).getString("currentAccount", null));
    }

    @Test
    public void theCurrentAccountsRowKeepsItAndTheLastRowAsksForAnother() throws Exception {
        HomeActivity home = home("10001", "alice-pw", "Mum").get();
        ContactActivity contact = (ContactActivity) home.getCurrentActivity();
        Object friends = contact.friendAdapter;
        accounts(home, "\u2713 Alice (10001), +").performItemClick(null, 0, 0);
        TestSupport.settle();
        // nothing logged out or bound afresh
        assertNotNull(home.app.getCurrentAccount());
        assertSame(friends, contact.friendAdapter);

        accounts(home, "\u2713 Alice (10001), +").performItemClick(null, 1, 1);
        assertEquals(AccountManagerDialog.ACTION_LOGIN, shadowOf(application).getNextStartedActivity().getAction());
        assertEquals("10001", home.app.getCurrentAccountUin());
    }

    @Test
    public void loggingOutFromTheMenuClosesTheScreensForTheLogin() throws Exception {
        ActivityController<HomeActivity> home = home("10001", "alice-pw", "Mum");
        shadowOf(home.get()).clickMenuItem(2131558731);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(home.get().app.getCurrentAccount());
        assertFalse(AccountCenter.getUser("10001").isLogined());
        Intent back = TestSupport.started(HomeActivity.class);
        assertTrue(back.getBooleanExtra("need login", false));
        // the home screen is on top of the task: it gets the intent, hands over to login and closes
        home.newIntent(back);
        assertNotNull(TestSupport.started(LoginActivity.class));
        assertTrue(home.get().isFinishing());
    }
}
