/*
 * Decodes the plugin list reply and rewrites the stored "leba_config" value as comma-joined
 * PluginConfigEntry texts. Only entries with state 0, a package name and a parsable entrance are
 * kept. The contact screen then reloads its list from that value and refreshes the adapter if one
 * exists.
 */
package unnamed;

import android.content.Context;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.BusinessActionListener;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qphone.plugin.config.GetResourceRespInfoV2;
import com.tencent.qq.kddi.activity.ContactActivity;

import java.util.ArrayList;

/**
 * The reply to the contact screen's plugin configuration request (main thread): the plugins the
 * server lists become the "leba_config" preference, and the plugin list is rebuilt from it (icons
 * not yet on the device are fetched).
 */
public class PluginConfigActionListener extends BusinessActionListener {

    private final ContactActivity activity;

    public PluginConfigActionListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionResult(FromServiceMsg msg) {
        // On a missing, failed or empty reply, the stored config and the list on screen stay as
        // they are.
        if (msg == null || !msg.isSuccess() || msg.getWupBuffer() == null) {
            QLog.d("leba", "plugin config not updated: " + (msg == null ? null : msg.getBusinessFailMsg()));
            return;
        }
        ArrayList list;
        try {
            UniPacket packet = new UniPacket();
            packet.decode(msg.getWupBuffer());
            ArrayList proto = new ArrayList();
            // The sample element tells the decoder which type the list holds.
            proto.add(new GetResourceRespInfoV2());
            list = (ArrayList) packet.get("vecResRespInfo", proto);
        } catch (RuntimeException e) {
            QLog.w("leba", "undecodable plugin config: " + e);
            return;
        }
        // A reply without the "vecResRespInfo" key changes nothing.
        if (list == null) {
            return;
        }
        StringBuilder config = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            GetResourceRespInfoV2 info = (GetResourceRespInfoV2) list.get(i);
            // a withdrawn plugin (state other than 0) is not listed any more
            if (info.cState != 0 || info.strPkgName == null || info.strPkgName.length() == 0) {
                continue;
            }
            PluginConfigEntry entry = new PluginConfigEntry();
            entry.pkgName = info.strPkgName;
            entry.curVersion = info.uiNewVer;
            entry.lanType = info.sLanType;
            entry.resType = info.sResType;
            entry.name = info.strResName;
            entry.desc = info.strResDesc;
            entry.iconUrl = info.strIconUrl;
            // The entrance url is read from the plugin's XML resource config.
            entry.tag = ContactActivity.parseXmlPluginConfig(info.strResConf);
            entry.hotFlag = info.cHot;
            // without an entrance the entry could not be opened
            if (entry.tag == null) {
                continue;
            }
            // Commas go only between entries, so an empty result stores an empty string.
            if (config.length() > 0) {
                config.append(',');
            }
            config.append(entry.serialize());
        }
        // The whole value is replaced, and commit writes it before the list is reloaded from it.
        this.activity.getSharedPreferences("mobileQQ", Context.MODE_PRIVATE).edit()
                .putString("leba_config", config.toString()).commit();
        // an empty config keeps the list loadLebaItems had: clear it here
        if (config.length() == 0) {
            this.activity.pluginConfigs = null;
        }
        this.activity.loadLebaItems(true);
        // The adapter may not have been created yet.
        if (this.activity.lebaAdapter != null) {
            this.activity.lebaAdapter.notifyDataSetChanged();
        }
    }
}
