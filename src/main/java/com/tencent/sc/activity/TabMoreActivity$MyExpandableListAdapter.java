/*
 * Supplies an expandable list with two fixed groups whose titles come from string resources, each
 * with at most one child that is a whole icon grid built by the owning TabMoreActivity. Child
 * counts read the activity's topSoftwareList and txSoftwareList, so the activity must fill those
 * lists before the list is refreshed for the groups to show content. Group headers are built in
 * code once and reused through convertView, with an arrow that follows the expanded state.
 */
package com.tencent.sc.activity;

import com.tencent.sc.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseApplication;

public class TabMoreActivity$MyExpandableListAdapter extends
		BaseExpandableListAdapter {

	private Context context;
	/**
	 * Two entries, so getGroupCount is always 2 and getGroup is only asked for index 0 or 1.
	 */
	private String groupNames[] = {
			BaseApplication.getContext().getString(R.string.cooperatecms_type0),
			BaseApplication.getContext().getString(R.string.cooperatecms_type1) };
	final TabMoreActivity activity;

	public TabMoreActivity$MyExpandableListAdapter(TabMoreActivity tabmoreactivity, Context context1) {
		super();
		activity = tabmoreactivity;
		context = context1;
	}

	public Object getChild(int i, int j) {
		return null;
	}

	public long getChildId(int i, int j) {
		return j;
	}

	/**
	 * Group 0 has one child only when topSoftwareList is non-empty and group 1 only when
	 * txSoftwareList is non-empty; for example an empty topSoftwareList gives group 0 no children,
	 * so it shows as a header alone.
	 */
	public int getChildrenCount(int i) {
		int j = 0;
		if (i == j && activity.topSoftwareList.size() != 0)
			j = 1;
		else if (i == 1 && activity.txSoftwareList.size() != 0)
			j = 1;
		return j;
	}

	public View getChildView(int i, int j, boolean flag, View view,
			ViewGroup viewgroup) {
		LinearLayout linearlayout = null;
		switch (i) {
		case 0:
			// Passes flag1 false so the activity returns its cached layout instead of rebuilding
			// on every redraw; group 0 takes the fixed top-menu branch.
			linearlayout = activity.buildIconLayout(activity.topSoftwareList, 1,
					true, false);
			break;

		case 1:
			linearlayout = activity.buildIconLayout(activity.txSoftwareList, 1,
					false, false);
			break;

		default:
			break;
		}
		return linearlayout;
	}

	public Object getGroup(int i) {
		return groupNames[i];
	}

	public int getGroupCount() {
		return groupNames.length;
	}

	public long getGroupId(int i) {
		return i;
	}

	public View getGroupView(int i, boolean flag, View view, ViewGroup viewgroup) {
		View groupView;
		// A new header is built only when there is no recycled view; reused views keep their
		// children, so the text and arrow below must be set on every call.
		if (view == null) {
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setLayoutParams(new AbsListView.LayoutParams(-1,
					(int) (38F * activity.density)));
			linearlayout.setMinimumHeight((int) (38F * activity.density));
			linearlayout.setOrientation(0);
			linearlayout.setGravity(16);
			TextView textview = new TextView(context);
			textview.setId(2131559064);
			textview.setTextSize(15F);
			textview.setTextColor(-16777216);
			textview.setGravity(16);
			textview.setPadding((int) (10F * activity.density), 0, 0, 0);
			linearlayout.addView(textview, activity.itemLayoutParams);
			ImageView imageview = new ImageView(context);
			imageview.setPadding(0, 0, (int) (8F * activity.density), 0);
			imageview.setId(R.id.sc_more_item_img);
			linearlayout.addView(imageview);
			groupView = linearlayout;
		} else {
			groupView = view;
		}
		((TextView) groupView.findViewById(2131559064)).setText(getGroup(i)
				.toString());
		// flag is the expanded state: downward arrow when open, rightward when closed.
		if (flag)
			((ImageView) groupView.findViewById(R.id.sc_more_item_img))
					.setImageResource(R.drawable.com_small_arrow_below);
		else
			((ImageView) groupView.findViewById(R.id.sc_more_item_img))
					.setImageResource(R.drawable.com_small_arrow_right);
		switch (i) {
		case 0:
			groupView.setVisibility(View.VISIBLE);
			groupView.setBackgroundResource(R.drawable.com_default_selector);
			break;

		case 1:
			groupView.setVisibility(View.VISIBLE);
			groupView.setBackgroundResource(R.drawable.com_default_selector);
			break;

		case 2:
			groupView.setVisibility(View.VISIBLE);
			groupView.setBackgroundResource(R.drawable.com_default_selector);
			break;

		case 3:
			groupView.setVisibility(View.VISIBLE);
			groupView.setBackgroundResource(R.drawable.com_default_selector);
			break;
		}
		return groupView;
	}

	/**
	 * Ids equal positions, which hold because the group set never changes.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int i, int j) {
		return false;
	}
}
