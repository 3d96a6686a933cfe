/*
 * Shows an HTML page from the app assets in a WebView. about.html is used when the stored
 * "language" preference is "zh", and about_jp.html for any other value, including the "unkown"
 * default when nothing is stored.
 */
package com.tencent.qq.kddi.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;

public class HelpActivity extends IphoneTitleBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.getContext());
        String locale = prefs.getString("language", "unkown");
		
		WebView webView = new WebView(this);
		String fileName;
		if (locale.equals("zh"))
		{
			fileName = "about.html";
		}
		else
		{
			fileName = "about_jp.html";
		}
		webView.loadUrl("file:///android_asset/" + fileName);
		setContentView(webView);
		setTitle(R.string.about_dialog_text);
	}
	
}
