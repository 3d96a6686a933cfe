/*
 * End-to-end Robolectric tests of the module, run against a LocalServer reached through
 * ServerLink. Each test logs an account in through LoginActivity, opens QCSyncAccountActivity with
 * a page extra and builds the tab activity from the intent it starts. It then checks both the text
 * the tab's adapters render and the rows the content providers return. Background work goes to
 * ScAppInterface.executorService, so nearly every step that starts work is followed by settle.
 * That helper pumps the main looper until the pool has stayed idle.
 */
package com.tencent.sc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import acs.CooperateCms;

import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.activity.LoginActivity;
import com.tencent.qq.kddi.activity.QQBrowserActivity;
import com.tencent.qq.kddi.activity.SplashActivity;
import com.tencent.sc.activity.MessageBoxActivity;
import com.tencent.sc.activity.QCSyncAccountActivity;
import com.tencent.sc.activity.QZonePublishMoodActivity;
import com.tencent.sc.activity.QZoneScreenShotActivity;
import com.tencent.sc.activity.TabMoreActivity;
import com.tencent.sc.activity.TabQzoneActivity;
import com.tencent.sc.activity.TabRemindActivity;
import com.tencent.sc.adapter.FeedListAdapter;
import com.tencent.sc.adapter.QZoneViewFeed;
import com.tencent.sc.app.MsfManager;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScBroadCastMgr;
import com.tencent.sc.content.FriendFeedIf;
import com.tencent.sc.content.MessageRecordIf;
import com.tencent.sc.content.RemindFeedIf;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.data.DataBase;
import com.tencent.sc.data.FriendFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The sc module's jobs from the program's start: the account logs in as LoginActivity does, the
 * plugin list opens QCSyncAccountActivity (as ContactActivity does), which leads to the tab of its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScModuleTest {

    /**
     * Set anew before each test; the tests use it for strings, shared preferences, the cache
     * directory and the content resolver.
     */
    private Application app;

    @Before
    public void server() throws Exception {
        // Robolectric builds a fresh application for each test, so it is fetched here rather than
        // kept across tests.
        app = RuntimeEnvironment.getApplication();
        // Later steps cast ServerLink.getServer() to LocalServer, so they rely on this install;
        // one test swaps in its own LocalServer before logging in.
        LocalServer.install();
        // the module's statics outlive a test's application: its database follows this one
        ReflectionHelpers.setStaticField(DataBase.class, "instance", null);
        // and its receiver registers with this one
        ReflectionHelpers.setStaticField(ScBroadCastMgr.class, "isRegistered", false);
    }

    @Test
    public void friendsFeedShowsInTheFeedTabAndThroughTheProvider() throws Exception {
        // Logs 10001 in and opens the feed tab, with its first load already settled.
        TabQzoneActivity tab = openFeedTab();
        assertTrue(shown(tab.feedListView.getAdapter()).contains("New job, new desk."));
        // The provider is read as well as the list, so the check covers the stored rows and not
        // only what the adapter holds.
        ArrayList moods = providerMoods();
        assertTrue(moods.contains("New job, new desk."));
        // a friend of a friend (10005 is Bob's, not Alice's) is not in the account's feed
        assertFalse(moods.contains("Club night on Friday."));
    }

    @Test
    public void failedRefreshShowsTheErrorAndKeepsTheStoredFeeds() throws Exception {
        TabQzoneActivity tab = openFeedTab();
        ((LocalServer) ServerLink.getServer()).expireIdentity(10001L);
        // The identity of 10001 was expired just before, so this refresh is expected to fail on
        // the server side.
        tab.refreshButton.performClick();
        settle();
        // The header row of the list carries the outcome of the refresh; here it must be the
        // err_tip string.
        TextView header = (TextView) tab.feedListView.getHeaderView().findViewById(R.id.text);
        assertEquals(app.getString(R.string.err_tip), header.getText().toString());
        // The rows stored by the earlier successful load must still be shown after the failure.
        assertTrue(shown(tab.feedListView.getAdapter()).contains("New job, new desk."));
    }

    @Test
    public void pluginWithoutAccountStartsOverFromSplash() {
        // Built with no intent, so none of the extras that openTab passes exist, and no login has
        // happened in this test.
        QCSyncAccountActivity sync = Robolectric.buildActivity(QCSyncAccountActivity.class).setup().get();
        assertTrue(sync.isFinishing());
        // Besides finishing, the activity must have started SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishedMoodAppearsInTheFeed() throws Exception {
        TabQzoneActivity tab = openFeedTab();
        // Tapping the title starts the publish screen for a result; the intent it used is taken to
        // build that screen.
        tab.titleView.performClick();
        Intent open = shadowOf(tab).getNextStartedActivityForResult().intent;
        QZonePublishMoodActivity publish = Robolectric.buildActivity(QZonePublishMoodActivity.class, open).setup().get();
        ((EditText) publish.findViewById(R.id.sc_mood_input)).setText("Tent is up.");
        // The right title button sends the typed mood; settle lets the upload and its callback
        // run.
        publish.rightTitleView.performClick();
        settle();
        assertTrue(publish.isFinishing());
        assertEquals(QZonePublishMoodActivity.RESULT_PUBLISHED, shadowOf(publish).getResultCode());
        // The tab and the publish screen were built separately, so the result is handed back with
        // receiveResult, which leads the tab to reload.
        shadowOf(tab).receiveResult(open, QZonePublishMoodActivity.RESULT_PUBLISHED, null);
        settle();
        assertTrue(shown(tab.feedListView.getAdapter()).contains("Tent is up."));
        assertTrue(providerMoods().contains("Tent is up."));
    }

    @Test
    public void emptyMoodIsRefused() throws Exception {
        openFeedTab();
        // Built with no intent and with nothing typed, so the mood text is empty.
        QZonePublishMoodActivity publish = Robolectric.buildActivity(QZonePublishMoodActivity.class).setup().get();
        publish.rightTitleView.performClick();
        settle();
        // A refused mood leaves the screen open and shows the sc_mood_empty toast.
        assertFalse(publish.isFinishing());
        assertEquals(app.getString(R.string.sc_mood_empty), ShadowToast.getTextOfLatestToast());
    }

    /** A message from Bob waiting on the server once the main program has fetched the seeded ones. */
    private static void bobWrites(String text) throws Exception {
        // Builds a message from 10002 to 10001 and adds it to the server state, so the next fetch
        // has it waiting.
        ServerState.Message m = new ServerState.Message();
        m.from = 10002L;
        m.to = 10001L;
        // Seconds since the epoch, cast to int.
        m.time = (int) (System.currentTimeMillis() / 1000);
        m.type = 9;
        m.body = text.getBytes("UTF-8");
        ServerState state = ((LocalServer) ServerLink.getServer()).getState();
        // The sequence number comes from the state before the message is added, so it follows the
        // messages already there.
        m.seq = state.nextMsgSeq();
        state.addMessage(m);
    }

    @Test
    public void messageShowsInTheMessageBox() throws Exception {
        // The login and the first tab load happen first, so the message added next is newer than
        // anything fetched so far.
        openFeedTab();
        bobWrites("Are you coming on Saturday?");
        // what the service's handler does while the main program is not running
        MsfManager.getMessage(false);
        settle();
        // The message box is built only after the fetch has settled, so its first load reads the
        // stored message.
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        settle();
        assertTrue(shown(box.listView.getAdapter()).contains("Are you coming on Saturday?"));
    }

    @Test
    public void messageFetchedWithAFriendRequestShowsInTheMessageBox() throws Exception {
        openFeedTab();
        // The request is added before the message from 10002, so one fetch returns both and the
        // second must still be stored and shown.
        ServerState.Message request = new ServerState.Message(); // Carol asks to be Alice's friend
        request.from = 10003L;
        request.to = 10001L;
        request.time = (int) (System.currentTimeMillis() / 1000);
        request.type = 187;
        request.body = "Hi, it's Carol.".getBytes("UTF-8");
        ServerState state = ((LocalServer) ServerLink.getServer()).getState();
        request.seq = state.nextMsgSeq();
        state.addMessage(request);
        bobWrites("Are you coming on Saturday?");
        MsfManager.getMessage(false);
        settle();
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        settle();
        assertTrue(shown(box.listView.getAdapter()).contains("Are you coming on Saturday?"));
    }

    @Test
    public void messageFetchedTwiceIsStoredOnce() throws Exception {
        openFeedTab();
        bobWrites("Are you coming on Saturday?");
        // The same fetch runs twice with settle after each, with no new message in between.
        MsfManager.getMessage(false);
        settle();
        MsfManager.getMessage(false);
        settle();
        // Only rows for sender 10002 are selected.
        Cursor c = app.getContentResolver().query(MessageRecordIf.FULL_INFO_CONTENT_URI, null, "uin='10002'", null, null);
        // A single conversation row proves the second fetch did not add a copy.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // An unread count of 1, not 2, proves the second fetch did not count the message again.
        assertEquals(1, c.getInt(c.getColumnIndex("unreadNum")));
        c.close();
    }

    @Test
    public void moreFeedMarkerLeadsToOlderFeedsAndGoesWhenTheyCome() throws Exception {
        StringBuilder feeds = new StringBuilder();
        // Builds 35 feed objects from 10002; for i = 1 it yields {"from":"10002","text":"mood
        // 1","time":1700000001}, and a comma goes before every object but the first.
        for (int i = 1; i <= 35; i++) {
            feeds.append(i > 1 ? "," : "").append("{\"from\":\"10002\",\"text\":\"mood ").append(i)
                    .append("\",\"time\":").append(1700000000 + i).append('}');
        }
        // Replaces the default server before login: two accounts that are each other's friends in
        // group 0, and only the 35 generated feeds.
        ServerLink.setServer(new LocalServer(ServerState.parse("{\"accounts\":["
                + "{\"uin\":\"10001\",\"password\":\"alice-pw\",\"nick\":\"Alice\",\"groups\":[{\"id\":0,\"friends\":[\"10002\"]}]},"
                + "{\"uin\":\"10002\",\"password\":\"bob-pw\",\"nick\":\"Bob\",\"groups\":[{\"id\":0,\"friends\":[\"10001\"]}]}],"
                + "\"feeds\":[" + feeds + "]}")));
        TabQzoneActivity tab = openFeedTab();
        // a page of 30 and the marker that older ones follow
        assertEquals(30, providerMoods().size());
        assertEquals(1, feedsNamed("MoreFeed"));
        // Times rise with i, so the first page of 30 holds mood 6 to mood 35, and mood 5 is among
        // the five still on the server.
        assertFalse(providerMoods().contains("mood 5"));

        // Asking the list for more fetches the older page; afterwards all 35 moods are stored and
        // the marker row is gone.
        tab.feedListView.loadMore();
        settle();
        assertEquals(35, providerMoods().size());
        assertTrue(providerMoods().contains("mood 1"));
        assertEquals(0, feedsNamed("MoreFeed"));
    }

    @Test
    public void feedRowWhosePayloadDoesNotDecodeStillMakesAListRow() {
        // An empty payload decodes to nothing, yet createViewFeed must still return a feed that
        // keeps the row's name.
        FriendFeed row = new FriendFeed();
        row.feedName = "MoreFeed";
        row.feedData = new byte[0];
        // providerMoods calls createViewFeed on every provider row, marker rows included, and
        // reads the result's moodFeed field, so a null here would break it.
        assertEquals("MoreFeed", FeedListAdapter.createViewFeed(row).feedName);
    }

    @Test
    public void remindersShowInTheRemindTabAndThroughTheProvider() throws Exception {
        // The remind page reaches TabRemindActivity through the same plugin route as the feed tab.
        TabRemindActivity tab = (TabRemindActivity) openTab("tab_remind", TabRemindActivity.class);
        String rows = shown(tab.listView.getAdapter());
        assertTrue(rows.contains("Thanks for the photos!"));
        assertTrue(rows.contains("Have a good trip."));
        // the friends' moods are the feed tab's, not reminders
        assertFalse(rows.contains("New job, new desk."));
        Cursor c = app.getContentResolver().query(RemindFeedIf.FULL_INFO_CONTENT_URI, null, null, null, null);
        // Exactly the two reminders are stored; the friends' moods live in the friend feed
        // provider.
        assertEquals(2, c.getCount());
        c.close();
    }

    @Test
    public void failedRemindRefreshShowsTheErrorAndKeepsTheStoredReminders() throws Exception {
        TabRemindActivity tab = (TabRemindActivity) openTab("tab_remind", TabRemindActivity.class);
        ((LocalServer) ServerLink.getServer()).expireIdentity(10001L);
        // Called directly instead of through a button; the expired identity makes it fail.
        tab.refreshFeed();
        settle();
        TextView header = (TextView) tab.listView.getHeaderView().findViewById(R.id.text);
        // The remind tab reports a failure with sc_network_failure, not the feed tab's err_tip.
        assertEquals(app.getString(R.string.sc_network_failure), header.getText().toString());
        assertTrue(shown(tab.listView.getAdapter()).contains("Have a good trip."));
    }

    @Test
    public void recommendedAppsComeFromTheWupServerOfTheSettings() throws Exception {
        LocalServer server = (LocalServer) ServerLink.getServer();
        // Added to list 22 of the server's cooperateCms; the map holds raw lists, hence the cast,
        // and its title must not appear among the shown apps.
        CooperateCms broken = new CooperateCms(); // an entry without a usable address
        broken.title = "Broken";
        broken.url = "http://x";
        ((ArrayList) server.getState().cooperateCms.get(Integer.valueOf(22))).add(broken);
        // Stored before the tab opens, so the module reads this wup_server address on the local
        // server's file port when it starts.
        setting("wup_server", "http://127.0.0.1:" + server.fileServer() + "/wup");
        TabMoreActivity tab = (TabMoreActivity) openTab("tab_more", TabMoreActivity.class);
        // Up to 100 settle passes while the tab reports loading; the assertion after the loop
        // fails if loading never ended.
        for (int i = 0; i < 100 && tab.loading; i++) {
            settle();
        }
        assertFalse(tab.loading);
        // the sites of the top menu (one per entry of list 28), the apps of list 22
        assertTrue(shown(tab.listAdapter.getChildView(0, 0, false, null, null)).contains(app.getString(R.string.scmore_fanabout)));
        // Child 0 of group 1 is the row of recommended apps.
        View apps = tab.listAdapter.getChildView(1, 0, false, null, null);
        assertTrue(shown(apps).contains("Mail"));
        assertFalse(shown(apps).contains("Broken"));
        // the mail app is not installed: its page opens in the browser, with the account's sid
        apps.findViewById(R.id.sc_topmore_item).performClick();
        // Clicking the app row must open QQBrowserActivity, whose url extra starts with the
        // entry's page and ends with the account's sid.
        Intent browser = shadowOf(tab).getNextStartedActivity();
        assertEquals(QQBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").startsWith("http://mail.example/inbox?from=more&sid="));
    }

    @Test
    public void pickedPhotoIsPublishedToTheUploadServer() throws Exception {
        LocalServer server = (LocalServer) ServerLink.getServer();
        // The upload address points at the local server's /upload path and must be stored before
        // the module starts.
        setting("upload_server", "http://127.0.0.1:" + server.fileServer() + "/upload");
        openFeedTab();
        QZoneScreenShotActivity shot = Robolectric.buildActivity(QZoneScreenShotActivity.class).setup().get();
        // The second item of the picture dialog picks from the gallery, as the ACTION_GET_CONTENT
        // check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(shot).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery's answer is handed back by hand, carrying the file Uri that photo() writes.
        shadowOf(shot).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        // After a picture is picked, the screenshot activity starts the publish screen, and its
        // intent carries the picture.
        Intent open = shadowOf(shot).getNextStartedActivity();
        QZonePublishMoodActivity publish = Robolectric.buildActivity(QZonePublishMoodActivity.class, open).setup().get();
        publish.rightTitleView.performClick();
        // Uploading takes several rounds of background work, so settle repeats until the screen
        // finishes or 100 passes run out.
        for (int i = 0; i < 100 && !publish.isFinishing(); i++) {
            settle();
        }
        assertTrue(publish.isFinishing());
        int stored = 0;
        // Counts the stored server files whose path starts with /file/; exactly one means the
        // picture was stored once.
        for (Object path : server.getState().files.keySet()) {
            stored += ((String) path).startsWith("/file/") ? 1 : 0;
        }
        assertEquals(1, stored);
    }

    @Test
    public void photoTheUploadServerRefusesIsNotPublished() throws Exception {
        // The /nowhere path is refused by the local server, so the upload fails.
        setting("upload_server", "http://127.0.0.1:" + ((LocalServer) ServerLink.getServer()).fileServer() + "/nowhere");
        openFeedTab();
        // Passes the picture in the IMAGE_URI extra directly, skipping the screenshot activity.
        Intent open = new Intent(app, QZonePublishMoodActivity.class).putExtra("IMAGE_URI", photo());
        QZonePublishMoodActivity publish = Robolectric.buildActivity(QZonePublishMoodActivity.class, open).setup().get();
        publish.rightTitleView.performClick();
        settle();
        // After a refused upload the screen stays open and shows the sc_upload_failed toast.
        assertFalse(publish.isFinishing());
        assertEquals(app.getString(R.string.sc_upload_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherAccountLoggingInTakesOverTheFeedTab() throws Exception {
        TabQzoneActivity tab = openFeedTab();
        // Before the second login, 10002's own mood is not part of 10001's feed.
        assertFalse(shown(tab.feedListView.getAdapter()).contains("Club night on Friday."));
        // the service broadcasts the login; the sc side's receiver follows the new main user
        login("10002", "bob-pw");
        settle();
        // AccountInfo.uin is static and now names the new account.
        assertEquals("10002", AccountInfo.uin);
        // The tab built for 10001 is not rebuilt; the same list now shows 10002's feed.
        assertTrue(shown(tab.feedListView.getAdapter()).contains("Club night on Friday."));
    }

    // ------------------------------------------------------------------

    /** Logs 10001 in through LoginActivity, then opens the feed tab from the plugin list. */
    private TabQzoneActivity openFeedTab() throws Exception {
        // The cast holds because openTab asserts that the started activity is TabQzoneActivity.
        return (TabQzoneActivity) openTab("tab_qzone", TabQzoneActivity.class);
    }

    /** Logs the account in as LoginActivity does. */
    private static void login(String uin, String password) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds: sleeping lets work off the main
        // thread move on, and idle runs what it posted.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.uinEdit.setText(uin);
        login.passwordEdit.setText(password);
        login.loginButton.performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The login screen finishing is what counts as a completed login.
        assertTrue(login.isFinishing());
    }

    /** Logs 10001 in, then opens the plugin list's page (as ContactActivity does) and the tab it leads to. */
    private Activity openTab(String page, Class tabClass) throws Exception {
        // Every tab opened this way belongs to 10001.
        login("10001", "alice-pw");
        Intent plugin = new Intent(app, QCSyncAccountActivity.class);
        plugin.putExtra("isFromQQ", true);
        plugin.putExtra("uin", "10001");
        // The page extra selects the tab that QCSyncAccountActivity starts.
        plugin.putExtra("page", page);
        QCSyncAccountActivity sync = Robolectric.buildActivity(QCSyncAccountActivity.class, plugin).setup().get();
        Intent next = shadowOf(sync).getNextStartedActivity();
        // Checks the routing before building the tab from the same intent, so the tab sees the
        // extras the plugin passed on.
        assertEquals(tabClass.getName(), next.getComponent().getClassName());
        Activity tab = (Activity) Robolectric.buildActivity(tabClass, next).setup().get();
        // Lets the tab's first load reach its list before the caller asserts on it.
        settle();
        return tab;
    }

    /** Runs the sc workers and the main thread until both are quiet. */
    private static void settle() throws InterruptedException {
        // The cast requires executorService to be a ThreadPoolExecutor; its active count and queue
        // tell whether work is left.
        ThreadPoolExecutor workers = (ThreadPoolExecutor) ScAppInterface.executorService;
        int quiet = 0;
        for (int i = 0; i < 250 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // A pass counts as quiet only when no task runs and none waits; a busy pass resets the
            // count, so three quiet passes in a row are needed, with 250 passes at most.
            quiet = workers.getActiveCount() == 0 && workers.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        // One last idle runs any callback the final task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A setting of the sc module, before it starts. */
    private void setting(String name, String value) {
        // commit writes the value at once, so it is in place when the activity being built next
        // reads it; mode 0 is private.
        app.getSharedPreferences("sc_pref", 0).edit().putString(name, value).commit();
    }

    /** A picture on the device, as the gallery hands it over. */
    private Uri photo() throws Exception {
        File photo = new File(app.getCacheDir(), "pick.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A 40 by 30 bitmap compressed to JPEG at quality 90 gives a real image file for the
        // upload path to read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(photo);
    }

    /** The texts the list's rows show. */
    private static String shown(View view) {
        // Collects the text of every TextView inside one view.
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static String shown(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView and parent make each row inflate afresh; rows that come back null
            // add nothing.
            View row = adapter.getView(i, null, null);
            if (row != null) {
                collect(row, out);
            }
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // EditText extends TextView, so typed text counts too; each text ends with a newline, so
        // callers match with contains.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            // Children are walked depth first, in order; views that are neither TextView nor
            // ViewGroup add nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The moods the friends' feed provider gives. */
    private ArrayList providerMoods() {
        ArrayList moods = new ArrayList();
        // No selection, so every friend feed row the provider holds for the module is read.
        Cursor c = app.getContentResolver().query(FriendFeedIf.FULL_INFO_CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            FriendFeed row = new FriendFeed();
            row.readFromCursor(c);
            // Each row is decoded the way the list decodes it; rows whose feed has no moodFeed,
            // such as the more-feed marker, add nothing.
            QZoneViewFeed feed = FeedListAdapter.createViewFeed(row);
            if (feed.moodFeed != null) {
                moods.add(feed.moodFeed.mood);
            }
        }
        c.close();
        return moods;
    }

    private int feedsNamed(String name) {
        int count = 0;
        // Matches on the stored feedName column without decoding the payload, so it can count
        // marker rows.
        Cursor c = app.getContentResolver().query(FriendFeedIf.FULL_INFO_CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            if (name.equals(c.getString(c.getColumnIndex("feedName")))) {
                count++;
            }
        }
        c.close();
        return count;
    }
}
