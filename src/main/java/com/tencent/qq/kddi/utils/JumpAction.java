/*
 * Holds a parsed jump url with its server, action and parameters, and starts it as an ACTION_VIEW
 * intent.
 */
package com.tencent.qq.kddi.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-app jump parsed from a plugin url "scheme://server/action?name=value&...": doAction opens
 * whatever activity handles the url, with each parameter as a string extra.
 */
public class JumpAction {

    private final Context context;
    public final String url;
    /**
     * Filled in by the parser; doAction reads only url and attrs, never server or action.
     */
    public String server;
    public String action;
    /**
     * Each entry becomes a String extra under its name; entries added before doAction is called
     * are included.
     */
    public final HashMap<String, String> attrs = new HashMap<String, String>();

    public JumpAction(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * false when no activity takes the url.
     */
    public final boolean doAction() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        for (Map.Entry<String, String> e : this.attrs.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        // A context that is not an Activity, such as the application, has no task to start into,
        // so Android requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(this.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            this.context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Only the no-handler case is caught here; any other exception from startActivity
            // propagates to the caller.
            return false;
        }
    }
}
