// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): an account's registration settings.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    private String registrarUri = "";

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public String getRegistrarUri() {
        return registrarUri;
    }
}
