/*
 * Puts a freshly loaded icon bitmap into the grid cell that shows the matching action. Only
 * callbacks with id 201 are handled, and there the type argument is the action id, matched against
 * each item view's holder. The first match gets the bitmap wrapped in a StatableBitmapDrawable.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.mobileqq.richstatus.ActionGridActivity;
import com.tencent.mobileqq.richstatus.IIconListener;
import com.tencent.mobileqq.widget.StatableBitmapDrawable;

public class ActionIconListener implements IIconListener 
{
	final ActionGridActivity activity;
	
	public ActionIconListener(ActionGridActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onIconLoaded(int type, int id, Bitmap bitmap) {
		if (id == 201) {
			// A null bitmap leaves every cell as it was.
			if (bitmap == null) {
				return;
			}		
			
			// Only views the grid currently holds are scanned. The scan stops at the first match
			// or the first null view, so an action with no such cell gets nothing.
			int n = ActionGridActivity.getGridView(activity).getItemViewCount();
			for (int i = 0; i < n; i++) {
				View view = ActionGridActivity.getGridView(activity).getItemView(i);
				if (view == null) {
					return;
				}
				
				ActionViewHolder holder = (ActionViewHolder)view.getTag();				
				if (holder.actionId == type) {
					Resources resources = activity.getResources();
					Drawable d = new StatableBitmapDrawable(resources, bitmap, false, false);
					holder.iconView.setImageDrawable(d);
					return;
				}
			}	
		}
	}	
}
