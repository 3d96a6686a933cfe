/*
 * Exercises StarT2 against a registration service served by the JDK's HttpsServer on loopback. The
 * class setup makes a self-signed certificate with keytool, trusts it through the javax.net.ssl
 * trust store properties, and passes the port on through startlib2.host. The handler signs each
 * answer with sign. When the request's own signature does not match, the answer carries nothing
 * but a signature. Tests set regAnswer and balanceAnswer before calling, then wait with await for
 * the listener's events, which are recorded as short strings.
 */
package jp.co.zallalin.startlib2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import jp.co.zallalin.startlib2.exception.NSError;
import jp.co.zallalin.startlib2.exception.NSErrorCode;
import jp.co.zallalin.startlib2.helper.StarTHelper;
import jp.co.zallalin.startlib2.util.CallResult;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
// The JDK's TLS serves the test's HTTPS; with Robolectric's Conscrypt put first it cannot start.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StarT2Test {
    // The sign key the library and the registration service share.
    private static final String KEY = "YOUR_SIGN_KEY_PART1YOUR_SIGN_KEY_PART2";

    private static HttpsServer server;
    // The service's next answers (unsigned), and whether it spoils their signature.
    static volatile Map<String, String> regAnswer;
    static volatile Map<String, String> balanceAnswer;
    static volatile boolean badSign;

    /**
     * Synchronized because the listener and the StarTHelper callbacks add to it while await reads
     * it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final StarT2.StarTListener listener = new StarT2.StarTListener() {
        // Each callback becomes one string such as "completion:0:12.30" or
        // "call:CALL_STATE_CONFIRMED", and await looks for those strings.
        public void onCalled(CallResult result) {
            events.add("called:" + result);
        }

        public void onCompletion(NSError error, String balance) {
            events.add("completion:" + error.getCode() + ":" + balance);
        }

        public void onRegisterStateChanged(String state, String errmsg) {
            events.add("reg:" + state);
        }

        public void onCallStateChanged(String state, String detail) {
            events.add("call:" + state);
        }

        // Log lines are ignored.
        public void onLog(int level, String msg, int length) {
        }
    };
    private Context context;
    private StarT2 starT;

    /** Serves the registration service over HTTPS on loopback, with a certificate made here. */
    @BeforeClass
    public static void serve() throws Exception {
        File ks = File.createTempFile("startlib2", ".p12");
        // Deleted at once so that keytool finds no file and creates a new keystore at this path;
        // deleteOnExit removes it after the run.
        ks.delete();
        ks.deleteOnExit();
        // The certificate names the loopback IP as a subject alternative name, so the host check
        // on loopback connections matches it. It is valid for two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "service",
                "-keyalg", "RSA", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                .inheritIO().start();
        // keytool must exit with 0, otherwise the class fails before any test runs.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(ks), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only the key managers are given; null trust managers and null random leave the defaults
        // in place.
        ssl.init(kmf.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, which is read back for startlib2.host.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // Every request field becomes a string in a sorted map. The request's own sign is
                // removed before the fields are signed again for comparison.
                Map<String, String> req = new TreeMap<String, String>();
                JSONObject jo = JSONValue.parse(read(ex.getRequestBody()), JSONObject.class);
                for (Map.Entry<String, Object> e : jo.entrySet()) {
                    req.put(e.getKey(), String.valueOf(e.getValue()));
                }
                String reqSign = req.remove("sign");
                // The template is chosen by path: /register gets regAnswer, any other path gets
                // balanceAnswer. It is copied, so clearing the answer leaves the template intact.
                Map<String, String> answer = new TreeMap<String, String>(
                        ex.getRequestURI().getPath().endsWith("/register") ? regAnswer : balanceAnswer);
                if (!sign(req).equals(reqSign)) {
                    answer.clear();
                }
                // With badSign the answer is signed over the request's fields instead of its own,
                // so the library's check fails.
                answer.put("sign", badSign ? sign(req) : sign(answer));
                byte[] body = new JSONObject(answer).toString().getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        // The library checks the service's certificate against the platform's trusted ones.
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The port chosen above reaches the library through this property.
        System.setProperty("startlib2.host", "127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Before
    public void setUp() throws Exception {
        // badSign is static and reset before every test; each test sets regAnswer and
        // balanceAnswer itself before using them.
        badSign = false;
        context = RuntimeEnvironment.getApplication();
        starT = StarT2.getInstance(context);
    }

    @After
    public void endCallLeftUp() throws Exception {
        // currentCall is static, so a call left up by a failed test is ended and awaited, and the
        // next test starts with none.
        if (StarT2.currentCall != null) {
            starT.endCall();
            await("call:CALL_STATE_DISCONNECTED");
        }
    }

    @Test
    public void registrationGivesTheBalanceTheServiceAnswered() throws Exception {
        regAnswer = account("12.30");
        starT.initService("openid-1", "10001", "09012345678", listener);
        // Both the completion with code 0 and the balance, and the OK registration state, must
        // arrive; their order is not checked.
        await("completion:0:12.30");
        await("reg:REG_STATE_OK");
        assertEquals("REG_STATE_OK", starT.registerState());
    }

    @Test
    public void callWithBalanceZeroIsRefused() throws Exception {
        register("5");
        balanceAnswer = balance("0");
        // call returns Success before the balance is checked. The refusal comes later through
        // onCalled, and no call is kept.
        assertEquals(CallResult.Success, starT.call(context, "1001"));
        await("called:InsufficientBalance");
        assertNull(StarT2.currentCall);
    }

    @Test
    public void callPlacedAndEndedReportsItsStates() throws Exception {
        register("12.30");
        balanceAnswer = balance("12.30");
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(CallResult.Success, starT.call(context, "1001"));
        await("called:Success");
        await("call:CALL_STATE_CONFIRMED");
        assertEquals("CALL_STATE_CONFIRMED", starT.callState());
        // A connected call puts audio into MODE_IN_COMMUNICATION. Ending it restores MODE_NORMAL
        // and turns the speaker off, as checked below.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        // a second call is refused while this one is up
        assertEquals(CallResult.InvalidCallState, starT.call(context, "1002"));
        starT.enableSpeaker(true);
        assertTrue(audio.isSpeakerphoneOn());
        starT.muteCall(true);
        starT.sendDtmf("12#");
        assertTrue(starT.enumCodecs().contains("PCMU/8000/1::128\n"));

        starT.endCall();
        await("call:CALL_STATE_DISCONNECTED");
        // Only the call events are kept, in arrival order, to check the whole state sequence.
        List<String> states = new ArrayList<String>();
        for (String e : events) {
            if (e.startsWith("call:")) {
                states.add(e);
            }
        }
        assertEquals("[call:CALL_STATE_CALLING, call:CALL_STATE_EARLY, call:CALL_STATE_CONNECTING, "
                + "call:CALL_STATE_CONFIRMED, call:CALL_STATE_DISCONNECTED]", states.toString());
        assertNull(StarT2.currentCall);
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void anAnswerWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        register("12.30");
        badSign = true;
        balanceAnswer = balance("12.30");
        // The balance answer fails verification, so the call ends with an Exception result and no
        // current call.
        assertEquals(CallResult.Success, starT.call(context, "1001"));
        await("called:Exception");
        assertNull(StarT2.currentCall);

        regAnswer = account("12.30");
        final NSError[] got = new NSError[1];
        // StarTHelper.register is called directly to read the error code: the listener gets a null
        // object and ERROR_VERIFY.
        new StarTHelper().register("", "openid-1", "10001", "09012345678",
                new StarTHelper.OnStarTRegisteredListener() {
                    public void onStarTRegistered(JSONObject jo, NSError error) {
                        got[0] = error;
                        events.add("registered:" + jo);
                    }
                });
        await("registered:null");
        assertEquals(NSErrorCode.ERROR_VERIFY.intValue(), got[0].getCode());
    }

    @Test
    public void aMissingBalanceIsAnError() throws Exception {
        regAnswer = account("");
        starT.initService("openid-1", "10001", "09012345678", listener);
        // An empty balance counts as missing: initService completes with code 1 and a null
        // balance.
        await("completion:1:null");

        // This time the balance field is absent altogether, and the helper reports ERROR_DATA.
        regAnswer = account(null);
        final NSError[] got = new NSError[1];
        new StarTHelper().register("", "openid-1", "10001", "09012345678",
                new StarTHelper.OnStarTRegisteredListener() {
                    public void onStarTRegistered(JSONObject jo, NSError error) {
                        got[0] = error;
                        events.add("registered:" + jo);
                    }
                });
        await("registered:null");
        assertEquals(NSErrorCode.ERROR_DATA.intValue(), got[0].getCode());
    }

    /**
     * Waits for the completion carrying this balance, so later calls find the account registered.
     */
    private void register(String money) throws Exception {
        regAnswer = account(money);
        starT.initService("openid-1", "10001", "09012345678", listener);
        await("completion:0:" + money);
    }

    /**
     * The registration answer: SIP account fields on loopback, with balance left out when money is
     * null.
     */
    private static Map<String, String> account(String money) {
        Map<String, String> m = new TreeMap<String, String>();
        m.put("uid", "sip:10001@127.0.0.1");
        m.put("uri", "sip:127.0.0.1");
        m.put("proxy", "");
        m.put("user", "10001");
        m.put("password", "pw-10001");
        m.put("domain", "127.0.0.1");
        if (money != null) {
            m.put("balance", money);
        }
        return m;
    }

    private static Map<String, String> balance(String money) {
        Map<String, String> m = new TreeMap<String, String>();
        m.put("balance", money);
        return m;
    }

    /** Runs the main looper until the event arrives. */
    private void await(String event) throws InterruptedException {
        // Polls for up to 15 seconds, idling the main looper each round so that posted callbacks
        // run. On timeout it fails and lists every event seen.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.contains(event)) {
                return;
            }
            Thread.sleep(10);
        }
        fail("no " + event + " in " + events);
    }

    /** The service's signature: MD5 of "k=v&...&key=KEY" over the sorted fields. */
    static String sign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        // A fresh TreeMap iterates in key order. For example, {b=2, a=1} becomes "a=1&b=2&key="
        // followed by KEY, which is hashed with MD5 and written as uppercase hex, two digits per
        // byte.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies up to 4096 bytes per read into the buffer and decodes the whole body as UTF-8 at
        // the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
