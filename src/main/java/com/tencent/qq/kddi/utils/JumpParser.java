/*
 * Splits a jump url into a JumpAction made of its host, its path without the leading slash and its
 * decoded query parameters.
 */
package com.tencent.qq.kddi.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Parses plugin jump urls.
 */
public class JumpParser {

    /**
     * null for null, empty or a url without scheme; otherwise the jump with the url's host as
     * server, its path without the leading '/' as action and its query parameters (the last value
     * of a repeated name, percent-decoded) as attrs.
     */
    public static JumpAction parser(Context context, String url) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        // The url is trimmed here and again below, so the stored url is the same text that was
        // parsed.
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null) {
            return null;
        }
        JumpAction action = new JumpAction(context, url.trim());
        action.server = uri.getHost();
        String path = uri.getPath();
        action.action = path == null ? "" : (path.startsWith("/") ? path.substring(1) : path);
        // The raw query is split by hand, and names and values are decoded only after splitting,
        // so an encoded "%26" stays inside its value instead of separating pairs.
        String query = uri.getEncodedQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i].length() == 0) {
                    continue;
                }
                int eq = pairs[i].indexOf('=');
                // The pair is split at the first '=': "a=1=2" gives a with value "1=2", and "flag"
                // with no '=' gets the value "". Empty pieces from "&&" are skipped above.
                String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
                String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
                // put overwrites an earlier value, so "a=1&a=2" leaves a with the value "2".
                action.attrs.put(Uri.decode(name), Uri.decode(value));
            }
        }
        return action;
    }
}
