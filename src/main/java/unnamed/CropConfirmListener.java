/*
 * On the crop confirm click it shows a loading dialog and starts a CropImageTask, which runs the
 * crop off the UI thread and dismisses the dialog when done.
 */
package unnamed;

import android.view.View;

import com.syteria.ui.cover.QZonePhotoCropActivity;
import com.syteria.view.util.DialogUtils;

public class CropConfirmListener implements View.OnClickListener {
	final QZonePhotoCropActivity activity;
	
    public CropConfirmListener(QZonePhotoCropActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
        DialogUtils.LoadingDialog dialog = DialogUtils.createLoadingDialog(activity);
        dialog.show();
        new CropImageTask(this, dialog).execute();
    }
}
