// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): the endpoint's settings (defaults).
package org.pjsip.pjsua2;

public class EpConfig {
}
