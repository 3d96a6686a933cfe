// Stand-in for the file servers behind the maker's service SDK (no registry serves one): a loopback HTTP server keeping what is posted to it.
package com.tencent.qphone.server.local;

import com.qq.taf.jce.HexUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The file servers the transfer code talks to, in one loopback HTTP server (LocalServer.fileServer
 * starts it). It takes requests sent to it directly and those sent through it as an HTTP proxy
 * (HttpCommunicator.proxyAddress, "kddi.http.proxy", pointing here): only the path and query of a
 * request count. The files are kept in ServerState.files by path.
 *
 * <ul>
 * <li>POST path?ukey=K: a buddy picture to the path TransService.UploadPhoto gave with that key;
 * the answer body is the path.</li>
 * <li>POST /portrait/upload?uin=U: the new portrait of the account U (with scale=0, the original
 * size: a new picture of U's card album); the answer body is its file key (GET
 * /portrait/download?key=K, or with only uin=U the account's latest portrait).</li>
 * <li>POST /upload?...: a troop, discussion or nearby file; the answer body is the url it is
 * fetched from, on the host the request named.</li>
 * <li>POST /wup: a WUP packet of the sc module's "more" tab; the answer is CmsCommands'.</li>
 * <li>GET path: the file kept at the path; 404 when there is none. GET /?rkey=K: the offline
 * file whose path is K in hex.</li>
 * </ul>
 */
final class FileServer implements HttpHandler {

    static final String PORTRAIT_UPLOAD = "/portrait/upload";
    static final String PORTRAIT_DOWNLOAD = "/portrait/download";
    static final String PORTRAIT_DIR = "/portrait/";
    static final String FILE_DIR = "/file/";
    /** Where the sc module's WUP packets are posted (its "wup_server" setting): CmsCommands answers them. */
    static final String WUP_PATH = "/wup";

    private final ServerState state;
    private final HttpServer http;

    private FileServer(ServerState state, HttpServer http) {
        this.state = state;
        this.http = http;
    }

    /** A running server on a free loopback port. */
    static FileServer start(ServerState state) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FileServer server = new FileServer(state, http);
        http.createContext("/", server);
        ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "FileServer");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(workers);
        http.start();
        return server;
    }

    InetSocketAddress address() {
        return this.http.getAddress();
    }

    /** "http://host:port" of this server. */
    String baseUrl() {
        return "http://" + address().getAddress().getHostAddress() + ":" + address().getPort();
    }

    void stop() {
        this.http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            HashMap query = query(uri.getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            int code;
            byte[] answer;
            synchronized (this.state) {
                if ("POST".equals(exchange.getRequestMethod()) && WUP_PATH.equals(path)) {
                    answer = CmsCommands.answer(this.state, body);
                    code = answer != null ? 200 : 400;
                    if (answer == null) {
                        answer = ServerState.utf8("not a getCooperateCms packet");
                    }
                } else if ("POST".equals(exchange.getRequestMethod())) {
                    String stored = post(path, query, body, exchange.getRequestHeaders().getFirst("Host"));
                    code = stored != null ? 200 : 403;
                    answer = ServerState.utf8(stored != null ? stored : "refused");
                } else if ("GET".equals(exchange.getRequestMethod())) {
                    answer = (byte[]) this.state.files.get(getPath(path, query));
                    code = answer != null ? 200 : 404;
                    if (answer == null) {
                        answer = ServerState.utf8("no such file");
                    }
                } else {
                    code = 405;
                    answer = ServerState.utf8("not allowed");
                }
            }
            exchange.sendResponseHeaders(code, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** Keeps a posted file; what the answer body says, or null when it is refused. */
    private String post(String path, HashMap query, byte[] body, String host) {
        String ukey = (String) query.get("ukey");
        if (ukey != null) {
            if (!ukey.equals(this.state.uploadKeys.get(path))) {
                return null;
            }
            this.state.uploadKeys.remove(path);
            this.state.files.put(path, body);
            return path;
        }
        String key = md5Hex(body);
        if (PORTRAIT_UPLOAD.equals(path)) {
            ServerState.Account account = null;
            try {
                account = this.state.account(Long.parseLong((String) query.get("uin")));
            } catch (RuntimeException e) {
                // not a uin: refused below
            }
            if (account == null) {
                return null;
            }
            this.state.files.put(PORTRAIT_DIR + key, body);
            if ("0".equals(query.get("scale"))) {
                // an original-size picture is one for the account's card album
                ProfileCommands.card(this.state, account.uin).album.add(key);
            } else {
                this.state.portraits.put(Long.valueOf(account.uin), key);
            }
            return key;
        }
        if ("/upload".equals(path)) {
            this.state.files.put(FILE_DIR + key, body);
            return "http://" + (host != null ? host : address().getAddress().getHostAddress() + ":" + address().getPort())
                    + FILE_DIR + key;
        }
        return null;
    }

    /** Where a GET finds its file: a portrait by key (or the account's latest), else the path. */
    private String getPath(String path, HashMap query) {
        if ("/".equals(path) && query.get("rkey") != null) {
            // an offline file by the key TransService.ReqOffFilePack gave: its path in hex
            return new String(HexUtil.hexStr2Bytes((String) query.get("rkey")), StandardCharsets.UTF_8);
        }
        if (!PORTRAIT_DOWNLOAD.equals(path)) {
            return path;
        }
        String key = (String) query.get("key");
        if ((key == null || key.length() == 0 || "null".equals(key)) && query.get("uin") != null) {
            try {
                key = (String) this.state.portraits.get(Long.valueOf(Long.parseLong((String) query.get("uin"))));
            } catch (NumberFormatException e) {
                key = null;
            }
        }
        return PORTRAIT_DIR + key;
    }

    static String md5Hex(byte[] data) {
        try {
            return HexUtil.bytes2HexStr(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HashMap query(String raw) throws IOException {
        HashMap values = new HashMap();
        if (raw == null) {
            return values;
        }
        String[] pairs = raw.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
