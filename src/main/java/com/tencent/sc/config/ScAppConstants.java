/*
 * Holds the module's storage-card folders and the two HTTP server addresses it posts to directly.
 * The addresses start at their defaults, and init replaces them with the values in the private
 * preferences. Code that reads wupServer or uploadServer before init sees the defaults, and a
 * setting changed later takes effect only at the next init.
 */
package com.tencent.sc.config;

import android.content.SharedPreferences;
import android.os.Environment;

import com.tencent.sc.app.ScAppInterface;

import java.io.File;

/**
 * Constants of the sc module: its folders on the storage card and the addresses of the HTTP
 * servers it talks to without the service (the apps list of the "more" tab, photo uploads).
 * The addresses are settings in the module's preferences ("sc_pref"): "wup_server" and
 * "upload_server"; init reads them when the module starts.
 */
public class ScAppConstants {

	/** The module's folder on the storage card. */
	public static final String APP_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "Examplesoft" + File.separator + "QCenter" + File.separator;

	/** Its log folder. */
	public static final String LOG_DIR = APP_DIR + "log" + File.separator;

	/** Setting of the WUP server (apps list, sites) of the "more" tab. */
	public static final String PREF_WUP_SERVER = "wup_server";

	/** Setting of the server photos are uploaded to. */
	public static final String PREF_UPLOAD_SERVER = "upload_server";

	/** Placeholder hosts, used while no setting names another one. */
	public static final String DEFAULT_WUP_SERVER = "http://wup.example/";
	public static final String DEFAULT_UPLOAD_SERVER = "http://upload.example/";

	/** The address the WUP requests of the "more" tab are posted to. */
	public static String wupServer = DEFAULT_WUP_SERVER;

	/** The address photos are posted to. */
	public static String uploadServer = DEFAULT_UPLOAD_SERVER;

	/** Reads the server settings. */
	public static void init() {
		SharedPreferences sp = ScAppInterface.getPravitePreferences();
		// Each setting falls back to its default on its own, so one address can be overridden
		// while the other keeps the default.
		wupServer = sp.getString(PREF_WUP_SERVER, DEFAULT_WUP_SERVER);
		uploadServer = sp.getString(PREF_UPLOAD_SERVER, DEFAULT_UPLOAD_SERVER);
	}
}
