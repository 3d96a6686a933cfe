/*
 * Sends signed registration and balance requests over HTTPS and hands the parsed JSON replies to
 * listeners on the calling thread. register and checkBalance build a signed JSON body through
 * Sign, then registerAsync or queryAsync run registerSync on a new thread. registerSync fetches
 * with httpsRequest, parses the reply, requires a balance field and verifies the signature, and
 * each failure becomes an NSError carrying its code. Only one async operation may run at a time,
 * tracked by mAsyncInProgress and mAsyncOperation. dispose blocks later calls and suppresses
 * callbacks that are still pending.
 */
package jp.co.zallalin.startlib2.helper;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.SortedMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import jp.co.zallalin.startlib2.constants.StarTConstants;
import jp.co.zallalin.startlib2.exception.NSError;
import jp.co.zallalin.startlib2.exception.NSErrorCode;
import jp.co.zallalin.startlib2.util.NSSHostnameVerifier;
import jp.co.zallalin.startlib2.util.NSSX509TrustManager;
import jp.co.zallalin.startlib2.util.RegisterFields;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class StarTHelper
        implements NSErrorCode, RegisterFields, StarTConstants {
    /**
     * Set only by dispose; it is checked before work starts and again before a result is
     * delivered.
     */
    boolean mDisposed = false;
    /**
     * Set by flagStartAsync on the calling thread and cleared by flagEndAsync on the worker
     * thread.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";
    OnStarTRegisteredListener mRegListener = null;
    OnStarTQueryListener mQueryListener = null;

    /**
     * Registration complete callback interface
     */
    public interface OnStarTRegisteredListener {
        // Error code: 0 success, 1::http, 2 sign verify fail, 3 json parse exception, 4 data field not exist
        void onStarTRegistered(JSONObject jo, NSError error);
    }

    /**
     * Query complete callback interface
     */
    public interface OnStarTQueryListener {
        // Error code: 0 success, 1::http, 2 sign verify fail, 3 json parse exception, 4 data field not exist
        void onStarTQuery(JSONObject jo, NSError error);
    }

    /**
     * Asynchronous method completion callback interface
     */
    public interface OnCompletionListener {
        void completion(NSError error, String webUser);
    }

    /**
     * Lets callers check before starting a request, because starting one while another runs is
     * rejected.
     */
    public boolean isInProgress() {
        return mAsyncInProgress;
    }

    /**
     * The host comes from the system property startlib2.host when set, and is read once when the
     * class loads.
     */
    public static final String URL_START_REG      = "https://" + System.getProperty("startlib2.host", "api.service.example") + "/qqcall/register";
    public static final String URL_START_BALANCE  = "https://" + System.getProperty("startlib2.host", "api.service.example") + "/qqcall/balance";
    /**
     * Milliseconds, used for both the connect and the read timeout; 30000 is thirty seconds.
     */
    public static final int    HTTP_TIMEOUT       = 30000;    // Http connect timeout times

    /**
     * Performs one blocking HTTPS exchange and returns the whole response body; any exception,
     * including an error status that makes getInputStream throw, becomes an NSError with
     * ERROR_HTTP.
     */
    public String httpsRequest(String requestUrl, String requestMethod,
                               String outputStr) throws NSError {
        try {
            // Create the SSLContext object, and use our authentication method TrustManager
            TrustManager[] trustManagers = new TrustManager[]{new NSSX509TrustManager()};
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // The context is built anew on each call, so every request gets its own socket factory
            // that uses NSSX509TrustManager.
            sslContext.init(null, trustManagers, new SecureRandom());

            // Gets the SSLSocketFactory objects from above SSLContext objects
            SSLSocketFactory ssf = sslContext.getSocketFactory();

            URL url = new URL(requestUrl);

            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

            // Set SSLSocketFactory
            conn.setSSLSocketFactory(ssf);

            // Setting the current instance of HostnameVerifier
            conn.setHostnameVerifier(new NSSHostnameVerifier());

            conn.setReadTimeout(HTTP_TIMEOUT);
            conn.setConnectTimeout(HTTP_TIMEOUT);

            // Set the request method (GET/POST)
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(requestMethod);
            // When there is data to process
            if (outputStr != null && outputStr.length() > 0) {
                // The output of the data stream
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(outputStr.getBytes("UTF-8"));
                outputStream.close();
            }
            // Get inputstream come the return value
            InputStream inputStream = conn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream, "utf-8");
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);

            String str = null;
            StringBuffer buffer = new StringBuffer();
            // readLine drops line breaks, so a body that spans several lines is joined without
            // them before parsing.
            while ((str = bufferedReader.readLine()) != null) {
                buffer.append(str);
            }
            // Release resources
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            conn.disconnect();

            return buffer.toString();
        } catch (Exception e) {
            throw new NSError(ERROR_HTTP,
                    e.toString());
        }

    }

    /**
     * Returns the parsed reply only after it contains "balance" and passes Sign.verify. Failures
     * map to ERROR_HTTP from httpsRequest, then ERROR_DATA or ERROR_JSON_PARSE, then ERROR_VERIFY,
     * in that order.
     */
    public JSONObject registerSync(String requestUrl, String requestMethod,
                                   String outputStr) throws NSError {
        JSONObject jo = null;

        String res = httpsRequest(requestUrl, requestMethod, outputStr);

        try {
            if (res != null) {

                jo = JSONValue.parse(res, JSONObject.class);
            }

            // If jo is still null here, containsKey throws NullPointerException, and the generic
            // catch reports it as ERROR_JSON_PARSE.
            if (!jo.containsKey("balance")) {


                throw new NSError(ERROR_DATA,
                        "Balance field not found!");
            }
        } catch (NSError e) {
            // Rethrown unchanged so that the next catch does not rewrap the ERROR_DATA code as a
            // parse error.
            throw e;
        } catch (Exception e) {

            throw new NSError(ERROR_JSON_PARSE,
                    e.toString());
        }

        // Verification parses the raw text again, so the signature check covers every top-level
        // field, not just balance.
        if (!Sign.verify(res)) {

            throw new NSError(ERROR_VERIFY,
                    "Verification failed!");

        }
        return jo;
    }

    // 获取post key value值
    private String genPostString(String carrier, String uid, String uin,
                                 String cli) {
        // Stays empty if signing or serialisation fails, and httpsRequest then sends no body.
        String s = "";

        try {
            SortedMap<String, String> sm = Sign.sign(carrier, uid, uin, cli);

            JSONObject jo = new JSONObject(sm);

            s = jo.toString();
        } catch (Exception e) {
        }

        return s;
    }

    // 获取post key value值
    private String genQueryPostString(String uid) {
        String s = "";

        try {
            SortedMap<String, String> sm = Sign.sign(uid);

            JSONObject jo = new JSONObject(sm);

            s = jo.toString();
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * 查询余额
     *
     * @param uid       The username registered
     * @param mListener Query completion callback function
     */
    public void checkBalance(String uid, OnStarTQueryListener mListener) {
        mQueryListener = mListener;

        // The body is built and signed on the calling thread before the worker starts, so the
        // nonce is fixed at call time.
        queryAsync(URL_START_BALANCE, "POST", genQueryPostString(uid), mQueryListener);
    }

    /**
     * Runs registerSync off the calling thread and posts the result to onStarTQuery through a
     * Handler. The listener gets either the reply with a no-argument NSError, or a null reply with
     * the caught error. It uses the same "StarT register" label and in-progress flag as
     * registerAsync.
     */
    public void queryAsync(final String requestUrl, final String requestMethod, final String outputStr,
                           final OnStarTQueryListener mListener) {
        try {
            checkNotDisposed();

            // Created before the thread starts, so it is bound to the calling thread's Looper and
            // the callbacks run there.
            final Handler handler = new Handler();

            // Throws IllegalStateException while another request runs; the catch below reports it
            // to the listener as ERROR_HTTP.
            flagStartAsync("StarT register");

            new Thread(new Runnable() {

                public void run() {
                    NSError errorReg;
                    JSONObject joReg = null;

                    // 创建成功后
                    try {
                        joReg = registerSync(requestUrl, requestMethod, outputStr);
                        errorReg = new NSError();
                    } catch (NSError e) {
                        errorReg = new NSError(e);
                    }

                    // Cleared before the dispose check, so a disposed helper is never left marked
                    // busy.
                    flagEndAsync();

                    final JSONObject jo = joReg;
                    final NSError error = errorReg;

                    // After dispose the result is dropped and no callback fires.
                    if (mDisposed) {
                        return;
                    }

                    // 接口不为空，操作之前
                    if (mListener != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                mListener.onStarTQuery(jo, error);
                            }
                        });
                    }
                }

                ;
            }).start();

        } catch (Exception e) {
            if (mListener != null) {
                // This failure callback runs directly on the calling thread, unlike the result
                // callback, which is posted.
                mListener.onStarTQuery(null, new NSError(ERROR_HTTP, e.toString()));
            }
        }
    }

    // Usage: Register account information, or failed callback invocation in view
    /**
     * 注册信息
     *
     * @param carrier
     * @param uid
     * @param uin
     * @param cli
     * @param mListener
     */
    public void register(String carrier, String uid, String uin, String cli,
                         OnStarTRegisteredListener mListener) {
        mRegListener = mListener;

        // The registration body is signed at call time and is empty if signing failed.
        registerAsync(URL_START_REG, "POST", genPostString(carrier, uid, uin, cli),
                mRegListener);
    }

    // 注册异步
    public void registerAsync(final String requestUrl, final String requestMethod, final String outputStr,
                              final OnStarTRegisteredListener mListener) {
        // Same flow as queryAsync but delivers to onStarTRegistered; because the two share one
        // in-progress flag, a registration and a balance query can never overlap.
        try {
            checkNotDisposed();

            final Handler handler = new Handler();

            flagStartAsync("StarT register");

            new Thread(new Runnable() {

                public void run() {
                    NSError errorReg;
                    JSONObject joReg = null;

                    // 创建成功后
                    try {
                        joReg = registerSync(requestUrl, requestMethod, outputStr);
                        errorReg = new NSError();
                    } catch (NSError e) {
                        errorReg = new NSError(e);
                    }

                    flagEndAsync();

                    final JSONObject jo = joReg;
                    final NSError error = errorReg;

                    if (mDisposed) {
                        return;
                    }

                    // 接口不为空，操作之前
                    if (mListener != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                mListener.onStarTRegistered(jo, error);
                            }
                        });
                    }
                }

                ;
            }).start();

        } catch (Exception e) {
            if (mListener != null) {
                // Runs synchronously on the calling thread when setup fails, for example after
                // dispose or during another request.
                mListener.onStarTRegistered(null, new NSError(ERROR_HTTP, e.toString()));
            }
        }

    }

    /**
     * Call state callback interface
     */
    public interface OnCallStateListener {
        // Call state
        void onCallState();
    }

    /**
     * Register state callback interface
     */
    public interface OnRegisterStateListener {
        // Register state
        void onRegisterState();
    }


    /**
     * Performs necessary cleanup. This method should be called during your
     * activity or application's termination.
     */
    public void dispose() {
        // Does not stop a running worker; it blocks new requests and makes the pending result be
        // discarded.
        mDisposed = true;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException(
                    "StarTHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Records the label so that a rejected caller's exception names the operation already running.
     */
    void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException(
                    "Can't start async operation ("
                            + operation
                            + ") because another async operation("
                            + mAsyncOperation
                            + ") is in progress."
            );
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

}
