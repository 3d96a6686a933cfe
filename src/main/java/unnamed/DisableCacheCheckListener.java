/*
 * Copies the disable-cache switch into the activity's disableCache field and stores it under
 * WidgetDisableCache through QzoneWidgetService on every change, including changes made by
 * setChecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.syteria.business.service.QzoneWidgetService;
import com.syteria.ui.cover.QZoneWidgetConfigActivity;

public class DisableCacheCheckListener implements CompoundButton.OnCheckedChangeListener {
	final QZoneWidgetConfigActivity activity;

	public DisableCacheCheckListener(QZoneWidgetConfigActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        activity.disableCache = isChecked;
        QzoneWidgetService.setBoolean(activity, "WidgetDisableCache", activity.disableCache);
	}
}
