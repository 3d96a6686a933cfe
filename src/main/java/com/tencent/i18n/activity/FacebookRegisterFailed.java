/*
 * Shows the result screen after a failed Facebook registration. When launched with a QQAccount
 * extra, the button reads Login and opens LoginActivity with that account. Without the extra, the
 * account info is hidden, the button reads Register, and a click only closes the screen.
 */
package com.tencent.i18n.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.LoginActivity;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;

public class FacebookRegisterFailed extends IphoneTitleBarActivity implements
		View.OnClickListener {

	private String accountName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_register_facebook_register_fail);
		// Null when the no-account starter was used. This single value decides both the layout in
		// onCreate and the behaviour in onClick.
		accountName = getIntent().getStringExtra("QQAccount");
		TextView info = (TextView) findViewById(R.id.tv_account_info);
		Button btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);

		if (accountName == null) {
			info.setVisibility(View.GONE);
			btnRegister.setText(R.string.register);
		} else {		
			btnRegister.setText(R.string.login);
		}
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The account is passed on under the same QQAccount key this screen reads.
		if (accountName != null) {
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("QQAccount", accountName);
			startActivity(i);
		} else {
			finish();
		}
	}

	/**
	 * Start FacebookRegisterFailed Activity.
	 */
	public static void startFacebookRegisterFailed(Context context) {
		Intent i = new Intent(context, FacebookRegisterFailed.class);
		context.startActivity(i);
	}

	/**
	 * Unlike the one-argument starter, this sets FLAG_ACTIVITY_CLEAR_TOP, so an existing instance
	 * in the task has the activities above it cleared.
	 */
	public static void startFacebookRegisterFailed(Context context, String account) {
		Intent i = new Intent(context, FacebookRegisterFailed.class);
		i.putExtra("QQAccount", account);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
}
