/*
 * Backs an expandable friend list whose group rows come from the group cursor passed in, while
 * each group's children come from a separate query started through FriendQueryHandler instead of
 * getChildrenCursor. Queries are issued for every group in the constructor and again whenever
 * setGroupCursor swaps the group cursor, each tagged with the group id as its token.
 * setChildrenCursor drops the group's current children before installing the new cursor.
 * bindChildView fills a friend row from cursor columns, picks status and feature icons, and stores
 * uin, name and face data in view tags that the click listeners and refreshAvatar read back. The
 * rest builds a per-friend action dialog and broadcasts a launcher shortcut that opens a chat with
 * that friend.
 */
package com.tencent.qq.kddi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorTreeAdapter;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.ChatActivity;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.QQServiceEntry;
import com.tencent.qq.kddi.content.FriendList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.FriendLongClickListener;
import unnamed.FriendClickListener;
import unnamed.FriendActionDialogListener;
import unnamed.FriendQueryHandler;

public class FriendListAdapter extends ResourceCursorTreeAdapter {
	/**
	 * Sort order: status ascending, then sqqtype descending, then name ascending; the queries
	 * below spell out the same string.
	 */
	private static final String SQL_ORDER_BY = "status,sqqtype desc,name asc";
	public final Activity activity;
	private final String currentUin;
	private FriendQueryHandler queryHandler;
	private Cursor groupCursor;
	private Set queriedGroups;
	private Set collapsedGroups;
	public Map childCursors;
	public Map childCache;
	public QQAppInterface appInterface;
	private float density;
	private Drawable stateIconOnline;
	private Drawable stateIconMobile;
	private Drawable stateIconWeb;
	private Drawable stateIconPad;
	private Drawable stateIconExtra;
	private Drawable videoIcon;
	private Drawable mqqIcon;
	private int selectedPosition;
	private View.OnLongClickListener longClickListener = new FriendLongClickListener(
			this);
	private View.OnClickListener clickListener = new FriendClickListener(this);
	private QQServiceEntry serviceEntry;
	public Message callbackMessage;
	public int selectedGroup;
	private List groupList;
	public int totalCount;
	public int onlineCount;
	private int lastGroup;
	private BitmapDrawable avatarDrawable;
	private Drawable placeholder;

	public FriendListAdapter(Activity paramActivity, Cursor paramCursor,
			int paramInt, Message paramMessage) {
		// The group cursor goes to the base class with a fixed group layout id and the caller's
		// child layout id.
		super(paramActivity, paramCursor, 2130903107, paramInt);
		this.activity = paramActivity;
		this.serviceEntry = null;
		this.callbackMessage = paramMessage;
		// The app interface is read from the application context, so it must be set up before any
		// adapter is built.
		this.appInterface = ((QQAppInterface) ((BaseApplicationImpl) BaseApplication
				.getContext()).appInterface);
		this.currentUin = this.appInterface.getCurrentUin();
		this.queryHandler = new FriendQueryHandler(this, paramActivity);
		this.queriedGroups = new HashSet();
		this.childCursors = new HashMap();
		this.childCache = new HashMap();
		this.density = paramActivity.getResources().getDisplayMetrics().density;
		this.stateIconOnline = paramActivity.getResources().getDrawable(
				2130838685);
		this.stateIconMobile = paramActivity.getResources().getDrawable(
				2130838169);
		this.stateIconWeb = paramActivity.getResources().getDrawable(2130838683);
		this.stateIconPad = paramActivity.getResources().getDrawable(2130838687);
		this.stateIconExtra = paramActivity.getResources().getDrawable(
				2130837956);
		this.videoIcon = paramActivity.getResources().getDrawable(2130838102);
		this.mqqIcon = paramActivity.getResources().getDrawable(2130838103);
		// Child cursors are not set by this call; they come through the query handler's results.
		startChildQueries();
	}

	private void startChildQueries() {
		for (int k = 0; k < getGroupCount(); k++) {
			// The group id read from the group_id column also serves as the query token.
			int j = (int) getGroupId(k);
			// Group id -1000 is a combined group: since AND binds tighter than OR, it matches rows
			// with groupid >= 0 and status 10, plus any row with status 11.
			if (j == -1000)
				this.queryHandler.startQuery(-1000, null,
						FriendList.FRIEND_LIST_CONTENT_URI, null,
						"groupid>=? and status=? or status=?", new String[] {
								"0", "10", "11" }, "status,sqqtype desc,name asc");
			else
				this.queryHandler.startQuery(j, null,
						FriendList.FRIEND_LIST_CONTENT_URI, null, "groupid=?",
						new String[] { String.valueOf(j) },
						"status,sqqtype desc,name asc");
		}
	}

