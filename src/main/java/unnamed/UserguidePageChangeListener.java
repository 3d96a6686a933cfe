/*
 * Passes each newly selected pager page index to the guide activity's _access$200, the same call
 * the tab click handler makes, so swiping and tapping reach the activity the same way. Scroll
 * callbacks are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.tencent.mobileqq.international.activity.UserguideActivity2;

public class UserguidePageChangeListener implements ViewPager.OnPageChangeListener
{
	final UserguideActivity2 activity;
	
	private UserguidePageChangeListener(UserguideActivity2 activity)
	{
		this.activity = activity;
	}

	public UserguidePageChangeListener(UserguideActivity2 activity, UserguideLoginListener listener)
	{
		this(activity);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		UserguideActivity2._access$200(activity, index);
	}	
}
