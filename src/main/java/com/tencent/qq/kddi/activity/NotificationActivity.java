/*
 * Shows one blocking dialog whose kind comes from the intent extra type, defaulting to the
 * version-expired dialog. Each button's action is handled by a separate listener class that is
 * given this activity. Every dialog built here is made non-cancelable. When the crash dialog is
 * showing and the user leaves, the activity finishes and clears the shown-notification flag.
 */
package com.tencent.qq.kddi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.BaseActivity;

import unnamed.CrashReportCancelListener;
import unnamed.CrashReportOkListener;
import unnamed.GrayDialogCloseListener;
import unnamed.IdentityExpiredListener;
import unnamed.VersionExpiredListener;

public class NotificationActivity extends BaseActivity {

	public static final int DIALOG_VERSION_EXPIRED = 0;
	public static final int DIALOG_IDENTITY_EXPIRED = 1;
	public static final int DIALOG_GRAY = 2;
	public static final int DIALOG_CRASH = 3;
	/**
	 * Holds the most recently created instance; it is assigned only in onCreate.
	 */
	public static NotificationActivity instance = null;
	private Dialog dialog = null;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		type = getIntent().getIntExtra("type", DIALOG_VERSION_EXPIRED);
		showDialog(type);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_VERSION_EXPIRED:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_update)
					.setMessage(R.string.app_expired)
					.setPositiveButton(android.R.string.ok, new VersionExpiredListener(this))
					.create();
			break;
		case DIALOG_IDENTITY_EXPIRED:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_verification)
					.setMessage(R.string.login_key_expired)
					.setPositiveButton(android.R.string.ok, new IdentityExpiredListener(this))
					.create();
			break;
		case DIALOG_GRAY:
			TextView tv = new TextView(this);
			tv.setText(R.string.login_gray);
			tv.setLinksClickable(true);
			tv.setMovementMethod(LinkMovementMethod.getInstance());

			// setTextSize takes scaled pixels, while the padding values are raw pixels.
			tv.setTextSize(18);
			tv.setPadding(10, 5, 2, 5);

			dialog = new AlertDialog.Builder(this).setView(tv).setTitle(
					R.string.txt_app_name_alone).setPositiveButton(
					R.string.close, new GrayDialogCloseListener(this)).create();
			break;
		case DIALOG_CRASH:
			dialog = createCrashDialog();
			break;
		}
		// An unknown id matches no case, so the field's current value is returned, which is null
		// on first use. A non-null dialog cannot be dismissed with the back key, so one of its
		// buttons must be used.
		if (dialog != null)
			dialog.setCancelable(false);
		return dialog;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Only the crash dialog ends the activity when the user leaves it, for example by pressing
		// Home.
		if (type == DIALOG_CRASH) {
			finish();
			app.setNotificationShown(false);
		}
	}

	private Dialog createCrashDialog() {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout when first shown and would cover a custom one set earlier; the returned
		// dialog is already visible.
		Dialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.crashreportdialog);
		Button ok = (Button) window.findViewById(R.id.okButton);
		Button cancel = (Button) window.findViewById(R.id.cancelButton);
		ok.setOnClickListener(new CrashReportOkListener(this));
		cancel.setOnClickListener(new CrashReportCancelListener(this));

		return alertDialog;
	}
}
