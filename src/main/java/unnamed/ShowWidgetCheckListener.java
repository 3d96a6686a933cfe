/*
 * Turns widget display on or off from a switch. It updates the activity's flag, redraws the widget
 * list and saves the setting for the logged-in user's uin. It then sends a click report.
 */
package unnamed;

import android.widget.CompoundButton;

import com.syteria.business.datamodel.LoginData;
import com.syteria.business.service.QzoneWidgetService;
import com.syteria.component.network.report.ClickReport;
import com.syteria.ui.cover.QZoneWidgetSettingActivity;

public class ShowWidgetCheckListener implements CompoundButton.OnCheckedChangeListener {
	final QZoneWidgetSettingActivity activity;

	public ShowWidgetCheckListener(
			QZoneWidgetSettingActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.showWidget = isChecked;
		activity.widgetListAdapter.notifyDataSetChanged();
        QzoneWidgetService.setShowWidget(activity, activity.showWidget, LoginData.getInstance().getUin());
        // The last report value is 1 when display is turned on and 2 when it is turned off.
        ClickReport.report(1, "getActiveFeeds", new int[]{ 327, 2, activity.showWidget ? 1 : 2});
	}
}
