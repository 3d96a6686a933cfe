/*
 * View holder for one grid cell. It caches the icon and title views and the id of the action last
 * bound, which the adapter compares to decide whether to bind again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.richstatus.ActionGridActivity;

public class ActionViewHolder 
{
	public int actionId;
	public ImageView iconView;
	public TextView titleView;
	final ActionGridActivity activity;
	
	private ActionViewHolder(ActionGridActivity activity)
	{
		this.activity = activity;
	}
	
	public ActionViewHolder(ActionGridActivity activity, ActionIconListener listener)
	{
		this(activity);
	}
	
}
