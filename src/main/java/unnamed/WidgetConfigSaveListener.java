/*
 * Checks and saves custom GPS coordinates when the save button is clicked. Longitude is checked
 * first, then latitude, and the first problem found shows its own toast and stops the save. Only
 * when both parse to non-zero integers are they logged and stored under WidgetGpsLongtitude and
 * WidgetGpsLatitude, followed by a success toast.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.syteria.business.service.QzoneWidgetService;
import com.syteria.component.util.QZLog;
import com.syteria.ui.cover.QZoneWidgetConfigActivity;
import com.syteria.util.ToastUtil;

public class WidgetConfigSaveListener implements View.OnClickListener {
	final QZoneWidgetConfigActivity activity;

	public WidgetConfigSaveListener(QZoneWidgetConfigActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
        String longitudeInput = activity.longitudeInput.getText().toString();
        if (TextUtils.isEmpty(longitudeInput)) {
            ToastUtil.showToast(activity.getString(R.string.qz_widget_setting_input_longitude));
            return;
        }
        
        try {
            // Text that fails to parse, such as 12.5 or abc, becomes 0, so it gets the same
            // invalid-longitude message as a typed 0; the activity field keeps that 0 even though
            // nothing is saved.
            activity.longitude = Integer.parseInt(longitudeInput);
        } catch (Exception e) {
            activity.longitude = 0;
        }
        
        
        if (activity.longitude == 0) {
            ToastUtil.showToast(activity.getString(R.string.qz_widget_setting_invalid_longitude));
            return;
        }
        
        String latitudeInput = activity.latitudeInput.getText().toString();
        if (TextUtils.isEmpty(latitudeInput)) {
            ToastUtil.showToast(activity.getString(R.string.qz_widget_setting_input_latitude));
            return;
        }

        try {
            // The same rule applies as for longitude; a failure here still leaves the new
            // longitude on the activity, but nothing is stored.
            activity.latitude = Integer.parseInt(latitudeInput);
        } catch (Exception e) {
            activity.latitude = 0;
        }
        
        if (activity.latitude == 0) {
            ToastUtil.showToast(activity.getString(R.string.qz_widget_setting_invalid_latitude));
            return;
        }
        
        QZLog.i("QZLog", "Watermark \t CUSTOM GPS: lon = " + activity.longitude +  ", lat = " +  activity.latitude);
        QzoneWidgetService.setInteger(activity, "WidgetGpsLongtitude", activity.longitude);
        QzoneWidgetService.setInteger(activity, "WidgetGpsLatitude", activity.latitude);
        ToastUtil.showToast(activity.getString(R.string.qz_widget_setting_save_success));
	}
}
