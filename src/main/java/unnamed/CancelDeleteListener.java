/*
 * Dismisses the confirmation dialog for whichever button it is attached to, leaving the records
 * and the settings screen untouched.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qq.kddi.activity.AssistantSettingActivity;

/**
 * The chat records deletion cancelled: nothing is deleted.
 */
public class CancelDeleteListener implements DialogInterface.OnClickListener {

    private final AssistantSettingActivity activity;

    public CancelDeleteListener(AssistantSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
