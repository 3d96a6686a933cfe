// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a transport's settings (defaults: any port).
package org.pjsip.pjsua2;

public class TransportConfig {
}
