/*
 * Key names that SipConfig.fromJSONObject looks up in the registration answer, one for each value
 * it keeps; as interface members the constants are implicitly public, static and final.
 */
package jp.co.zallalin.startlib2.util;

/**
 * Names of the fields in the registration service's answer.
 */
public interface RegisterFields {

    static final String FIELD_UID      = "uid";
    static final String FIELD_URI      = "uri";
    static final String FIELD_PROXY    = "proxy";
    static final String FIELD_USER     = "user";
    static final String FIELD_PASSWORD = "password";
    static final String FIELD_DOMAIN   = "domain";
    static final String FIELD_BALANCE  = "balance";

}
