// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a list of codecs.
package org.pjsip.pjsua2;

public class CodecInfoVector extends java.util.ArrayList<CodecInfo> {
}