	/**
	 * A position the cursor can't move to returns 0.
	 */
	public long getGroupId(int groupPosition) {
		Cursor localCursor = getCursor();
		int j = 0;
		if (localCursor.moveToPosition(groupPosition))
			j = localCursor.getInt(localCursor.getColumnIndex("group_id"));
		return j;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// childCursors is keyed by the boxed group position; the uin string is parsed to long, a
		// missing cursor, row or uin gives 0, and a non-numeric uin throws NumberFormatException.
		Cursor localCursor = (Cursor) this.childCursors.get(groupPosition);
		long l = 0;
		if ((localCursor != null) && (localCursor.moveToPosition(childPosition))) {
			String str = localCursor.getString(localCursor
					.getColumnIndex("uin"));
			if (str != null)
				l = Long.valueOf(str).longValue();
		}
		return l;
	}

	protected Cursor getChildrenCursor(Cursor paramCursor) {
		// Returning null means the base class never builds children itself; they arrive only
		// through setChildrenCursor.
		return null;
	}

	/**
	 * Left empty so collapsing a group keeps its child cursor.
	 */
	public void onGroupCollapsed(int groupPosition) {
	}

	public void setGroupCursor(Cursor paramCursor) {
		super.setGroupCursor(paramCursor);
		startChildQueries();
	}

	protected void bindGroupView(View paramView, Context paramContext,
			Cursor paramCursor, boolean paramBoolean) {
		QLog.d("don", "bind group view");
		View localView = paramView.findViewById(2131558718);
		// The view is hidden for collapsed groups, for non-first groups whose column 2 is 0, and
		// for the first group when onlineCount is 0; otherwise it is shown.
		if (((!paramBoolean) || ((!paramCursor.isFirst()) && (paramCursor
				.getInt(2) == 0)))
				|| ((paramCursor.isFirst()) && (0 == this.onlineCount)))
			localView.setVisibility(8);
		else
			localView.setVisibility(0);
		TextView localTextView1 = (TextView) paramView
				.findViewById(2131558409);
		// Column 3 holds the group id; the -1000 group takes its title from a string resource,
		// others from column 0.
		if (paramCursor.getInt(3) == -1000)
			localTextView1.setText(this.activity.getString(2131361794));
		else
			localTextView1.setText(paramCursor.getString(0));
		TextView localTextView2 = (TextView) paramView
				.findViewById(2131558416);
		// The first group shows the adapter-wide counts, e.g. "[3/10]" for onlineCount 3 and
		// totalCount 10; the others show columns 1 and 2 of their own row.
		if (paramCursor.isFirst())
			localTextView2.setText("[" + this.onlineCount + "/"
					+ this.totalCount + "]");
		else
			localTextView2.setText("[" + paramCursor.getInt(1) + "/"
					+ paramCursor.getInt(2) + "]");
		QLog.d("don", "bind group view end");
	}

