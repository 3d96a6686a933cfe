// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): one media stream of a call.
package org.pjsip.pjsua2;

public class CallMediaInfo {
}
