/*
 * Binds the activity's feature list into rows through the corner-list base adapter. The list holds
 * maps and null entries, and a null entry marks a gap between groups of rows. getView lets the
 * superclass map the configured keys onto the row's views, then reads the map's "tag", "pkgname"
 * and "desc" values. From those it sets a per-account "new" marker, a counter on the
 * "qzone_remindfeed" row, the description view's visibility, and a background chosen by whether
 * the neighbouring entries are null. The marker state lives in a SharedPreferences file named by
 * the current uin, which the activity's dismissNewFeaturePrompt sets to true.
 */
package com.tencent.qq.kddi.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.adapter.CornerListViewAdapter;

import java.util.List;
import java.util.Map;

public class ContactActivity$LebaListAdapter extends CornerListViewAdapter {
	/**
	 * Owning activity; gives access to app state, preferences, resources and the density used for
	 * marker padding.
	 */
	final ContactActivity activity;
	private ContactActivity contactRef = null;
	private int layoutRes;
	private ContactActivity$LebaListAdapter self = null;

	public ContactActivity$LebaListAdapter(ContactActivity activity,
			Context context, List list, String[] arrayOfString,
			int[] arrayOfInt) {
		super(context, list, arrayOfString, arrayOfInt);

		this.activity = activity;
		// The context is cast to ContactActivity, so constructing this adapter with any other kind
		// of context throws ClassCastException.
		this.contactRef = ((ContactActivity) context);
		this.self = this;
		this.layoutRes = 2130903121;
	}

	@Override
	public boolean isEnabled(int paramInt) {
		// Null entries are the gaps between groups, so they cannot be clicked or selected.
		return getItem(paramInt) != null;
	}

