// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a list of credentials.
package org.pjsip.pjsua2;

public class AuthCredInfoVector extends java.util.ArrayList<AuthCredInfo> {
}
