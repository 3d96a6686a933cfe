/*
 * Flips the visitors screen between grid and list. It inverts the stored "visitor_grid" flag,
 * moves the shared adapter from the current view to the other one, and updates the refresh view
 * and the button label.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.qq.kddi.activity.VisitorsActivity;

/**
 * The title bar's right button of VisitorsActivity: shows the people as a grid or as a list
 * (kept per account as "visitor_grid"); the button then names the other way.
 */
public class GridToggleClickListener implements View.OnClickListener
{
  final VisitorsActivity activity;

  public GridToggleClickListener(VisitorsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    VisitorsActivity a = this.activity;
    // The flag defaults to false, so the first tap switches to the grid.
    boolean grid = !a.prefs.getBoolean("visitor_grid", false);
    a.prefs.edit().putBoolean("visitor_grid", grid).commit();
    ((AdapterView)a.currentListView).setAdapter(null);
    // The old view has already dropped the shared adapter before the other view becomes current
    // and takes it.
    a.currentListView = (grid ? a.gridView : a.listView);
    ((AdapterView)a.currentListView).setAdapter(a.visitorAdapter);
    a.refreshView.setGridMode(grid);
    ((TextView)v).setText(grid ? 2131362929 : 2131362928);
  }
}
