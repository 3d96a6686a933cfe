// Stand-in for the app-list server of the sc module's "more" tab (the maker's, not to be had here): its WUP answers.
package com.tencent.qphone.server.local;

import acs.CooperateCms;
import acs.ReqGetCooperateCms;
import acs.ResGetCooperateCms;
import acs.ResHeader;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceDecodeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The "dloader" servant the sc module's "more" tab posts its WUP packets to (UtilsWUP, the
 * "wup_server" setting), served by the file server at FileServer.WUP_PATH: getCooperateCms answers
 * the entries the data file lists for the CMS type asked for (none for another type). The data
 * file's section:
 *
 * <pre>
 *   "cooperateCms": { "22": [ { "title": "Mail", "url": "http://mail.example/inbox?from=more",
 *                               "picUrl": "http://icons.example/mail.png", "package": "com.example.mail" } ] }
 * </pre>
 */
final class CmsCommands {

    private CmsCommands() {
    }

    /** The lists of the data file (format in the class comment). */
    static void load(JSONObject root, ServerState state) throws JSONException {
        JSONObject lists = root.optJSONObject("cooperateCms");
        for (Iterator types = lists != null ? lists.keys() : new ArrayList().iterator(); types.hasNext();) {
            String type = (String) types.next();
            JSONArray items = lists.getJSONArray(type);
            ArrayList list = new ArrayList();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                CooperateCms cms = new CooperateCms();
                cms.title = item.optString("title", "");
                cms.url = item.optString("url", "");
                cms.picUrl = item.optString("picUrl", "");
                cms.androidPackage = item.optString("package", "");
                list.add(cms);
            }
            state.cooperateCms.put(Integer.valueOf(type), list);
        }
    }

    /** The answer packet to a posted WUP packet; null when it is no getCooperateCms request. */
    static byte[] answer(ServerState state, byte[] posted) {
        UniPacket in = new UniPacket();
        in.setEncodeName("UTF-8");
        ReqGetCooperateCms req;
        try {
            in.decode(posted);
            req = (ReqGetCooperateCms) in.get("body", new ReqGetCooperateCms());
        } catch (JceDecodeException e) {
            return null;
        }
        if (req == null || !"getCooperateCms".equals(in.getFuncName())) {
            return null;
        }
        ResGetCooperateCms body = new ResGetCooperateCms();
        ArrayList list = (ArrayList) state.cooperateCms.get(Integer.valueOf(req.cmsType));
        body.cooperateCms = list != null ? list : new ArrayList();
        UniPacket out = new UniPacket();
        out.setEncodeName("UTF-8");
        out.setRequestId(in.getRequestId());
        out.setServantName(in.getServantName());
        out.setFuncName(in.getFuncName());
        out.put("resHeader", new ResHeader());
        out.put("body", body);
        return out.encode();
    }
}
