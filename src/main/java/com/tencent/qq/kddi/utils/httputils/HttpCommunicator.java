/*
 * A small HTTP client: a shared FIFO queue drained by two worker threads. sendRequest appends
 * under the queue's monitor and wakes the workers. Each worker takes the head and runs execute,
 * which connects through getProxy, follows up to five redirects by hand, posts any body, reads the
 * headers and streams the body into memory or a file while reporting progress to the message's
 * IProcessor. Two messages can run at once, so they may finish out of order. close marks the
 * communicator closed and fails whatever is still queued.
 */
package com.tencent.qq.kddi.utils.httputils;

import android.content.Context;

import com.tencent.qphone.base.util.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Runs HttpMsg exchanges on a few worker threads, in the order they were sent, and reports each
 * to its IProcessor.
 */
public class HttpCommunicator {

    /**
     * HTTP proxy "host:port" every request goes through; empty or null connects directly to the
     * url's host. The hosts the code names are placeholders: pointing this at 127.0.0.1 sends
     * every request to this machine. Read from the system property "kddi.http.proxy".
     */
    public static String proxyAddress = System.getProperty("kddi.http.proxy");

    /**
     * The number of threads start creates, which is also the most exchanges that run at once.
     */
    private static final int WORKER_COUNT = 2;
    /**
     * The limit on redirects followed per message. A redirect beyond it is not followed; being
     * 3xx, it then fails as a non-2xx answer.
     */
    private static final int MAX_REDIRECTS = 5;
    /**
     * Chunk size for both sending and reading, so progress callbacks come at most once per 4 KB.
     */
    private static final int BLOCK = 4096;

    private final Context context;
    /**
     * Guarded by its own monitor, which also carries the wait and notify between sendRequest,
     * close and the workers.
     */
    private final LinkedList<HttpMsg> queue = new LinkedList<HttpMsg>();
    private final Thread[] workers = new Thread[WORKER_COUNT];
    /**
     * volatile so that execute can read it without holding the queue lock.
     */
    private volatile boolean closed;
    /**
     * Guarded by this; only start and close change it.
     */
    private boolean started;

    public HttpCommunicator(Context context) {
        this.context = context;
    }

    /**
     * Locks this, not the queue, so it can run alongside sendRequest. A second call without a
     * close starts no more threads; after close it clears closed and starts a new pair.
     */
    public final synchronized void start() {
        if (this.started) {
            return;
        }
        this.started = true;
        this.closed = false;
        for (int i = 0; i < WORKER_COUNT; i++) {
            this.workers[i] = new Thread(new Runnable() {
                public void run() {
                    work();
                }
            }, "HttpCommunicator-" + i);
            this.workers[i].start();
        }
    }

    /**
     * Queues the message. On a closed communicator the message fails at once.
     */
    public final void sendRequest(HttpMsg msg) {
        // The closed check and the append happen under one lock, so a message is either queued
        // before close drains the queue or refused here.
        synchronized (this.queue) {
            if (!this.closed) {
                this.queue.addLast(msg);
                this.queue.notifyAll();
                return;
            }
        }
        // The failure is reported on the caller's thread, through a new answer message with the
        // same url and processor.
        fail(msg, new HttpMsg(msg.url, null, msg.processor, false), -1, HttpMsg.ERR_CANCELED);
    }

    /**
     * A queued message is dropped and reported as cancelled; one running stops at its next block.
     */
    public final void cancelMsg(HttpMsg msg) {
        // The flag is set first, so a worker running this message sees it at its next 4 KB block
        // in either direction, and one about to start sees it in execute.
        msg.canceled = true;
        boolean removed;
        synchronized (this.queue) {
            // HttpMsg does not override equals, so this removes the very same instance.
            removed = this.queue.remove(msg);
        }
        // Only a message that was still waiting is reported here. A running message reports its
        // cancellation from its worker, and one that has already finished gets no further call.
        if (removed) {
            fail(msg, new HttpMsg(msg.url, null, msg.processor, false), -1, HttpMsg.ERR_CANCELED);
        }
    }

