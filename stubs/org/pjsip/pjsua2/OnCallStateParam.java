// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): what onCallState gets.
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
