// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): the media streams of a call.
package org.pjsip.pjsua2;

public class CallMediaInfoVector extends java.util.ArrayList<CallMediaInfo> {
}
