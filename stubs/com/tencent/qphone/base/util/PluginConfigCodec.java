// Stand-in for the maker's service SDK (not served by any registry): packs the plugin configuration request.
package com.tencent.qphone.base.util;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.kernel.ServiceCenter;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.plugin.config.ReqUserInfo;

import java.util.ArrayList;

/**
 * Packs the request for the plugin configuration (command "ResourceConfig.ClientReq", service
 * "MAIN_SERVICE"): a wup packet (servant "ResourceConfig", function "ClientReq") holding the user
 * info under "ReqUserInfo" and the list of GetResourceReqInfoV2 (one per installed plugin) under
 * "vecResReqInfo". Sent with BusinessHelper.sendSsoMsg; the reply goes to the listener given.
 */
public class PluginConfigCodec {

    public static final String CMD_PLUGIN_CONFIG = "ResourceConfig.ClientReq";

    public static ToServiceMsg encodePluginConfigReq(int appId, String uin, ReqUserInfo userInfo, ArrayList reqInfos,
            int timeout, IBaseActionListener listener) {
        ToServiceMsg msg = new ToServiceMsg(ServiceCenter.MAIN_SERVICE, uin, CMD_PLUGIN_CONFIG);
        msg.setAppId(appId);
        msg.setTimeout(timeout);
        msg.actionListener = listener;
        UniPacket packet = new UniPacket();
        packet.setEncodeName("utf-8");
        packet.setServantName("ResourceConfig");
        packet.setFuncName("ClientReq");
        packet.put("ReqUserInfo", userInfo);
        packet.put("vecResReqInfo", reqInfos);
        msg.putWupBuffer(packet.encode());
        return msg;
    }
}
