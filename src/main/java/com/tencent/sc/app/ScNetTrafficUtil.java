/*
 * Adds each transfer's byte count to a running long total per kind in the private preferences,
 * e.g. 500 then 300 image bytes leave "scTraffic2" at 800. The method is synchronized so that
 * concurrent read-add-write cycles do not lose counts.
 */
package com.tencent.sc.app;

import android.content.SharedPreferences;

/**
 * Counts the bytes the sc module moves over HTTP itself (images, the apps list), by kind, in its
 * preferences ("scTraffic" + kind).
 */
public class ScNetTrafficUtil {

	/** Kind: data of the WUP requests. */
	public static final int TYPE_WUP = 1;

	/** Kind: images. */
	public static final int TYPE_IMAGE = 2;

	public static synchronized void trafficStatuts(int bytes, int type) {
		// Zero or negative sizes are ignored, and nothing is counted before the app context
		// exists.
		if (bytes <= 0 || ScAppInterface.getAppContext() == null) {
			return;
		}
		SharedPreferences sp = ScAppInterface.getPravitePreferences();
		long total = sp.getLong("scTraffic" + type, 0L) + bytes;
		sp.edit().putLong("scTraffic" + type, total).commit();
	}
}
