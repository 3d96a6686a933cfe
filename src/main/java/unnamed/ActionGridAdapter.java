/*
 * Feeds the activity's action list to a grid widget as one item type, reading the list afresh on
 * every call so count, item and view always agree with its current contents. A view the grid hands
 * back is reused, and a new one comes from the activity. The view is rebound only when its holder
 * shows a different action id than the item at that position.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.mobileqq.richstatus.ActionGridActivity;
import com.tencent.mobileqq.richstatus.ActionInfo;
import com.tencent.mobileqq.widget.GridListView;

public class ActionGridAdapter extends GridListView.GridListAdapter
{
	final ActionGridActivity activity;
	
	private ActionGridAdapter(ActionGridActivity activity)
	{
		super();
		this.activity = activity;
	}    
	
	public ActionGridAdapter(ActionGridActivity activity, ActionIconListener listener)
	{
		this(activity);
	}
	
	@Override
	public int getTypeCount() {
		return 1;
	}

	@Override
	public int getItemType(int position) {
		return 0;
	}

	@Override
	public int getItemSubType(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		int n = ActionGridActivity.getActionList(activity).size();
		return n;
	}

	@Override
	public Object getItem(int position) {
		Object obj = ActionGridActivity.getActionList(activity).get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the position itself, so they do not follow an item when the list changes:
		// whatever action sits at position 3 gets id 3.
		long id = position;
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = ActionGridActivity.createItemView(activity);
		}
		
		// Every item view, new or reused, must carry an ActionViewHolder as its tag, since its
		// actionId is read straight away.
		ActionViewHolder holder = (ActionViewHolder)view.getTag();
		ActionInfo info = (ActionInfo)ActionGridActivity.getActionList(activity).get(position);
		// When the ids match, the reused view already shows this action, so icon and title are not
		// bound again.
		if (holder.actionId != info.id) {
			ActionGridActivity.bindItemView(activity, holder, info);
		}
		return view;
	}

}
