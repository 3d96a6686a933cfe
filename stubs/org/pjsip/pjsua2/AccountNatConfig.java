// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): an account's NAT traversal settings.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceEnabled;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }
}
