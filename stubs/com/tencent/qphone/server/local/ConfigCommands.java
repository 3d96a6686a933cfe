// Stand-in for the message server behind the maker's service SDK (no registry serves one): the config service.
package com.tencent.qphone.server.local;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.Cryptor;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.plugin.config.GetResourceRespInfoV2;
import com.tencent.qphone.plugin.config.ReqUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * ConfigService.ClientReq, in its two forms (ConfigHandler):
 * <ul>
 * <li>extras "key" and "version": the list stored under the key (the chat backgrounds). Answer:
 * the extras "version" (the server's, 0 when it has none) and, when it is newer than the one asked
 * with, "content".</li>
 * <li>extra "package", the request ConfigParser packs: STX, version 0x0300, command 1, app id (4),
 * licence code (16), ETX, the count of items and each item's wcid (2) and held seq (4), ETX. Answer
 * extra "package": STX, version, command, the time (4, seconds), result 0, the count of items and
 * each item's wcid (2), length (2) and content, ETX. The content of an item is encrypted (Cryptor)
 * under the first 16 hex digits of the MD5 of app id + licence code + the config key. The server
 * sends the URL list (wcid 9) when its seq is newer than the one held, and the update note (wcid
 * 4) when it has one.</li>
 * </ul>
 * And ResourceConfig.ClientReq (PluginConfigCodec): the plugins of the plugin tab, each a
 * GetResourceRespInfoV2 under "vecResRespInfo", its entrance (a web page, or the tag of a screen
 * such as "user_guide") in the config XML's pluginEntranceUrl. The whole list goes each time:
 * the client lists what the answer holds.
 * Data file:
 *
 * <pre>
 *   "config": { "key": "...",
 *               "lists": { "QQCHATPic_ldpi": { "version": 1, "content": "&lt;PicArray version=\"1\"&gt;...&lt;/PicArray&gt;" } },
 *               "urls": { "seq": 1, "items": [ { "type": 1, "links": [ { "title": "Help", "url": "http://help.example/" } ] } ] },
 *               "update": { "summary": "...", "type": 0, "flag": 0, "file": "..." },
 *               "plugins": [ { "package": "...", "version": 1, "type": 0, "name": "...", "desc": "...",
 *                              "icon": "http://...", "entrance": "...", "hot": 0 } ] }
 * </pre>
 * A plugin's type is how it opens (0: its entrance in the web screen); an icon must be a URL.
 */
final class ConfigCommands {

    static final byte STX = 0x02;
    static final byte ETX = 0x03;
    static final int VERSION = 0x0300;
    static final int CMD_REQUEST_CONFIG = 1;
    static final int WCID_UPDATE_CLIENT = 4;
    static final int WCID_URL = 9;

    /** The config section of the data file. */
    static final class Section {
        String key = "";
        /** List key -> { Long version, String content }. */
        final HashMap lists = new HashMap();
        long urlSeq;
        /** Each: { Integer type, String[] titles, String[] urls }. */
        final ArrayList urls = new ArrayList();
        /** { summary, type, flag, file }, or null. */
        Object[] update;
        /** The plugins (GetResourceRespInfoV2), in order. */
        final ArrayList plugins = new ArrayList();
    }

    private final ServerState state;

    ConfigCommands(LocalServer server) {
        this.state = server.state;
    }

    /** The config section of the data file (format in the class comment). */
    static void load(JSONObject root, ServerState state) throws JSONException {
        JSONObject config = root.optJSONObject("config");
        if (config == null) {
            return;
        }
        Section section = new Section();
        section.key = config.optString("key", "");
        JSONObject lists = config.optJSONObject("lists");
        for (Iterator it = lists != null ? lists.keys() : new ArrayList().iterator(); it.hasNext();) {
            String key = (String) it.next();
            JSONObject list = lists.getJSONObject(key);
            section.lists.put(key, new Object[] { Long.valueOf(list.getLong("version")), list.getString("content") });
        }
        JSONObject urls = config.optJSONObject("urls");
        if (urls != null) {
            section.urlSeq = urls.getLong("seq");
            JSONArray items = urls.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONArray links = items.getJSONObject(i).getJSONArray("links");
                String[] titles = new String[links.length()];
                String[] addresses = new String[links.length()];
                for (int j = 0; j < links.length(); j++) {
                    titles[j] = links.getJSONObject(j).optString("title", "");
                    addresses[j] = links.getJSONObject(j).getString("url");
                }
                section.urls.add(new Object[] { Integer.valueOf(items.getJSONObject(i).optInt("type", 0)), titles, addresses });
            }
        }
        JSONObject update = config.optJSONObject("update");
        if (update != null) {
            section.update = new Object[] { update.optString("summary", ""), Integer.valueOf(update.optInt("type", 0)),
                    Integer.valueOf(update.optInt("flag", 0)), update.optString("file", "") };
        }
        JSONArray plugins = config.optJSONArray("plugins");
        for (int i = 0; plugins != null && i < plugins.length(); i++) {
            JSONObject plugin = plugins.getJSONObject(i);
            GetResourceRespInfoV2 info = new GetResourceRespInfoV2();
            info.strPkgName = plugin.getString("package");
            info.uiNewVer = plugin.optInt("version", 1);
            info.sResType = (short) plugin.optInt("type", 0);
            info.strResName = plugin.optString("name", "");
            info.strResDesc = plugin.optString("desc", "");
            info.strIconUrl = plugin.optString("icon", "");
            String entrance = plugin.getString("entrance").replace("&", "&amp;").replace("<", "&lt;");
            info.strResConf = "<config><pluginEntranceUrl>" + entrance + "</pluginEntranceUrl></config>";
            info.cHot = (byte) plugin.optInt("hot", 0);
            section.plugins.add(info);
        }
        state.config = section;
    }

    /** ResourceConfig.ClientReq: the plugins of the data file, whichever the client has. */
    FromServiceMsg resourceReq(ToServiceMsg req) {
        UniPacket in = LocalServer.packetOf(req);
        LocalServer.read(in, "ReqUserInfo", new ReqUserInfo());
        Section section = this.state.config != null ? this.state.config : new Section();
        return LocalServer.answer(req, in, "vecResRespInfo", new ArrayList(section.plugins));
    }

    FromServiceMsg clientReq(ToServiceMsg req) {
        Section section = this.state.config != null ? this.state.config : new Section();
        byte[] request = req.extraData.getByteArray("package");
        if (request == null) {
            String key = req.extraData.getString("key");
            Object[] list = key != null ? (Object[]) section.lists.get(key) : null;
            long version = list != null ? ((Long) list[0]).longValue() : 0L;
            FromServiceMsg resp = LocalServer.ok(req);
            resp.extraData.putLong("version", version);
            if (list != null && version > req.extraData.getLong("version")) {
                resp.extraData.putByteArray("content", ServerState.utf8((String) list[1]));
            }
            return resp;
        }
        if (request.length < 29 || request[0] != STX || FileCommands.word(request, 1) != VERSION || FileCommands.word(request, 3) != CMD_REQUEST_CONFIG
                || request[25] != ETX) {
            throw new JceDecodeException("not a config request");
        }
        long appId = FileCommands.dword(request, 5);
        String lc;
        try {
            lc = new String(request, 9, 16, "ISO8859_1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        int count = FileCommands.word(request, 26);
        if (request.length < 28 + 6 * count + 1) {
            throw new JceDecodeException("short config request");
        }
        byte[] key = key(appId + lc + section.key);
        Cryptor cryptor = new Cryptor();
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        int sent = 0;
        for (int i = 0; i < count; i++) {
            int wcid = FileCommands.word(request, 28 + 6 * i);
            long seq = FileCommands.dword(request, 30 + 6 * i);
            byte[] content = null;
            if (wcid == WCID_URL && !section.urls.isEmpty() && section.urlSeq > seq) {
                content = urls(section);
            } else if (wcid == WCID_UPDATE_CLIENT && section.update != null) {
                content = update(section.update);
            }
            if (content != null) {
                byte[] sealed = cryptor.encrypt(content, key);
                FileCommands.word(items, wcid);
                FileCommands.word(items, sealed.length);
                items.write(sealed, 0, sealed.length);
                sent++;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(STX);
        FileCommands.word(out, VERSION);
        FileCommands.word(out, CMD_REQUEST_CONFIG);
        FileCommands.dword(out, ServerState.now());
        out.write(0);
        FileCommands.word(out, sent);
        byte[] body = items.toByteArray();
        out.write(body, 0, body.length);
        out.write(ETX);
        FromServiceMsg resp = LocalServer.ok(req);
        resp.extraData.putByteArray("package", out.toByteArray());
        return resp;
    }

    /** The first 16 hex digits of the MD5 of the text. */
    private static byte[] key(String text) {
        try {
            return MD5.toMD5(text).substring(0, 16).getBytes("ISO8859_1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL list: seq, start, end (0: always), the count, then each item. */
    private static byte[] urls(Section section) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileCommands.dword(out, section.urlSeq);
        FileCommands.dword(out, 0L);
        FileCommands.dword(out, 0L);
        out.write(section.urls.size());
        for (int i = 0; i < section.urls.size(); i++) {
            Object[] item = (Object[]) section.urls.get(i);
            String[] titles = (String[]) item[1];
            String[] addresses = (String[]) item[2];
            FileCommands.dword(out, i + 1);
            out.write(1);
            out.write(((Integer) item[0]).intValue());
            out.write(titles.length);
            for (int j = 0; j < titles.length; j++) {
                text(out, titles[j]);
                text(out, addresses[j]);
            }
        }
        return out.toByteArray();
    }

    /** The update note: summary, type, flag, file name. */
    private static byte[] update(Object[] update) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        text(out, (String) update[0]);
        out.write(((Integer) update[1]).intValue());
        out.write(((Integer) update[2]).intValue());
        text(out, (String) update[3]);
        return out.toByteArray();
    }

    private static void text(ByteArrayOutputStream out, String text) {
        byte[] data = ServerState.utf8(text);
        FileCommands.word(out, data.length);
        out.write(data, 0, data.length);
    }
}