	@Override
	public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
		QLog.d("don", "bindview leba");
		// The superclass creates or reuses the row and fills the views mapped from the "icon",
		// "name" and "desc" keys before the extra state below is applied.
		View localView = super.getView(paramInt, convertView, paramViewGroup);
		if (getItem(paramInt) != null) {
			Object localObject = null;
			Object localObject2 = null;
			Object localObject3 = null;
			if (getItem(paramInt) != null) {
				Map localObject1 = (Map) getItem(paramInt);
				localObject = localObject1.get("tag");
				localObject2 = localObject1.get("pkgname");
				localObject3 = localObject1.get("desc");
				// The row's tag is the map's "tag" value, which openLebaEntry later compares
				// against its fixed tag strings or uses as the entry URL.
				localView.setTag(localObject);
			}
			String newDiscoverTag = "";
			// Only "my_profile" has a fixed marker key. The "may_be_friends" branch leaves the key
			// empty, so that row falls through to the package-name rule below.
			if ("my_profile".equals(localObject)) {
				newDiscoverTag = this.activity.myProfileUsedKey;
			} else if ("may_be_friends".equals(localObject)) {
			} else if ("qzone_remindfeed".equals(localObject)) {
				TextView loginStateTextView = (TextView) localView
						.findViewById(2131558754);
				int loginState = this.activity.app.getLoginState();
				if (loginStateTextView != null) {
					// The counter is clamped for display, so a state of 150 shows "99". Zero or a
					// negative value hides the counter view.
					if (loginState > 99) {
						loginState = 99;
					}
					if (loginState <= 0) {
						loginStateTextView.setVisibility(View.GONE);
					} else {
						loginStateTextView.setText("" + loginState);
						loginStateTextView.setVisibility(View.VISIBLE);
					}
				}
			}
			// Marker rule in order: a fixed key wins, then a non-empty package name, and otherwise
			// any compound drawable left on a recycled row is cleared.
			if (!"".equals(newDiscoverTag)) {
				updatePrompt(newDiscoverTag, localView);
			} else if ((localObject2 != null)
					&& (!"".equals(localObject2.toString()))) {
				updatePrompt(localObject2.toString(), localView);
			} else {
				TextView tv = (TextView) localView
						.findViewById(2131558752);
				if (tv != null) {
					tv.setCompoundDrawables(null, null, null, null);
				}
			}
			// The result of findViewById is used without a null check, so every row layout must
			// contain this view.
			if ((localObject3 != null)
					&& (!"".equals(localObject3.toString())))
				localView.findViewById(2131558753).setVisibility(
						View.VISIBLE);
			else {
				localView.findViewById(2131558753).setVisibility(
						View.GONE);
			}

			// Rows whose id is 10000 keep their own background.
			if (localView.getId() != 10000) {
				View localView1 = localView
						.findViewById(2131558458);
				if (paramInt != -1) {
					// Picks one of four backgrounds from the neighbours. For items [null, A, B,
					// null], A has a null item before it and B after it, so A takes the second
					// drawable and shows the child view. B has A before it and null after it, so
					// it takes the third drawable and hides the child view. A lone item between
					// two nulls takes the first drawable.
					if ((paramInt == 0) || (getItem(paramInt - 1) == null)) {
						if ((paramInt == getCount() - 1)
								|| (getItem(paramInt + 1) == null)) {
							localView
									.setBackgroundResource(2130838097);
							localView1.setVisibility(View.GONE);
						} else {
							localView
									.setBackgroundResource(2130838100);
							localView1.setVisibility(View.VISIBLE);
						}

					} else if ((paramInt == getCount() - 1)
							|| (getItem(paramInt + 1) == null)) {
						localView
								.setBackgroundResource(2130838091);
						localView1.setVisibility(View.GONE);
					} else if (getItem(paramInt) == null) {

						localView1.setVisibility(View.GONE);
					} else {

						localView
								.setBackgroundResource(2130838094);
						localView1.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		return localView;
	}

	

	// shows or hides the "new" marker on the item title
	private void updatePrompt(String key, View cv) {
		ViewGroup havedownPromptView = (ViewGroup) cv;
		int promptIconRes;
		// Fixed, non-zero id, so the argument check depends only on the key and the view.
		promptIconRes = 2131558752;
		if (key != null && !"".equals(key) && promptIconRes != 0
				&& havedownPromptView != null) {
			if (activity.app.getCurrentAccount() != null) {
				boolean bUsed = activity.getSharedPreferences(activity.app
						.getCurrentUin(), Context.MODE_PRIVATE).getBoolean(
						key, false);
				TextView tv = (TextView) havedownPromptView
						.findViewById(promptIconRes);
				if (tv != null) {
					if (!bUsed) {
						Drawable drawable = activity.getResources().getDrawable(
								2130838274);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getMinimumHeight());
						tv.setCompoundDrawables(null, null, drawable, null);
						// Gap of 4 dp converted to pixels; a density of 1.5 gives 6 px.
						tv.setCompoundDrawablePadding((int) (4 * activity.density));
					} else {
						tv.setCompoundDrawables(null, null, null, null);
					}
				}
			}
		} else {
			QLog.d(activity.className,
					"invalid arguments in initNewFeaturePromptView");
		}

	}

	/**
	 * Repeats the neighbour-based background choice from getView for a given row view and
	 * position. A position of -1 leaves the view unchanged.
	 */
	private void updateItemBackground(View paramView, int paramInt) {
		View localView = paramView.findViewById(2131558458);
		if (paramInt != -1) {
			if ((paramInt == 0) || (getItem(paramInt - 1) == null)) {
				if ((paramInt == getCount() - 1)
						|| (getItem(paramInt + 1) == null)) {
					paramView
							.setBackgroundResource(2130838097);
					localView.setVisibility(View.GONE);
				} else {
					paramView
							.setBackgroundResource(2130838100);
					localView.setVisibility(View.VISIBLE);
				}

			} else if ((paramInt == getCount() - 1)
					|| (getItem(paramInt + 1) == null)) {
				paramView
						.setBackgroundResource(2130838091);
				localView.setVisibility(View.GONE);
			} else if (getItem(paramInt) == null) {
				localView.setVisibility(View.GONE);
			} else {
				paramView
						.setBackgroundResource(2130838094);
				localView.setVisibility(View.VISIBLE);
			}
		}
	}
}
