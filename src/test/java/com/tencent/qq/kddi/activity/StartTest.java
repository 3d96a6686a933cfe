package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qq.kddi.HostShadows;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.StartProgram;
import com.tencent.qq.kddi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The start job: launcher, splash, login, home with the account's friends by group and its groups. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class StartTest {

    private final Application application = RuntimeEnvironment.getApplication();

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
}