    /**
     * Stops the workers; every message still queued fails as cancelled.
     */
    public final void close() {
        LinkedList<HttpMsg> left;
        synchronized (this.queue) {
            // Set under the queue lock so that waiting workers wake, see it and return. execute
            // checks closed only before it starts, so an exchange already running goes on to its
            // end.
            this.closed = true;
            left = new LinkedList<HttpMsg>(this.queue);
            this.queue.clear();
            this.queue.notifyAll();
        }
        // started is cleared so that start can run again.
        synchronized (this) {
            this.started = false;
        }
        // Reported outside the lock, on the thread that called close.
        for (HttpMsg msg : left) {
            fail(msg, new HttpMsg(msg.url, null, msg.processor, false), -1, HttpMsg.ERR_CANCELED);
        }
    }

    private void work() {
        while (true) {
            HttpMsg msg;
            synchronized (this.queue) {
                // The loop guards against spurious wake-ups and against the other worker taking
                // the message first.
                while (this.queue.isEmpty() && !this.closed) {
                    try {
                        this.queue.wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends this worker quietly; queued messages are left for the
                        // other worker or for close.
                        return;
                    }
                }
                if (this.closed) {
                    return;
                }
                msg = this.queue.removeFirst();
            }
            // Runs outside the lock so the other worker can take the next message in the meantime.
            execute(msg);
        }
    }

