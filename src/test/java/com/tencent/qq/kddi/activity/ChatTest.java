/*
 * Drives the chat screen under Robolectric against an in-process server. Each test logs account
 * 10001 in, opens ChatActivity with a peer's uin extras and acts through the screen's widgets. It
 * then polls with until both the rows the message adapter binds and the messages the server's
 * state holds for the receiver. Location tests open the map screen from the chat's panel, hand its
 * result back through the shadow's receiveResult, and point the static
 * HttpCommunicator.proxyAddress at a loopback server that answers geocoding or serves map
 * pictures. Background tests go through the background setting screen, then check the account's
 * shared preferences and, after a pause and resume, the window background.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static com.tencent.qq.kddi.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import MessageSvcPack.SvcRequestOfflineMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.maps.GeoPoint;
import com.qq.jce.wup.UniPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.lbsapi.QLBSService;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.server.ServerLink;
import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.TestSupport;
import com.tencent.qq.kddi.TestSupport.Condition;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.drawable.ChatBackgroundDrawable;
import com.tencent.qq.kddi.utils.httputils.HttpCommunicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import unnamed.ChatItemHolder;
import unnamed.PanelAdapter;

/**
 * The chat from the program's start: Alice (10001) logs in on the login screen, then opens the
 * chat with a friend the way the friend list does (extras "uin", "uin type", "uin name").
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The in-process server for the current test; heldFor reads its state, and serveBackgroundList
     * swaps it for one built from altered seed data.
     */
    private LocalServer server;

    @Before
    public void seedServer() throws Exception {
        // A new server is installed before every test, so no test sees messages or requests left
        // by another.
        this.server = TestSupport.installServer();
        // proxyAddress is static, so a host set by a previous test's serveGeocoder or file server
        // would otherwise stay in force; clearing it restores the default for tests that set none.
        HttpCommunicator.proxyAddress = null;
    }

    /**
     * Null unless a test calls serveGeocoder, which is why stopGeocoder checks it before stopping.
     */
    private HttpServer geocoder;
    /**
     * Query strings of every request the geocoder answered, in arrival order; tests assert both
     * how many arrived and what the first one holds.
     */
    private final List<String> geocodeQueries = new ArrayList<String>();

    @After
    public void stopGeocoder() {
        if (this.geocoder != null) {
            // A delay of 0 closes the listener without waiting for exchanges still running, so the
            // port is freed before the next test.
            this.geocoder.stop(0);
        }
    }

    /** A geocoding service on this machine answering each lookup with body; the host setting points at it. */
    private void serveGeocoder(final String body) throws IOException {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default; the chosen port is read back below.
        this.geocoder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only paths under /maps/geo are handled, and every query gets the same body whatever
        // coordinates it asks about.
        this.geocoder.createContext("/maps/geo", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The query is recorded before the reply is written, so once the app has its
                // answer the list already holds the query.
                geocodeQueries.add(exchange.getRequestURI().getQuery());
                byte[] answer = body.getBytes("utf-8");
                // The length sent is that of the UTF-8 bytes, not of the string, so a body with
                // multibyte characters still gets the right content length.
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        this.geocoder.start();
        // The port is read only after create has bound it; from here the app's HTTP host setting
        // points at this server until seedServer clears it.
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.geocoder.getAddress().getPort();
    }

    /** The map screen in pick mode, opened from the chat's panel, once the device is located. */
    private static QQMapActivity openMapToPick(ChatActivity chat) throws Exception {
        // Opens the attachment panel first; the location cell is clicked by its position in the
        // panel's grid.
        chat.panelToggle.performClick();
        chat.panelGrid.performItemClick(null, PanelAdapter.LOCATION, PanelAdapter.LOCATION);
        // peek leaves the started intent in the shadow's queue, so a caller can still take it with
        // getNextStartedActivityForResult and pair the map's result with it.
        final QQMapActivity map = Robolectric.buildActivity(QQMapActivity.class,
                shadowOf(chat).peekNextStartedActivityForResult().intent).setup().get();
        // lastAddress stays empty until the map has located the device and has an address, so the
        // wait ends on the first non-empty value and fails if none comes in time.
        assertTrue("located", until(new Condition() {
            public boolean holds() {
                return map.lastAddress.length() > 0;
            }
        }));
        return map;
    }

    /** The finger moves the map by dx pixels and lifts. */
    private static void drag(QQMapActivity map, int dx) {
        int[] at = new int[2];
        map.mapView.getLocationInWindow(at);
        // The gesture starts at the centre of the map view in window coordinates, so it lands on
        // the map wherever the layout places it.
        float x = at[0] + map.mapView.getWidth() / 2f;
        float y = at[1] + map.mapView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, with event times 50 ms apart, so they form one drag
        // from press to lift.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger moves left by dx, which pulls the map's centre east: with dx 40 the geocoding
        // test expects a longitude above the device's 139767125.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - dx, y, 0));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 40 by 20 PNG is enough where only arrival or decoding of the bytes is checked;
        // PNG is lossless, so the quality 100 has no effect.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ActivityController<ChatActivity> openChat(String uin, String name) throws Exception {
        // Every chat is opened after logging 10001 in, so sent messages come from that account and
        // backgrounds are stored under its name.
        TestSupport.login("10001", "alice-pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uin", uin).putExtra("uin type", 0).putExtra("uin name", name);
        // setup carries the activity through create, start and resume; the controller is returned
        // so tests can pause and resume the chat later.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The chat's rows as the list binds them. */
    private static List<ChatItemHolder> rows(ChatActivity chat) {
        List<ChatItemHolder> rows = new ArrayList<ChatItemHolder>();
        // The adapter can still be null before the chat has loaded; the loop then yields an empty
        // list, which until treats as not yet rather than as an error.
        for (int i = 0; chat.messageAdapter != null && i < chat.messageAdapter.getCount(); i++) {
            // Each row is bound fresh with no recycled view, and its holder is taken from the tag
            // the adapter sets on the row.
            View row = chat.messageAdapter.getView(i, null, chat.messageList);
            rows.add((ChatItemHolder) row.getTag());
        }
        return rows;
    }

    /**
     * Returns the first row whose text contains text, or null; matching on part of the text lets a
     * location row be found by its place name alone.
     */
    private static ChatItemHolder rowShowing(ChatActivity chat, String text) {
        for (ChatItemHolder row : rows(chat)) {
            if (row.contentText.getText().toString().contains(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The condition re-reads the rows on each call, so it sees rows added after it was created.
     */
    private Condition shows(final ChatActivity chat, final String text) {
        return new Condition() {
            public boolean holds() {
                return rowShowing(chat, text) != null;
            }
        };
    }

    /** The texts the server holds for the receiver from Alice. */
    private List<String> heldFor(long to) {
        // Only messages from 10001 are kept and their bodies are decoded as UTF-8; a receiver with
        // no waiting entry yields an empty list, which the empty and failed send tests check for.
        List<String> texts = new ArrayList<String>();
        // The state's monitor is held while the waiting list is read, so the reading loop does not
        // overlap anything else that synchronizes on the state.
        synchronized (this.server.getState()) {
            List waiting = (List) this.server.getState().waiting.get(Long.valueOf(to));
            for (int i = 0; waiting != null && i < waiting.size(); i++) {
                ServerState.Message m = (ServerState.Message) waiting.get(i);
                if (m.from == 10001L) {
                    texts.add(new String(m.body, StandardCharsets.UTF_8));
                }
            }
        }
        return texts;
    }

    private void send(ChatActivity chat, String text) {
        // Text goes through the input field and the send button as a user would enter it; the chat
        // is expected to empty the field afterwards.
        chat.inputEdit.setText(text);
        chat.sendButton.performClick();
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With up, a connected Wi-Fi network becomes the active one; otherwise there is no active
        // network, which the chat meets as being offline.
        shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void sentTextIsStoredShownAndHeldForTheFriend() throws Exception {
        final ChatActivity chat = openChat("10003", "Carol").get();
        send(chat, "Bring the map");
        // The row can appear before the server has the message, so the held text is awaited
        // separately after it.
        assertTrue(until(shows(chat, "Bring the map")));
        assertEquals("", chat.inputEdit.getText().toString());
        assertTrue(until(new Condition() {
            public boolean holds() {
                return heldFor(10003L).contains("Bring the map");
            }
        }));
        ChatItemHolder row = rowShowing(chat, "Bring the map");
        assertTrue(row.isSend);
        // An INVISIBLE status icon marks a send without failure, in contrast to the VISIBLE icon
        // of a failed send.
        assertEquals(View.INVISIBLE, row.statusIcon.getVisibility());
    }

    @Test
    public void messageFromThePeerAppearsInTheOpenChat() throws Exception {
        ChatActivity chat = openChat("10002", "Bob").get();
        // Bob sends through the server, as his own client's coder packs it
        SvcRequestOfflineMsg msg = new SvcRequestOfflineMsg();
        msg.lUin = 10002L;
        msg.lFromUin = 10002L;
        msg.lToUin = 10001L;
        msg.strMsg = "Leaving at nine";
        // The same text travels twice, as strMsg and as UTF-8 bytes in vMsg.
        msg.vMsg = "Leaving at nine".getBytes("utf-8");
        UniPacket packet = new UniPacket();
        packet.setServantName("MessageSvc");
        packet.setFuncName("offlinemsg");
        packet.put("req_offlinemsg", msg);
        // The service message names 10002 as sender and carries the encoded packet as its WUP
        // buffer; onRequest is called directly, so the peer's side needs no client of its own.
        ToServiceMsg req = new ToServiceMsg("mobileqq.kddi.service", "10002", "MessageSvc.offlinemsg");
        req.putWupBuffer(packet.encode());
        assertTrue(this.server.onRequest(req).isSuccess());

        assertTrue(until(shows(chat, "Leaving at nine")));
        // isSend is false for a row that came from the peer.
        assertFalse(rowShowing(chat, "Leaving at nine").isSend);
    }

    @Test
    public void locationChosenOnTheMapIsSentIntoTheChat() throws Exception {
        // The position is in millionths of a degree: 35681236 and 139767125 become 35.681236 and
        // 139.767125 in the sent message's query.
        QLBSService.setDeviceLocation(35681236, 139767125);
        ChatActivity chat = openChat("10003", "Carol").get();
        QQMapActivity map = openMapToPick(chat);
        // Taking the intent pops it from the shadow's queue, which still holds it because
        // openMapToPick only peeked.
        Intent mapIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(QQMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        map.findViewById(com.tencent.qq.kddi.R.id.sendButton).performClick();
        assertTrue(map.isFinishing());
        // receiveResult delivers the map's result code and intent to the chat against the intent
        // it started, as onActivityResult would on a device.
        shadowOf(chat).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        // The chat's row shows the address the map held when it finished.
        assertTrue(until(shows(chat, map.lastAddress)));
        assertTrue(until(new Condition() {
            public boolean holds() {
                List<String> held = heldFor(10003L);
                // Exactly one message is held, and it is a location message: the prefix constant,
                // then a query carrying the device's coordinates as decimal degrees.
                return held.size() == 1 && held.get(0).startsWith(ChatActivity.LOCATION_MSG_PREFIX)
                        && held.get(0).contains("q=35.681236,139.767125");
            }
        }));
    }

    /** The chat's background setting, opened from the chat's menu. */
    private static ChatBackgroundSettingActivity openBackgroundSetting(ChatActivity chat) {
        shadowOf(chat).clickMenuItem(2131559284); // the menu's chat background item
        // The setting screen is built from the plain intent the menu item started, not one started
        // for a result.
        return Robolectric.buildActivity(ChatBackgroundSettingActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().get();
    }

    /** A photo from the album in the setting's photo cell: the preview it opens, confirmed. */
    private static Intent confirmAlbumPhoto(ChatBackgroundSettingActivity setting) throws Exception {
        setting.backgroundGrid.performItemClick(null, 0, 0); // the photo cell
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // from the album
        // The album pick is started for a result; its intent is kept so the result can be matched
        // to it.
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.GET_CONTENT", pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hill.png");
        // A real 64 by 48 PNG is written to the app's files directory, so the URI handed back
        // points at a file that exists and decodes.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returning RESULT_OK with the file's URI makes the setting start the photo preview, taken
        // next from the shadow.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent previewIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(16, previewIntent.getIntExtra("requestType", -1));

        PhotoPreview preview = Robolectric.buildActivity(PhotoPreview.class, previewIntent).setup().get();
        // Confirming finishes the preview; its intent is returned so callers can check extras such
        // as background_uin.
        preview.findViewById(com.tencent.qq.kddi.R.id.photo_preview_confirm).performClick();
        assertTrue(preview.isFinishing());
        return previewIntent;
    }

    @Test
    public void backgroundChosenForThePeerIsStoredAndShown() throws Exception {
        ActivityController<ChatActivity> controller = openChat("10003", "Carol");
        ChatActivity chat = controller.get();
        confirmAlbumPhoto(openBackgroundSetting(chat));

        // Backgrounds are kept in shared preferences named after the logged-in account and keyed
        // by the peer's uin; the value is a path to a stored picture, which must exist on disk.
        String stored = chat.getSharedPreferences("chat_background_path_10001", 0).getString("10003", null);
        assertNotNull(stored);
        assertTrue(new File(stored).exists());
        // A choice for one peer leaves the all-chats key, chat_uniform_bg, unset.
        assertNull(chat.getSharedPreferences("chat_background_path_10001", 0).getString("chat_uniform_bg", null));
        // The window background is checked only after a pause and resume, once the chat has taken
        // up the stored choice.
        controller.pause().resume();
        assertTrue(chat.getWindow().getDecorView().getBackground() instanceof ChatBackgroundDrawable);
    }

    @Test
    public void photoChosenForAllChatsReplacesThePeersOwnChoice() throws Exception {
        ActivityController<ChatActivity> controller = openChat("10003", "Carol");
        ChatActivity chat = controller.get();
        SharedPreferences backgrounds = chat.getSharedPreferences("chat_background_path_10001", 0);
        backgrounds.edit().putString("10003", "null").commit(); // Carol's chat had its picture cleared
        ChatBackgroundSettingActivity setting = openBackgroundSetting(chat);
        // Ticking the uniform box makes the photo apply to every chat, and the preview intent then
        // carries no background_uin.
        setting.uniformCheckBox.performClick();
        assertFalse(confirmAlbumPhoto(setting).hasExtra("background_uin"));

        // The peer's own entry is removed rather than kept, so the uniform picture is the one the
        // chat shows.
        assertNull(backgrounds.getString("10003", null));
        assertTrue(new File(backgrounds.getString("chat_uniform_bg", "")).exists());
        controller.pause().resume();
        assertTrue(chat.getWindow().getDecorView().getBackground() instanceof ChatBackgroundDrawable);
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity chat = openChat("10003", "Carol").get();
        send(chat, "");
        // The test is about nothing appearing, so instead of polling, which would end at once, it
        // lets pending work finish before looking.
        TestSupport.settle();
        assertTrue(rows(chat).isEmpty());
        assertTrue(heldFor(10003L).isEmpty());
    }

    @Test
    public void failedSendIsShownAndCanBeRetried() throws Exception {
        final ChatActivity chat = openChat("10003", "Carol").get();
        // With no active network the send fails: the row still shows, with its status icon
        // VISIBLE, and the server holds nothing.
        setNetwork(false);
        send(chat, "Are you there?");
        assertTrue(until(shows(chat, "Are you there?")));
        ChatItemHolder failed = rowShowing(chat, "Are you there?");
        assertEquals(View.VISIBLE, failed.statusIcon.getVisibility());
        assertTrue(heldFor(10003L).isEmpty());

        // The network is restored before the resend so that the second attempt can reach the
        // server.
        setNetwork(true);
        ContextMenuBuilder menu = new ContextMenuBuilder(chat);
        // The context menu is built on the failed row's bubble as a long press would build it; the
        // resend item is then chosen by its resource id.
        chat.onCreateContextMenu(menu, failed.bubbleView, null);
        chat.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(2131559290)); // resend
        assertTrue(until(new Condition() {
            public boolean holds() {
                return heldFor(10003L).contains("Are you there?");
            }
        }));
        // The resend must not add a second row: the one existing row turns its status icon
        // INVISIBLE.
        assertTrue(until(new Condition() {
            public boolean holds() {
                List<ChatItemHolder> rows = rows(chat);
                return rows.size() == 1 && rows.get(0).statusIcon.getVisibility() == View.INVISIBLE;
            }
        }));
    }

    @Test
    public void pointPickedOnTheMapIsReverseGeocodedAndSent() throws Exception {
        // The expected address is the country, area and thoroughfare names joined with no
        // separator, Japan, Tokyo and Marunouchi 1-chome giving JapanTokyoMarunouchi 1-chome; the
        // AddressLine text is not part of it.
        serveGeocoder("{\"Placemark\":[{\"AddressLine\":[\"1-1 Marunouchi\"],\"AddressDetails\":{\"Country\":{"
                + "\"CountryName\":\"Japan\",\"AdministrativeArea\":{\"AdministrativeAreaName\":\"Tokyo\","
                + "\"Thoroughfare\":{\"ThoroughfareName\":\"Marunouchi 1-chome\"}}}}}]}");
        QLBSService.setDeviceLocation(35681236, 139767125);
        ChatActivity chat = openChat("10003", "Carol").get();
        final QQMapActivity map = openMapToPick(chat);
        // A 40 pixel drag moves the centre off the device's position, so the map looks up the new
        // point.
        drag(map, 40);
        assertTrue(until(new Condition() {
            public boolean holds() {
                return map.lastAddress.equals("JapanTokyoMarunouchi 1-chome");
            }
        }));
        assertEquals(View.VISIBLE, map.addressText.getVisibility());
        GeoPoint picked = map.mapView.getMapCenter();
        assertTrue(picked.getLongitudeE6() > 139767125);
        // Decimal degrees from the E6 values, as 35681236 / 1E6 gives 35.681236; the same string
        // must lead both the geocoding query and the sent message.
        final String q = picked.getLatitudeE6() / 1E6 + "," + picked.getLongitudeE6() / 1E6;
        // Exactly one request reaches the geocoder in this test, the one for the dragged centre.
        assertEquals(1, geocodeQueries.size());
        // The query is the failure message; the trailing & keeps a longer number from matching as
        // a prefix.
        assertTrue(geocodeQueries.get(0), geocodeQueries.get(0).startsWith("q=" + q + "&"));

        map.findViewById(com.tencent.qq.kddi.R.id.sendButton).performClick();
        Intent mapIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(until(new Condition() {
            public boolean holds() {
                List<String> held = heldFor(10003L);
                // The sent message carries the picked point's query and ends with the looked-up
                // address in parentheses.
                return held.size() == 1 && held.get(0).contains("q=" + q + "&")
                        && held.get(0).endsWith("(JapanTokyoMarunouchi 1-chome)");
            }
        }));
    }

    @Test
    public void failedReverseGeocodeLeavesNoAddress() throws Exception {
        serveGeocoder("{\"Status\":{\"code\":602}}"); // the service knows no place there
        QLBSService.setDeviceLocation(35681236, 139767125);
        final QQMapActivity map = openMapToPick(openChat("10003", "Carol").get());
        drag(map, 40);
        assertTrue(until(new Condition() {
            public boolean holds() {
                return geocodeQueries.size() == 1;
            }
        }));
        // The lookup's answer is handled before the checks, which show the address taken when the
        // device was located is dropped and the address text hidden.
        TestSupport.settle();
        assertEquals("", map.lastAddress); // not the address the device was located at
        assertEquals(View.INVISIBLE, map.addressText.getVisibility());
    }

    @Test
    public void receivedLocationShowsItsMapPictureAndOpensTheMapThere() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // no picture from a missing file, as on a device
        final byte[] picture = png();
        // The server's file store answers the static map path with the PNG, and proxyAddress sends
        // the chat's picture download to the server's file port.
        this.server.getState().files.put("/maps/api/staticmap", picture);
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.server.fileServer();
        ChatActivity chat = openChat("10002", "Bob").get();
        // The location message holds the prefix, a map query with the coordinates and other
        // parameters, then the place name in parentheses, which is what the row shows.
        TestSupport.peerSends(this.server, 10002L, 10001L, (ChatActivity.LOCATION_MSG_PREFIX
                + "http://maps.google.com/maps?q=35.658581,139.745433&iwoc=A&hl=zh-CN (Tokyo Tower)").getBytes("utf-8"));
        assertTrue(until(shows(chat, "Tokyo Tower")));
        // The picture is saved under the location image folder as latitude_longitude.png; the wait
        // ends when its length equals the served PNG's, meaning the download has finished.
        final File image = new File(AppConstants.PATH_LOCATION_IMG + "35.658581_139.745433.png");
        assertTrue("map picture", until(new Condition() {
            public boolean holds() {
                return image.length() == picture.length;
            }
        }));

        rowShowing(chat, "Tokyo Tower").bubbleView.performClick();
        // Clicking a received location's bubble starts the map screen directly, not for a result.
        Intent mapIntent = shadowOf(chat).getNextStartedActivity();
        QQMapActivity map = Robolectric.buildActivity(QQMapActivity.class, mapIntent).setup().get();
        assertTrue(map.hasCoordinates);
        // The map is centred on the message's point in E6 units, 35.658581 becoming 35658581, with
        // a tolerance of 1 for rounding.
        assertEquals(35658581, map.mapView.getMapCenter().getLatitudeE6(), 1);
        assertEquals(139745433, map.mapView.getMapCenter().getLongitudeE6(), 1);
        TextView bubble = (TextView) map.locationBubble.findViewById(com.tencent.qq.kddi.R.id.result);
        assertEquals("Tokyo Tower", bubble.getText().toString());
        // Opened to view a received point, the map hides its send button.
        assertEquals(View.INVISIBLE, map.findViewById(com.tencent.qq.kddi.R.id.sendButton).getVisibility());
    }

    /** The server's background list names one picture on placeholder hosts; the host setting points at the file server. */
    private void serveBackgroundList() throws Exception {
        // Starts from the default seed data file, adds a background list under config.lists and
        // builds a new server from the result.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(LocalServer.DEFAULT_DATA).toPath()), "utf-8"));
        // The list's content names one thumbnail and one picture on a placeholder host; with
        // proxyAddress at the file server, both are answered from the files stored below by path.
        JSONObject list = new JSONObject().put("version", 1).put("content", "<PicArray version=\"1\"><Pic>"
                + "<thumbnail md5=\"t1\">http://bg.example/thumb/t1.png</thumbnail>"
                + "<resurl md5=\"p1\">http://bg.example/pic/p1.jpg</resurl></Pic></PicArray>");
        // The same list goes under the ldpi and the hdpi key, so the setting finds it whichever of
        // the two it asks for.
        data.getJSONObject("config").put("lists", new JSONObject().put("QQCHATPic_ldpi", list).put("QQCHATPic_hdpi", list));
        this.server = new LocalServer(ServerState.parse(data.toString()));
        this.server.getState().files.put("/thumb/t1.png", png());
        this.server.getState().files.put("/pic/p1.jpg", png());
        // The new server replaces the one installed before the test as the app's link, so logins
        // and list requests go to it.
        ServerLink.setServer(this.server);
        HttpCommunicator.proxyAddress = "127.0.0.1:" + this.server.fileServer();
    }

    @Test
    public void downloadedBackgroundIsStoredForThePeerAndShown() throws Exception {
        serveBackgroundList();
        ActivityController<ChatActivity> controller = openChat("10003", "Carol");
        ChatActivity chat = controller.get();
        final ChatBackgroundSettingActivity setting = openBackgroundSetting(chat);
        // The wait ends once the list holds one picture and its thumbnail file has been
        // downloaded.
        assertTrue("list and thumbnail", until(new Condition() {
            public boolean holds() {
                return setting.pictureList.size() == 1 && new File(setting.pictureList.get(0).getThumbPath()).exists();
            }
        }));
        // Cell 1 is the first listed picture; cell 0 is the photo cell that confirmAlbumPhoto
        // uses.
        setting.backgroundGrid.performItemClick(null, 1, 1);
        final String picture = setting.pictureList.get(0).getPicPath();
        assertTrue("downloaded", until(new Condition() {
            public boolean holds() {
                // Clicking starts the download; backgroundPath takes the picture's local path once
                // the file is stored.
                return picture.equals(setting.backgroundPath);
            }
        }));
        setting.findViewById(com.tencent.qq.kddi.R.id.background_save).performClick();
        assertTrue(setting.isFinishing());

        // Saving stores the downloaded picture's path for peer 10003 in 10001's background
        // preferences.
        assertEquals(picture, chat.getSharedPreferences("chat_background_path_10001", 0).getString("10003", null));
        controller.pause().resume();
        assertTrue(chat.getWindow().getDecorView().getBackground() instanceof ChatBackgroundDrawable);
    }
}
