/*
 * Click handler on the user guide screen that opens the login screen with an explicit intent and
 * leaves the guide activity running.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.mobileqq.activity.LoginActivity;
import com.tencent.mobileqq.international.activity.UserguideActivity2;

public class UserguideLoginListener implements View.OnClickListener 
{
	final UserguideActivity2 activity;
	
	public UserguideLoginListener(UserguideActivity2 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}		
}
