/*
 * Reacts to action changes on the list screen. For type 102 it first confirms the action, and then
 * every event, of any type, refreshes the action views.
 */
package unnamed;

import com.tencent.mobileqq.richstatus.ActionListActivity;
import com.tencent.mobileqq.richstatus.IActionListener;

public class ActionListListener implements IActionListener
{
	final ActionListActivity activity;
	
	public ActionListListener(ActionListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onActionChanged(int type, int id) {
		if (type == 102) {
			ActionListActivity.onActionConfirmed(activity);
		}
		ActionListActivity.updateActionViews(activity);
	}

}