	public void bindChildView(View paramView, Context paramContext,
			Cursor paramCursor, boolean paramBoolean) {
		long start = System.currentTimeMillis();
		String str1 = paramCursor.getString(paramCursor.getColumnIndex("name"));
		String str2 = paramCursor.getString(paramCursor.getColumnIndex("uin"));
		int i = paramCursor.getInt(paramCursor.getColumnIndex("isSupportVideo"));
		// isSupportVideo and isMqqOnLine are normalized to 0 or 1.
		if (i == 1)
			i = 1;
		else
			i = 0;
		int j = paramCursor.getInt(paramCursor.getColumnIndex("status"));
		int k = paramCursor.getInt(paramCursor.getColumnIndex("isMqqOnLine"));
		if (k == 1)
			k = 1;
		else
			k = 0;
		// k now flags the second icon: set for status 10 with isMqqOnLine 0, or for status 11;
		// e.g. status 10 with isMqqOnLine 1 gives 0.
		if (((j == 10) && (0 == k)) || (j == 11))
			k = 1;
		else
			k = 0;
		ImageView localImageView1 = (ImageView) paramView
				.findViewById(2131558652);
		ImageView localImageView2 = (ImageView) paramView
				.findViewById(2131558439);
		// Video support wins over k; both image views share one visibility, and value 4
		// (INVISIBLE) keeps their space in the row.
		if ((localImageView1 != null) && (localImageView2 != null))
			if (i != 0) {
				localImageView1.setImageDrawable(this.videoIcon);
				localImageView1.setVisibility(0);
				localImageView2.setVisibility(0);
			} else if (0 != k) {
				localImageView1.setImageDrawable(this.mqqIcon);
				localImageView1.setVisibility(0);
				localImageView2.setVisibility(0);
			} else {
				localImageView1.setVisibility(4);
				localImageView2.setVisibility(4);
			}
		long start2 = System.currentTimeMillis();

		TextView name = (TextView) paramView
				.findViewById(16908308);
		TextView signature = (TextView) paramView
				.findViewById(16908309);
		// Rows with a positive sqqtype use a color resource; others use opaque black.
		if (paramCursor.getInt(paramCursor.getColumnIndex("sqqtype")) > 0)
			name.setTextColor(paramContext.getResources().getColor(
					2131230794));
		else
			name.setTextColor(-16777216);
		// The shown name falls back from name to alias to uin, each skipped when null or blank.
		if ((str1 == null) || ("".equals(str1.trim()))) {
			String str3 = paramCursor.getString(paramCursor
					.getColumnIndex("alias"));
			if ((str3 == null) || ("".equals(str3.trim())))
				name.setText(str2);
			else
				name.setText(str3);
		} else {
			name.setText(str1);
		}
		signature.setText(paramCursor.getString(paramCursor
				.getColumnIndex("signature")));

		long start3 = System.currentTimeMillis();
		boolean bool = false;
		int isMqqOnLine = paramCursor.getInt(paramCursor
				.getColumnIndex("isMqqOnLine"));
		if (isMqqOnLine == 1)
			isMqqOnLine = 1;
		else
			isMqqOnLine = 0;
		int sqqOnLineState = paramCursor.getInt(paramCursor
				.getColumnIndex("sqqOnLineState"));

		int detailStatusFlag = paramCursor.getInt(paramCursor
				.getColumnIndex("detalStatusFlag"));
		ImageView stateIcon = (ImageView) paramView
				.findViewById(2131558651);
		// Status 10 picks an icon from isMqqOnLine and detalStatusFlag (31 when the flag is set,
		// otherwise 30, 50 or 60), status 11 reuses the mobile icon, status 20 with sqqOnLineState
		// 1 clears it, and any other status clears it and sets bool, which goes to
		// getFaceDrawable.
		if (j == 10) {
			if (isMqqOnLine != 0) {
				if (detailStatusFlag == 31) {
					stateIcon.setImageDrawable(this.stateIconOnline);
				} else {
					stateIcon.setImageDrawable(this.stateIconMobile);
				}
			} else if (detailStatusFlag == 30)
				stateIcon.setImageDrawable(this.stateIconOnline);
			else if (detailStatusFlag == 50)
				stateIcon.setImageDrawable(this.stateIconWeb);
			else if (detailStatusFlag == 60)
				stateIcon.setImageDrawable(this.stateIconPad);
			else if (detailStatusFlag == 70) {
				if (stateIcon.getDrawable() != null)
					stateIcon.setImageDrawable(null);
			} else if (stateIcon.getDrawable() != null)
				stateIcon.setImageDrawable(null);
		} else if (j == 11)
			stateIcon.setImageDrawable(this.stateIconMobile);
		else if ((j == 20) && (sqqOnLineState == 1))
			stateIcon.setImageDrawable(null);
		else {
			bool = true;
			stateIcon.setImageDrawable(null);
		}

		long start4 = System.currentTimeMillis();

		int faceid = paramCursor.getInt(paramCursor
				.getColumnIndex("faceid"));
		ImageView faceImg = (ImageView) paramView
				.findViewById(2131558415);
		// An existing Tag on the face view is reused and updated in place, so a recycled row keeps
		// one Tag object.
		QQServiceEntry.Tag localTag = (QQServiceEntry.Tag) faceImg.getTag();
		if (localTag == null)
			localTag = new QQServiceEntry.Tag();
		localTag.uin = str2;
		localTag.name = str1;
		localTag.uinType = 0;
		localTag.entryType = 13;
		// The row tag holds the uin, and a keyed tag holds faceid and bool so refreshAvatar can
		// redraw the face without the cursor.
		paramView.setTag(str2);
		faceImg.setTag(localTag);
		faceImg.setOnClickListener(this.clickListener);
		faceImg.setOnLongClickListener(this.longClickListener);
		paramView.setTag(2131558459, new Object[] { Integer.valueOf(faceid),
				Boolean.valueOf(bool) });
		faceImg.setBackgroundDrawable(this.appInterface.getFaceDrawable(
				faceid, str2, bool));


		long end = System.currentTimeMillis();

		// Logs how long each step took, using the timestamps taken between steps.
		QLog.d("don", "Total cost: " + (end - start) + "ms, videoCost: "
				+ (start2 - start) + "ms, textCost cost: " + (start3 - start2)
				+ "ms, stateicon cost: " + (start4 - start3)
				+ "ms faceicon cost: " + (end - start4) + "ms");
	}

