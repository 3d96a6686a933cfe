/*
 * Each row is enabled only while the activity's adapter exists and has at least one row. The check
 * runs as each row is built, so a row reflects the list at that moment.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.BaseSystemActivity;
import com.tencent.qq.kddi.widget.CustomAlertDialog$OnPrepareOptionMenuItem;

/**
 * Prepares the rows of a system message list's options dialog: with no message in the list there
 * is nothing to delete, so the rows are disabled.
 */
public class CancelOptionListener implements CustomAlertDialog$OnPrepareOptionMenuItem {

    private final BaseSystemActivity activity;

    public CancelOptionListener(BaseSystemActivity activity) {
        this.activity = activity;
    }

    public void onPrepareOptionMenuItem(View view) {
        view.setEnabled(this.activity.adapter != null && this.activity.adapter.getCount() > 0);
    }
}
