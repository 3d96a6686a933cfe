/*
 * Handles a tap on the widget type list while widget display is on. Tapping a new row changes the
 * widget type, saves it for the logged-in uin and moves the selection. Any tap, including one on
 * the current row, then sends a click report and closes the screen through onBackPressed. With
 * display off, the tap does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.syteria.business.datamodel.LoginData;
import com.syteria.business.service.QzoneWidgetService;
import com.syteria.component.network.report.ClickReport;
import com.syteria.ui.cover.QZoneWidgetSettingActivity;

public class WidgetTypeItemClickListener implements AdapterView.OnItemClickListener {
	final QZoneWidgetSettingActivity activity;

	public WidgetTypeItemClickListener(QZoneWidgetSettingActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.showWidget && activity.selectedIndex != position) {
			activity.widgetType = (Integer) QZoneWidgetSettingActivity.mWidgetTypeList.get(position);
			QzoneWidgetService.setWidgetType(activity, activity.widgetType, LoginData.getInstance().getUin());
			activity.selectedIndex = position;
			activity.widgetListAdapter.updateSelection(QZoneWidgetSettingActivity.mWidgetNameList, activity.selectedIndex);
			activity.widgetListAdapter.notifyDataSetChanged();
		}
		
        if (activity.showWidget) {
            int widget = 1;
            // The report value maps widget type 1 to 2 and type 2 to 3; any other type keeps the
            // default of 1.
            switch (activity.widgetType) {
            case 1:
                widget = 2;
                break;
            case 2:
                widget = 3;
                break;
            }
            ClickReport.report(1, "getActiveFeeds", new int[]{ 327, 1, widget});
            activity.onBackPressed();
        }
	}
}
