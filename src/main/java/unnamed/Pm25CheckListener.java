/*
 * Copies the PM2.5 switch into the activity's pm25Show field and stores it under WidgetPm25Show
 * through QzoneWidgetService.setBoolean, including changes made by setChecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.syteria.business.service.QzoneWidgetService;
import com.syteria.ui.cover.QZoneWidgetConfigActivity;

public class Pm25CheckListener implements CompoundButton.OnCheckedChangeListener {
	final QZoneWidgetConfigActivity activity;

	public Pm25CheckListener(QZoneWidgetConfigActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        activity.pm25Show = isChecked;
        QzoneWidgetService.setBoolean(activity, "WidgetPm25Show", activity.pm25Show);
	}
}
