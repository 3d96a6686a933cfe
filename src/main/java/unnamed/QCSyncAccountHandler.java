/*
 * Removes dialog 0, tries the sign-in again with the activity's uin, and finishes the activity
 * whatever the outcome. Success needs a result of 0 and AccountInfo.uin now equal to the uin asked
 * for; anything else starts SplashActivity.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.qq.kddi.activity.SplashActivity;
import com.tencent.sc.activity.QCSyncAccountActivity;
import com.tencent.sc.data.AccountInfo;

/**
 * The wait of QCSyncAccountActivity for the main program to sync the account (message 0, two
 * seconds after the request): the sign-in is tried again; it opens the asked tab, or, still
 * failing, the main program's start screen to log in.
 */
public class QCSyncAccountHandler extends Handler {

	private final QCSyncAccountActivity activity;

	public QCSyncAccountHandler(QCSyncAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity began finishing are dropped, so a late one
		// starts nothing.
		if (msg.what != 0 || activity.isFinishing()) {
			return;
		}
		activity.removeDialog(0);
		int code = QCSyncAccountActivity.loginToMsf(activity.uin);
		// A 0 result alone is not enough: the signed-in AccountInfo.uin must also be the uin asked
		// for.
		if (code == 0 && activity.uin.equals(AccountInfo.uin)) {
			activity.routeToTab(activity.getIntent());
		} else {
			Intent intent = new Intent(activity, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
		// Finished on both paths, so this screen never stays open after the retry.
		activity.finish();
	}
}
