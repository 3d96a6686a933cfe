/*
 * Tab click handler that reads the page index from the clicked view's tag and passes it to
 * _access$300 and then _access$200.
 */
package unnamed;

import android.view.View;

import com.tencent.mobileqq.international.activity.UserguideActivity2;

public class UserguideTabClickListener implements View.OnClickListener
{
	final UserguideActivity2 activity;
	
	private UserguideTabClickListener(UserguideActivity2 activity)
	{
		this.activity = activity;
	}

	public UserguideTabClickListener(UserguideActivity2 activity, UserguideLoginListener listener)
	{
		this(activity);
	}
	
	@Override
	public void onClick(View view) {
		// Every tab view needs an Integer tag: a null tag fails when unboxed, and any other type
		// fails at the cast.
		int tag = (Integer)view.getTag();
		UserguideActivity2._access$300(activity, tag);
		UserguideActivity2._access$200(activity, tag);
	}
}
