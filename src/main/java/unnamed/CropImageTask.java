/*
 * Runs the activity's doCrop in the background, then acts on the UI thread. If the crop succeeded,
 * it returns the cropped image URL to the caller as the CROP_IMAGE_URL extra with RESULT_OK and
 * finishes the activity. Otherwise it shows the crop-failed error and leaves the screen open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.syteria.view.util.DialogUtils;

class CropImageTask extends AsyncTask {
	final CropConfirmListener clickListener;
	final DialogUtils.LoadingDialog loadingDialog;
	
	CropImageTask(CropConfirmListener clickListener, DialogUtils.LoadingDialog loadingDialog) {
		this.clickListener = clickListener;
		this.loadingDialog = loadingDialog;
	}

	protected Object doInBackground(Object[] params) {
		return cropImage(params);
	}
	
	@Override
	protected void onPostExecute(Object o) {
		onCropFinished((Boolean)o);
	}
	
    protected Boolean cropImage(Object... params) {
        return clickListener.activity.doCrop();
    }

    protected void onCropFinished(Boolean result) {
        // The dialog is dismissed before the result is checked, so it never stays up after the
        // task ends, whether the crop worked or not.
        loadingDialog.dismiss();
        if (result.booleanValue()) {
            Intent intent = new Intent();
            intent.putExtra("CROP_IMAGE_URL", clickListener.activity.getCroppedImageUrl());
            clickListener.activity.setResult(Activity.RESULT_OK, intent);
            clickListener.activity.finish();
        } else {
            clickListener.activity.showError(clickListener.activity.getString(R.string.photo_cut_failed));
        }
    }
}
