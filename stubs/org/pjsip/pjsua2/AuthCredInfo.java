// Stand-in for pjsip's Java bindings org.pjsip.pjsua2 (native, not served by any registry): a credential for digest authentication.
package org.pjsip.pjsua2;

public class AuthCredInfo {
    private final String scheme;
    private final String realm;
    private final String username;
    private final int dataType;
    private final String data;

    public AuthCredInfo(String scheme, String realm, String user_name, int data_type, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = user_name;
        this.dataType = data_type;
        this.data = data;
    }
}
