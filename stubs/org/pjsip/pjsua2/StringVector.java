// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a list of strings.
package org.pjsip.pjsua2;

public class StringVector extends java.util.ArrayList<String> {
}
