/*
 * Starts HelpActivity with an explicit Intent from QQSettingActivity; no extras are passed and no
 * result is awaited, so the settings screen stays beneath it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.qq.kddi.activity.HelpActivity;
import com.tencent.qq.kddi.activity.QQSettingActivity;

/**
 * The top row of QQSettingActivity: the about page of the program.
 */
public class TopRowClickListener implements View.OnClickListener {

    private final QQSettingActivity activity;

    public TopRowClickListener(QQSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, HelpActivity.class));
    }
}
