package com.tencent.sc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The language of the sc screens: the app's "language" setting ("jp" when none is chosen), as the
 * sc runtime applies it at start.
 */
public class QQL10nUtil {

	public static void updateLocale(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String language = sp.getString("language", "jp");
		if (language.equals("unkown")) {
			language = "jp";
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		if (config.locale != null && language.equals(config.locale.getLanguage())) {
			return;
		}
		config.locale = new Locale(language);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
