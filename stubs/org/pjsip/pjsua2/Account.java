// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a SIP account.
// create() sends the REGISTER; the registrar accepts it (200 OK for 300 s) a moment later.
package org.pjsip.pjsua2;

import java.util.concurrent.TimeUnit;

public class Account {
    private volatile boolean valid;

    public void create(AccountConfig cfg) {
        valid = true;
        String registrar = cfg.getRegConfig().getRegistrarUri();
        if (registrar != null && registrar.length() > 0) {
            // Always reports 200 OK for 300 s, 20 ms later, in this stub; pjsua2 reports the
            // registrar's real answer.
            Endpoint.worker.schedule(new Runnable() {
                public void run() {
                    if (valid) {
                        onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 300));
                    }
                }
            }, 20, TimeUnit.MILLISECONDS);
        }
    }

    public void delete() {
        valid = false;
    }

    public void onRegState(OnRegStateParam prm) {
    }
}
