/*
 * Relays action-change events to the grid screen: for event type 100 it stores the activity's
 * current action list with the status manager under the selected action's label, then redraws the
 * grid.
 */
package unnamed;

import com.tencent.mobileqq.richstatus.ActionGridActivity;
import com.tencent.mobileqq.richstatus.IActionListener;

public class ActionChangeListener implements IActionListener 
{
	final ActionGridActivity activity;
	
	public ActionChangeListener(ActionGridActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onActionChanged(int type, int id) {
		// Any other type is ignored, so neither the store nor the redraw happens for it.
		if (type == 100) {
			ActionGridActivity.getStatusManager(activity).updateActionList(ActionGridActivity.getSelectedAction(activity).label, ActionGridActivity.getActionList(activity));
			ActionGridActivity.getAdapter(activity).notifyDataSetChanged();
		}		
	}

}
