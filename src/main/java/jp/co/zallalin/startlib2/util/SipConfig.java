/*
 * Holds the account values of a registration answer as strings. fromJSONObject copies each value
 * from the JSON object under its RegisterFields key and has to run before the getters return
 * anything; until then they all return null.
 */
package jp.co.zallalin.startlib2.util;

import net.minidev.json.JSONObject;

/**
 * The SIP account the registration service answered, with the caller's balance.
 */
public class SipConfig implements RegisterFields {

    private String uid;
    private String uri;
    private String proxy;
    private String user;
    private String password;
    private String domain;
    private String balance;

    public void fromJSONObject(JSONObject jo) {
        // A missing key gives null; a value that is not a String, such as a numeric balance, makes
        // the cast throw ClassCastException.
        uid = (String) jo.get(FIELD_UID);
        uri = (String) jo.get(FIELD_URI);
        proxy = (String) jo.get(FIELD_PROXY);
        user = (String) jo.get(FIELD_USER);
        password = (String) jo.get(FIELD_PASSWORD);
        domain = (String) jo.get(FIELD_DOMAIN);
        balance = (String) jo.get(FIELD_BALANCE);
    }

    public String getUid() {
        return uid;
    }

    public String getUri() {
        return uri;
    }

    public String getProxy() {
        return proxy;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public String getBalance() {
        return balance;
    }
}