	public void setChildrenCursor(int groupPosition, Cursor paramCursor) {
		// The base onGroupCollapsed is called directly because this class's override does nothing;
		// it drops the group's old child cursor before the new one is set.
		super.onGroupCollapsed(groupPosition);
		super.setChildrenCursor(groupPosition, paramCursor);
	}

	public final void refreshAvatar(String paramString, View paramView) {
		ImageView localImageView = (ImageView) paramView
				.findViewById(2131558415);
		// Requires that bindChildView has already bound paramView, which stores faceid and the
		// bool flag under this key.
		Object[] arrayOfObject = (Object[]) paramView
				.getTag(2131558459);
		int i = ((Integer) arrayOfObject[0]).intValue();
		boolean bool = ((Boolean) arrayOfObject[1]).booleanValue();
		localImageView.setBackgroundDrawable(this.appInterface.getFaceDrawable(
				i, paramString, bool));
	}

	public final AlertDialog createActionDialog(String paramString1,
			String paramString2) {
		// A null or empty title falls back to paramString2, which is also handed to the item
		// listener.
		if ((paramString1 == null) || ("".equals(paramString1)))
			paramString1 = paramString2;
		AlertDialog localAlertDialog = new AlertDialog.Builder(this.activity)
				.setTitle(paramString1).setItems(2131165195,
						new FriendActionDialogListener(this, paramString2))
				.create();
		return localAlertDialog;
	}

	public void addShortcut(String paramString1, String paramString2) {
		Intent localIntent1 = new Intent("android.intent.action.MAIN");
		// The shortcut's intent opens ChatActivity with the current account, the friend's uin, a
		// display name falling back to the uin, and uin type 0.
		localIntent1.setClassName(this.activity, ChatActivity.class.getName());
		localIntent1.addCategory("android.intent.category.LAUNCHER");
		localIntent1.putExtra("account", this.appInterface.account);
		localIntent1.putExtra("uin", paramString1);
		if ((paramString2 == null) || (paramString2.trim().length() == 0))
			paramString2 = paramString1;
		localIntent1.putExtra("uin name", paramString2);
		localIntent1.putExtra("uin type", 0);
		Intent localIntent2 = new Intent();
		localIntent2.putExtra("android.intent.extra.shortcut.INTENT",
				localIntent1);
		localIntent2.putExtra("android.intent.extra.shortcut.NAME", paramString2);
		// The face drawable is cast to BitmapDrawable; an image narrower than 48dp is scaled to a
		// 48dp square, e.g. 72 px at density 1.5, and a wider one is kept as is.
		Bitmap localBitmap = ((BitmapDrawable) this.appInterface
				.getFaceDrawable(0, paramString1, false, false)).getBitmap();
		int i = (int) (48.0F * this.activity.getResources()
				.getDisplayMetrics().density);
		if (localBitmap.getWidth() < i)
			localBitmap = Bitmap.createScaledBitmap(localBitmap, i, i, false);
		localIntent2.putExtra("android.intent.extra.shortcut.ICON", localBitmap);
		// The shortcut is requested through the launcher install broadcast, and no result comes
		// back to this method.
		localIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		this.activity.sendBroadcast(localIntent2);
	}
}