    /**
     * Read for every connection, so a change to proxyAddress affects later requests and redirect
     * hops.
     */
    public static Proxy getProxy() {
        String address = proxyAddress;
        if (address == null || address.trim().length() == 0) {
            return Proxy.NO_PROXY;
        }
        // Split at the last ':': "proxy:8080" gives host "proxy" and port 8080. Text without a
        // colon, or with one only at the start, is all host, with port 80. A port that is not a
        // number throws NumberFormatException, which execute catches and reports as an error.
        int colon = address.lastIndexOf(':');
        String host = colon > 0 ? address.substring(0, colon) : address;
        int port = colon > 0 ? Integer.parseInt(address.substring(colon + 1).trim()) : 80;
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host.trim(), port));
    }

    private void execute(HttpMsg msg) {
        // The answer message starts with the request's url, which each redirect updates; progress
        // and errors are recorded in it.
        HttpMsg resp = new HttpMsg(msg.url, null, msg.processor, false);
        // Covers a message cancelled after it left the queue but before it started, and one taken
        // just before close.
        if (msg.canceled || this.closed) {
            fail(msg, resp, -1, HttpMsg.ERR_CANCELED);
            return;
        }
        HttpURLConnection conn = null;
        try {
            String url = msg.url;
            int redirects = 0;
            while (true) {
                conn = (HttpURLConnection) new URL(url).openConnection(getProxy());
                // Redirects are followed by hand so that each hop is counted, reported through
                // onUrlChanged and sent through the proxy again.
                conn.setInstanceFollowRedirects(false);
                // One timeout in milliseconds covers connecting and each read; in
                // HttpURLConnection 0 means no limit.
                conn.setConnectTimeout(msg.timeout);
                conn.setReadTimeout(msg.timeout);
                conn.setUseCaches(false);
                // A body makes the request a POST, and it is sent again on every redirect hop.
                if (msg.sendData != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Fixed-length streaming sends the body as it is written instead of buffering
                    // it all, and sets Content-Length.
                    conn.setFixedLengthStreamingMode(msg.sendData.length);
                    OutputStream out = conn.getOutputStream();
                    // During upload the counters count request bytes: 10000 bytes go out as 4096,
                    // 4096 and 1808, with transferedLen at 4096, 8192 and 10000.
                    resp.totalLen = msg.sendData.length;
                    for (int pos = 0; pos < msg.sendData.length; pos += BLOCK) {
                        if (msg.canceled) {
                            fail(msg, resp, -1, HttpMsg.ERR_CANCELED);
                            return;
                        }
                        int n = Math.min(BLOCK, msg.sendData.length - pos);
                        out.write(msg.sendData, pos, n);
                        resp.transferedLen = pos + n;
                        if (msg.processor != null) {
                            // The return value is not used while sending.
                            msg.processor.isImageResponse(resp, HttpMsg.STATUS_SENDING);
                        }
                    }
                    out.close();
                }
                // getResponseCode completes the request and reads the status line.
                int code = conn.getResponseCode();
                // Only these codes, and only with a Location header, are followed; any other code
                // goes on to the 2xx check.
                if ((code == 301 || code == 302 || code == 303 || code == 307)
                        && conn.getHeaderField("Location") != null && redirects < MAX_REDIRECTS) {
                    // Location is resolved against the current url, so a relative "/next" keeps
                    // the scheme, host and port.
                    url = new URL(new URL(url), conn.getHeaderField("Location")).toString();
                    conn.disconnect();
                    redirects++;
                    resp.url = url;
                    if (msg.processor != null) {
                        msg.processor.onUrlChanged(url);
                    }
                    continue;
                }
                break;
            }
            resp.responseCode = conn.getResponseCode();
            // The status line has a null key and is skipped; for a repeated header only the first
            // value the connection lists is kept.
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    resp.headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            // A non-2xx answer fails with its status as the error code, and its body is not read.
            if (resp.responseCode < 200 || resp.responseCode >= 300) {
                fail(msg, resp, resp.responseCode, "HTTP " + resp.responseCode);
                return;
            }
            // getContentLength gives -1 when the answer has no Content-Length; the counters
            // restart to describe the download.
            resp.totalLen = conn.getContentLength();
            resp.transferedLen = 0;
            if (msg.processor != null) {
                // Called for every message that has a processor, but the answer matters only when
                // checkImage is set.
                boolean accepted = msg.processor.isImageResponse(resp, HttpMsg.STATUS_HEADERS);
                if (msg.checkImage && !accepted) {
                    fail(msg, resp, resp.responseCode, "not an image: " + resp.headers.get("Content-Type"));
                    return;
                }
            }
            InputStream in = conn.getInputStream();
            OutputStream sink;
            ByteArrayOutputStream memory = null;
            // With outFilePath set, the body overwrites that file and getData stays null. If the
            // parent directories cannot be made, the FileOutputStream constructor throws and the
            // exchange fails.
            if (msg.outFilePath != null) {
                File file = new File(msg.outFilePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                sink = new FileOutputStream(file);
            } else {
                memory = new ByteArrayOutputStream();
                sink = memory;
            }
            try {
                byte[] buffer = new byte[BLOCK];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancel is checked after each read. The finally below still closes both
                    // streams, and whatever was already written stays in the file.
                    if (msg.canceled) {
                        fail(msg, resp, -1, HttpMsg.ERR_CANCELED);
                        return;
                    }
                    sink.write(buffer, 0, n);
                    resp.transferedLen += n;
                    if (msg.processor != null) {
                        msg.processor.isImageResponse(resp, HttpMsg.STATUS_RECEIVING);
                    }
                }
            } finally {
                sink.close();
                in.close();
            }
            if (memory != null) {
                resp.setData(memory.toByteArray());
            }
            // Without a Content-Length, the total becomes the bytes actually read, so after
            // success totalLen is never -1.
            if (resp.totalLen < 0) {
                resp.totalLen = resp.transferedLen;
            }
            if (msg.processor != null) {
                // Receives the original request and the answer message.
                msg.processor.handleResponse(msg, resp);
            }
        } catch (IOException e) {
            // errorCode -1 marks a local failure, as opposed to an HTTP status.
            QLog.w("HttpCommunicator", msg.url + ": " + e);
            fail(msg, resp, -1, e.toString());
        } catch (RuntimeException e) {
            QLog.w("HttpCommunicator", msg.url + ": " + e);
            fail(msg, resp, -1, e.toString());
        } finally {
            // Runs on every path, including the early returns inside the loops.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The error is written into both messages, so it is there whichever one the processor keeps:
     * -1 for local failures and cancels, the HTTP status otherwise.
     */
    private static void fail(HttpMsg msg, HttpMsg resp, int code, String text) {
        resp.errorCode = code;
        resp.errorString = text;
        msg.errorCode = code;
        msg.errorString = text;
        if (msg.processor != null) {
            msg.processor.handleError(msg, resp);
        }
    }
}
