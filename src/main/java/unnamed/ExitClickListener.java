/*
 * Closes the home screen through its static instance, if there is one, and then the settings
 * screen itself; nothing is logged out here.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.HomeActivity;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * The exit row of QQSettingActivity: the home screen (and with it the contact screen) and this
 * screen close. The account stays signed in, so messages still come in.
 */
public class ExitClickListener implements View.OnClickListener {

    private final QQSettingActivity activity;

    public ExitClickListener(QQSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The static instance is null when no home screen is alive; this check lets the settings
        // screen close in either case.
        if (HomeActivity.instance != null) {
            HomeActivity.instance.finish();
        }
        this.activity.finish();
    }
}
