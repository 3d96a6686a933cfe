/*
 * Holds the views of one row in the widget settings list (icon, check mark, name and an extra
 * image), along with the WidgetListAdapter it was built for.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.ui.cover.QZoneWidgetSettingActivity;

public class WidgetListViewHolder {
	final QZoneWidgetSettingActivity.WidgetListAdapter adapter;
	
    public View itemView;
    public ImageView iconView;
    public ImageView checkView;
    public TextView nameView;
    public ImageView extraView;

	public WidgetListViewHolder(
			QZoneWidgetSettingActivity.WidgetListAdapter adapter) {
		this.adapter = adapter;
	}
}
