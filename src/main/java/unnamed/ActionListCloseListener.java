/*
 * Click handler that closes the action list screen by finishing its activity, whichever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.richstatus.ActionListActivity;

public class ActionListCloseListener implements View.OnClickListener
{
	final ActionListActivity activity;
	
	public ActionListCloseListener(ActionListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
