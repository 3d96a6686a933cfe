/*
 * Applies the custom GPS switch. It stores the flag on the activity, enables or disables the GPS
 * input fields to match, and saves the value under WidgetUseCustomGps; WidgetConfigSaveListener
 * stores the coordinates themselves.
 */
package unnamed;

import android.widget.CompoundButton;

import com.syteria.business.service.QzoneWidgetService;
import com.syteria.ui.cover.QZoneWidgetConfigActivity;

public class CustomGpsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final QZoneWidgetConfigActivity activity;

	public CustomGpsCheckListener(QZoneWidgetConfigActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        activity.customGps = isChecked;
        activity.gpsInputs.setEnabled(activity.customGps);
        QzoneWidgetService.setBoolean(activity, "WidgetUseCustomGps", activity.customGps);
	}
}
