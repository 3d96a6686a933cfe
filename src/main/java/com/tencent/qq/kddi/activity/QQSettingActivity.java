/*
 * Shows the settings screen for one account and wires each row and switch to its handler. onCreate
 * settles currentUin, first from the "cur_uin" extra and then from the app's current account,
 * before initViews runs, because initViews reads the notify and sound switches from preference
 * keys that end in that uin. Every activity launched from here passes through the
 * startActivityForResult override, which stamps it with the same uin and, for intents carrying a
 * data URI, appends the session id. onResume puts the option-bar background drawables back to full
 * opacity.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.widget.MyCheckBox;

import unnamed.TopRowClickListener;
import unnamed.ExitClickListener;
import unnamed.ClearCacheClickListener;
import unnamed.FeedbackClickListener;
import unnamed.ShareClickListener;
import unnamed.HideCheckedListener;
import unnamed.NotifyCheckedListener;
import unnamed.SoundCheckedListener;
import unnamed.PrivacyClickListener;
import unnamed.UpdateClickListener;

public class QQSettingActivity extends IphoneTitleBarActivity {

	private View clearRow;
	private View feedbackRow;
	private View shareRow;

	private View privacyRow;
	private View updateRow;
	private View exitRow;
	/**
	 * Empty until onCreate fills it; it is appended to preference keys, so with no extra and no
	 * account the switches read keys with no account suffix.
	 */
	public String currentUin = "";
	private View topRow;
	public MyCheckBox msgNotifyCheckBox;
	public MyCheckBox soundCheckBox;
	public MyCheckBox hideCheckBox;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTitle(R.string.qq_settings);

		if (getIntent().hasExtra("cur_uin")) {
			this.currentUin = getIntent().getStringExtra("cur_uin");
		}
		// Checked after the extra, so an account's uin always replaces whatever the caller passed.
		if (this.app.getAccount() != null
				&& this.app.getCurrentAccountUin() != null) {
			this.currentUin = this.app.getCurrentAccountUin();
		}

		setVolumeControlStream(3);
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Alpha 255 is fully opaque; both the normal and pressed option-bar backgrounds are reset
		// on every return to this screen.
		getResources().getDrawable(R.drawable.qq_skin_default_bg_option_bar_bg)
				.setAlpha(255);
		getResources()
				.getDrawable(R.drawable.qq_skin_default_bg_option_bar_bg_click)
				.setAlpha(255);

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Each child screen receives the account uin under the same "cur_uin" key this activity
		// reads in onCreate.
		intent.putExtra("cur_uin", this.currentUin);
		if (!BaseActivity.isMoveTaskToBack(this, intent)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);// 0x00040000
		}
		// Web links get the session id and, when known, the app version appended
		Uri uri = intent.getData();
		if ((uri != null) && (this.app.getAccountInfo() != null)) {
			PackageInfo info = null;
			PackageManager pm = getPackageManager();
			try {
				info = pm.getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			if (info != null) {
				uri = Uri.parse(uri.toString() + "&sid="
						+ this.app.getAccountInfo().getSid() + "&adtag="
						+ info.versionName);
			} else {
				uri = Uri.parse(uri.toString() + "&sid="
						+ this.app.getAccountInfo().getSid());
			}
			intent.setData(uri);
		}

		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Needs setContentView to have run, since every row is looked up by id, and needs currentUin
	 * already settled, since two switch keys include it.
	 */
	private void initViews() {

		this.topRow = findViewById(R.id.setting_topbutton);
		this.clearRow = findViewById(R.id.setting_clear);
		this.feedbackRow = findViewById(R.id.setting_feedback);
		this.msgNotifyCheckBox = ((MyCheckBox) findViewById(R.id.setting_msg_notify_checkbox));
		this.soundCheckBox = ((MyCheckBox) findViewById(R.id.setting_sound_checkbox));
		this.shareRow = findViewById(R.id.setting_share);
		this.hideCheckBox = ((MyCheckBox) findViewById(R.id.setting_hide_checkbox));
		this.privacyRow = findViewById(R.id.setting_privacy);
		this.updateRow = findViewById(R.id.setting_update);
		this.exitRow = findViewById(R.id.setting_exit);

		this.topRow.setOnClickListener(new TopRowClickListener(this));
		this.clearRow.setOnClickListener(new ClearCacheClickListener(this));
		this.feedbackRow.setOnClickListener(new FeedbackClickListener(this));

		this.shareRow.setOnClickListener(new ShareClickListener(this));

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this.app.getContext());

		// The hide switch uses one key for all accounts and defaults to off; notify and sound
		// below are per account and default to on.
		boolean hide = preferences
				.getBoolean(getString(R.string.setting_msg_hide_key), false);
		// Each switch gets its stored state before its listener is attached, so restoring the
		// state does not reach the listener as a user change.
		this.hideCheckBox.setChecked(hide);
		this.hideCheckBox.setOnCheckedChangeListener(new HideCheckedListener(
				this, preferences));

		// The key is the string resource followed by the uin, e.g. resource value "notify" and uin
		// "12345" give "notify12345".
		boolean checked = preferences.getBoolean(
				getString(R.string.setting_msg_notify_key) + this.currentUin,
				true);
		this.msgNotifyCheckBox.setChecked(checked);
		this.msgNotifyCheckBox
				.setOnCheckedChangeListener(new NotifyCheckedListener(this,
						preferences));

		boolean soundChecked = preferences.getBoolean(
				getString(R.string.setting_msg_ringtone_key) + this.currentUin,
				true);
		this.soundCheckBox.setChecked(soundChecked);
		this.soundCheckBox.setOnCheckedChangeListener(new SoundCheckedListener(
				this, preferences));

		this.privacyRow.setOnClickListener(new PrivacyClickListener(this));

		this.updateRow.setOnClickListener(new UpdateClickListener(this));

		this.exitRow.setOnClickListener(new ExitClickListener(this));
	}

	private void updateModeText() {
		TextView mode = (TextView) findViewById(R.id.setting_mode);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this.app.getContext());
		if (preferences.getBoolean(
				getString(R.string.key_prefences_chatmode) + this.currentUin,
				false))
			mode.setText(R.string.mode_leisure);
		else
			mode.setText(R.string.mode_business);
	}

	private void updateSkinText() {
		TextView uitext = (TextView) findViewById(R.id.setting_uistyle);
		SharedPreferences preferences = getSharedPreferences("skin", 0);
		String tag = preferences.getString("skin", "qq_skin_1_blue");
		uitext.setText(tag);
		if (tag.endsWith("qq_skin_1_blue"))
			uitext.setText(R.string.qq_skin_blue);
		else if (tag.endsWith("qq_skin_2_pink"))
			uitext.setText(R.string.qq_skin_pink);
		else if (tag.endsWith("qq_skin_3_black"))
			uitext.setText(R.string.qq_skin_black);
		else if (tag.endsWith("qq_skin_4_snow"))
			uitext.setText(R.string.qq_skin_snow);
		else if (tag.endsWith("qq_skin_5_christmas"))
			uitext.setText(R.string.qq_skin_christmas);
	}

}
