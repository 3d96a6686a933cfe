/*
 * Lets a user pick a password for an account built from a Facebook e-mail and token, then sends
 * the registration request. onCreate reads the extras set by startFacebookRegisterSetPassword,
 * gives the sign-up button to a text watcher, and adds an observer to the app; onDestroy removes
 * it again. Signing up checks the password rules, shows a progress dialog, encodes a
 * FacebookRegisterProtocal and passes it to the handler under id 1000. Back asks for confirmation
 * first.
 */
package com.tencent.i18n.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.i18n.protocal.FacebookRegisterProtocal;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.app.FBRegisterHandler;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;

import java.util.Random;

import unnamed.PasswordTextWatcher2;
import unnamed.SetPasswordObserver;
import unnamed.ExitConfirmListener;
import unnamed.ExitCancelListener;

public class FacebookRegisterSetPassword extends IphoneTitleBarActivity
		implements View.OnClickListener {

	private static final String TAG = FacebookRegisterSetPassword.class
			.getName();
	private ImageView toggleIcon;
	/**
	 * Starts true, so the first tap on the toggle icon masks the password.
	 */
	private Boolean passwordVisible = true;
	private EditText passwordEdit;

	private static final String s_ExtraEmail = "FacebookEmail";
	private static final String s_ExtraToken = "FacebookToken";
	private static final String s_ExtraID = "FacebookID";
	private static final int DIALOG_PROGRESS = 0;
	private static final int DIALOG_WERK_PASSWORD = 1;

	private String email;
	private String token;
	private String facebookId;

	/**
	 * Added to the app in onCreate and removed in onDestroy, so callbacks reach this activity only
	 * while it exists.
	 */
	FBRegisterObserver registerObserver = new SetPasswordObserver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_register_facebook_register_set_password);
		setTitle(R.string.create_new_facebook);

		Intent intent = getIntent();
		email = intent.getStringExtra(s_ExtraEmail);
		token = intent.getStringExtra(s_ExtraToken);
		facebookId = intent.getStringExtra(s_ExtraID);

		toggleIcon = (ImageView) findViewById(R.id.f_f_register_toggle_icon);
		toggleIcon.setOnClickListener(this);

		Button btnSignup = (Button) findViewById(R.id.btn_signup);
		// Starts disabled. The watcher built just below is given this button along with the
		// activity.
		btnSignup.setEnabled(false);
		passwordEdit = ((EditText) findViewById(R.id.password_edit));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher2(this,
				btnSignup));
		btnSignup.setOnClickListener(this);

		app.addObserver(registerObserver);

	}

	@Override
	protected void onDestroy() {
		app.removeObserver(registerObserver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_f_register_toggle_icon:
			if (passwordVisible) {
				toggleIcon.setImageResource(R.drawable.toggle_hollow_normal);
				// PasswordTransformationMethod shows dots, while HideReturnsTransformationMethod
				// in the other branch shows the plain text.
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordVisible = false;
			} else {
				toggleIcon.setImageResource(R.drawable.toggle_hollow_on);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				passwordVisible = true;
			}
			// 恢复光标的位置
			CharSequence text = passwordEdit.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		case R.id.btn_signup:
			// An invalid password shows the tip dialog and returns before any request is built.
			if (!isPasswordValid()) {
				showDialog(DIALOG_WERK_PASSWORD);
				return;
			} else {
				showDialog(DIALOG_PROGRESS);
			}
			// Protocal call.
			FBRegisterHandler ser = (FBRegisterHandler) app
					.getBusinessHandler(1000);
			// userIndex is a random 64-bit value from a fresh Random. It is passed to the protocol
			// together with the token, e-mail and typed password.
			Random r = new Random();
			Long userIndex = r.nextLong();
			// If no handler comes back for id 1000, nothing is sent, though the progress dialog is
			// already shown.
			if (ser != null) {
				FacebookRegisterProtocal protocal = FacebookRegisterProtocal
						.create(userIndex, token, email, passwordEdit.getText()
								.toString());
				// The encoded buffer and the TEA key come from the same protocol object and must
				// be sent together.
				byte[] toSend = protocal.encodeWithBuffer();
				ser.sendRegisterRequest(toSend, protocal.getTeaKey());				
			}
			break;
		}
	}

	/**
	 * At least 6 characters; passwords shorter than 9 characters must not
	 * consist of digits only.
	 */
	private boolean isPasswordValid() {
		// Examples: "abc12" (5 chars) is false, "123456" is false as all digits, "12345a" is true,
		// and "123456789" is true because 9 or more chars skip the digit check.
		String pwd = passwordEdit.getText().toString();
		if (pwd.length() >= 6) {
			if (pwd.length() >= 9) {
				return true;
			} else {
				if (isAllDigits(pwd)) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Scans backward from the last character; an empty string returns true. Character.isDigit also
	 * accepts non-ASCII Unicode digits.
	 */
	public boolean isAllDigits(String argString) {
		int size = argString.length();
		for (int i = size; --i >= 0;) {
			if (!Character.isDigit(argString.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static void startFacebookRegisterSetPassword(Context context,
			String fbEmail, String fbToken, String fbBigID) {
		Intent i = new Intent(context, FacebookRegisterSetPassword.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(s_ExtraEmail, fbEmail);
		i.putExtra(s_ExtraToken, fbToken);
		i.putExtra(s_ExtraID, fbBigID);
		context.startActivity(i);
	}

	/**
	 * Called by showDialog the first time an id is requested. The activity keeps the returned
	 * dialog for later showDialog calls with that id.
	 */
	protected Dialog onCreateDialog(int whichDialog) {

		switch (whichDialog) {
		case DIALOG_PROGRESS:

			// Indeterminate (true) and not cancelable (false), so it stays up until dismissed in
			// code.
			ProgressDialog progressDialog = ProgressDialog.show(this, "",
					getString(R.string.regist_toast_getAuth), true, false);
			return progressDialog;
		case DIALOG_WERK_PASSWORD: {
			AlertDialog alertDialog = null;
			LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View textEntryView = factory.inflate(
					R.layout.password_tip_dialog_facebook_register, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(textEntryView);

			alertDialog = builder.create();

			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			// An alpha of 0.8 makes the tip dialog's window 80% opaque, centred on screen.
			lp.alpha = 0.8f;
			window.setAttributes(lp);
			return alertDialog;

		}
		default:
			return null;
		}
	}

	@Override
	protected boolean onBackEvent() {
		// Back shows the exit confirmation. Both listeners receive this activity so they can act
		// on it.
		showExitDialog();
		return true;
	}

	private void showExitDialog() {
		QQCustomDialog mDialog = DialogUtil.createCustomDialog(this, 230);
		mDialog.setTitleText(this.getString(R.string.cancel_signup_title));
		mDialog.setMessageText(this.getString(R.string.cancel_signup_msg));
		mDialog.setPositiveButton(R.string.confirm,
				new ExitConfirmListener(FacebookRegisterSetPassword.this));
		mDialog.setNegativeButton(R.string.cancel, new ExitCancelListener(FacebookRegisterSetPassword.this));
		mDialog.show();
	}
}
