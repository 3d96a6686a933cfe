/*
 * Each click posts message 10002 to the activity's uiHandler, so the back handling runs later on
 * that handler's looper instead of inside the click.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.ContactActivity;

/**
 * The title bar's back button: the screen handles it as the back key (on its handler).
 */
public class BackButtonClickListener implements View.OnClickListener {

    private final ContactActivity activity;

    public BackButtonClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.uiHandler.sendEmptyMessage(10002);
    }
}
