/*
 * Only opens dialog 0; the records themselves are deleted later, after the dialog is answered, not
 * by this click.
 */
package unnamed;

import android.view.View;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * "Delete chat records" of AssistantSettingActivity: asks first (dialog 0).
 */
public class ClearRecordsClickListener implements View.OnClickListener {

    private final AssistantSettingActivity activity;

    public ClearRecordsClickListener(AssistantSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.showDialog(0);
    }
}
