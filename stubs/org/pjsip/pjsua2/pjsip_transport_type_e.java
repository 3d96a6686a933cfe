// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): SIP transport types.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP
}
