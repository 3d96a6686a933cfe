// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): the states of an INVITE session (a call).
package org.pjsip.pjsua2;

public enum pjsip_inv_state {
    PJSIP_INV_STATE_NULL,
    PJSIP_INV_STATE_CALLING,
    /**
     * No INCOMING state in this stub, unlike pjsip.
     */
    PJSIP_INV_STATE_EARLY,
    PJSIP_INV_STATE_CONNECTING,
    PJSIP_INV_STATE_CONFIRMED,
    PJSIP_INV_STATE_DISCONNECTED
}
