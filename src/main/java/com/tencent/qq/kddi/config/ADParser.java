/*
 * Pulls named fields out of '&'-joined KEY=value ad strings and maps RESPCONDITION onto the
 * AD_TYPE constants.
 */
package com.tencent.qq.kddi.config;

/**
 * Reads the fields of an ad string: "KEY=value" pairs joined by "&", e.g.
 * "SUBJECT=&DESC=&RESPCONDITION=AUTO&RESPDESC=&RESPCONTENTTYPES=TMTWAPI&RESPDEST=...".
 */
public class ADParser {

    /** RESPCONDITION: shown at once. */
    public static final int AD_TYPE_AUTO = 0;
    /** RESPCONDITION: asks the user first. */
    public static final int AD_TYPE_CONFIRM = 1;
    /** RESPCONDITION: offers a choice. */
    public static final int AD_TYPE_SELECT = 2;

    /** The value of a field, or null when the ad has none. */
    public static String getField(String ad, String key) {
        if (ad == null) {
            return null;
        }
        // Every '&' splits, so a value containing '&' is cut there; the first pair whose key
        // matches wins.
        String[] pairs = ad.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            // eq > 0 skips pairs without '=' and pairs with an empty key. The value is everything
            // after the first '=', so it may itself hold '='.
            if (eq > 0 && pairs[i].substring(0, eq).equals(key)) {
                return pairs[i].substring(eq + 1);
            }
        }
        return null;
    }

    /** The kind of ad by RESPCONDITION (AD_TYPE_*), -1 when unknown. */
    public static int parseADType(String ad) {
        // A null ad, a missing field or a text differing in case, such as "auto", all give -1.
        String condition = getField(ad, "RESPCONDITION");
        if ("AUTO".equals(condition)) {
            return AD_TYPE_AUTO;
        }
        if ("CONFIRM".equals(condition)) {
            return AD_TYPE_CONFIRM;
        }
        if ("SELECT".equals(condition)) {
            return AD_TYPE_SELECT;
        }
        return -1;
    }

    /** What the ad leads to (RESPCONTENTTYPES: WAP, WAPI, TMTWAP, TMTWAPI, LOCAL). */
    public static String parseADContentType(String ad) {
        return getField(ad, "RESPCONTENTTYPES");
    }
}
