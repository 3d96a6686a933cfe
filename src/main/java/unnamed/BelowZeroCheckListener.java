/*
 * Keeps the activity's belowZero flag in step with a switch and stores each new value under the
 * key WidgetBelowZero through QzoneWidgetService.setBoolean, including changes made by setChecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.syteria.business.service.QzoneWidgetService;
import com.syteria.ui.cover.QZoneWidgetConfigActivity;

public class BelowZeroCheckListener implements CompoundButton.OnCheckedChangeListener {
	final QZoneWidgetConfigActivity activity;

	public BelowZeroCheckListener(QZoneWidgetConfigActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        activity.belowZero = isChecked;
        QzoneWidgetService.setBoolean(activity, "WidgetBelowZero", activity.belowZero);
	}
}
