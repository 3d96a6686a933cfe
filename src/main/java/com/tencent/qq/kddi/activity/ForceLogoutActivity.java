/*
 * Shown after a forced logout. onCreate resets the session and calls ProfileUtil.SvcReqRegister
 * for the current uin with 0. Back returns to HomeActivity with login flags and CLEAR_TOP, but
 * only when a HomeActivity instance exists.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.service.profile.ProfileUtil;

public class ForceLogoutActivity extends BaseActivity implements AppConstants {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.logout_force);

		app.session.reset();
        ProfileUtil.SvcReqRegister(app.getApplication(), app.getUin(), 0);
	}


	@Override
	protected boolean onBackEvent() {
		// Back is consumed with true even without a HomeActivity instance, so the user then stays
		// on this screen.
		if (HomeActivity.instance == null) {
			return true;
		}
		HomeActivity.instance.getIntent().putExtra("relogin", true);
		startActivity(new Intent(this, HomeActivity.class)
				.putExtra("need login", true).putExtra("forcelogout", true)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		return true;
	}
}
