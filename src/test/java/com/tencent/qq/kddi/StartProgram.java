/*
 * Drives the app from launch the way a user would under Robolectric and prints each screen. start
 * looks up the launcher intent, builds and sets up that activity, lets it settle, prints it, and
 * on the login screen fills in the fields and clicks sign-in. It then waits until the activity
 * finishes or a toast appears, and follows the next started activity; a screen that stays open
 * ends the run. show, print and collect turn a window's view tree into text lines, with
 * adapter-backed lists expanded row by row.
 */
package com.tencent.qq.kddi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.text.method.PasswordTransformationMethod;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.ContactActivity;
import com.tencent.qq.kddi.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command: starts the program the way Android does, under Robolectric (its host here):
 * the manifest's Application, then its launcher activity, and prints what each screen it reaches
 * shows (texts on screen, and the rows of the lists on screen), following each screen to the one it
 * starts. On the login screen it signs in with the system properties "uin" and "password".
 * <pre>
 * mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false -Duin=10001 -Dpassword=alice-pw
 * </pre>
 * Its name does not end in Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HostShadows.SandboxAuthority.class, HostShadows.ChildActivity.class })
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + application.getClass().getName());
        // Null when the package has no launcher activity, in which case the loop never runs.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        while (intent != null) {
            // Each screen is built from the intent that started it, so its extras reach it.
            Class cls = Class.forName(intent.getComponent().getClassName());
            final Activity activity = (Activity) Robolectric.buildActivity(cls, intent).setup().get();
            TestSupport.settle();
            show(activity);
            if (activity instanceof LoginActivity) {
                LoginActivity login = (LoginActivity) activity;
                // Without the system properties the fields are left empty.
                login.uinEdit.setText(System.getProperty("uin", ""));
                login.passwordEdit.setText(System.getProperty("password", ""));
                System.out.println("(signs in as " + login.uinEdit.getText() + ")");
                login.loginButton.performClick();
            }
            // Bounded by TestSupport.until. A screen that neither finishes nor shows a toast in
            // that time ends the loop, because the next intent becomes null.
            TestSupport.until(new TestSupport.Condition() {
                public boolean holds() {
                    return activity.isFinishing() || ShadowToast.getLatestToast() != null;
                }
            });
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
            }
            // Only a finished screen is followed, and a finished screen that started nothing also
            // gives null.
            intent = activity.isFinishing() ? shadowOf(application).getNextStartedActivity() : null;
        }
    }

    /** Prints the screen; for the home screen, each tab of its contact screen in turn. */
    private static void show(Activity activity) throws InterruptedException {
        // For a group screen, the visible content belongs to its local activity; only a contact
        // screen gets the per-tab walk.
        if (activity instanceof ActivityGroup) {
            Activity local = ((ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
            if (local instanceof ContactActivity) {
                ContactActivity contact = (ContactActivity) local;
                // Tabs 0 to 3 are each selected without the last flag and settled before printing,
                // so work posted to the main looper is drawn.
                for (int tab = 0; tab < 4; tab++) {
                    contact.selectTab(tab, false);
                    TestSupport.settle();
                    print(activity.getClass().getSimpleName() + " / " + local.getClass().getSimpleName() + ", tab " + tab,
                            activity);
                }
                return;
            }
        }
        print(activity.getClass().getSimpleName(), activity);
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        // Starting at the decor view includes the title bar's texts with the content.
        List lines = texts(activity.getWindow().getDecorView());
        for (Object line : lines) {
            System.out.println("  " + line);
        }
        if (lines.isEmpty()) {
            System.out.println("  (no text)");
        }
    }

    /**
     * What a view shows: the texts of its text views on screen, and for a list on screen the texts of
     * each of its rows (all rows, as scrolling shows them; an expandable list's children indented
     * under their group).
     */
    public static List texts(View root) {
        List lines = new ArrayList();
        collect(root, lines);
        return lines;
    }

    private static void collect(View view, List lines) {
        // Hidden views and views with no on-screen area are skipped together with all their
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Lists are tested before ViewGroup because they are ViewGroups too. Only their adapter
        // rows are read, all of them, not just the attached children.
        if (view instanceof ExpandableListView) {
            ExpandableListView list = (ExpandableListView) view;
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                // Each row view is built fresh with a null convertView, so no view is reused
                // between rows.
                lines.add(row(adapter.getGroupView(g, list.isGroupExpanded(g), null, list)));
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    // The isLastChild flag is true only for the final child: children 0 and 1 of a
                    // group of 2 pass false, then true.
                    lines.add("    " + row(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list)));
                }
            }
        } else if (view instanceof AdapterView) {
            AdapterView list = (AdapterView) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                String row = row(adapter.getView(i, null, list));
                // Plain-list rows without text are dropped, while expandable rows are always
                // added, even when empty.
                if (row.length() > 0) {
                    lines.add(row);
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        } else if (view instanceof EditText) {
            // EditText is tested before TextView because it is a subclass. Fields are bracketed,
            // so an empty one without a hint prints as [].
            lines.add("[" + field((EditText) view) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(((TextView) view).getText().toString());
        }
    }

    /** A field's text (a password's as dots), or its hint when empty. */
    private static String field(EditText edit) {
        String text = edit.getText().toString();
        if (text.length() == 0) {
            return edit.getHint() != null ? edit.getHint().toString() : "";
        }
        // Every character becomes one star, so a 7-character password prints as 7 stars; the regex
        // dot does not match line breaks.
        return edit.getTransformationMethod() instanceof PasswordTransformationMethod
                ? text.replaceAll(".", "*") : text;
    }

    /** A row's texts, joined with " | ". */
    private static String row(View row) {
        List parts = new ArrayList();
        rowTexts(row, parts);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            // The separator goes only between parts: a, b, c give "a | b | c", and no parts give
            // an empty line.
            sb.append(i > 0 ? " | " : "").append(parts.get(i));
        }
        return sb.toString();
    }

    private static void rowTexts(View view, List parts) {
        // Unlike collect, this does not check on-screen area, because freshly built row views are
        // not attached to a window and have no visible rect.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                rowTexts(group.getChildAt(i), parts);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            parts.add(((TextView) view).getText().toString());
        }
    }
}
