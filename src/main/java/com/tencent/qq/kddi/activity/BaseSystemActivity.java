/*
 * Provides a base screen that lists one peer's system messages in a ListView and keeps the list
 * current. Subclasses override createAdapter, getPeerUin and getTitleText; with the defaults
 * onCreate throws at the null peer id and only prints the trace. While the activity is alive it
 * observes the message facade, and matching records trigger a UI-thread runnable that can call
 * reloadCursor. reloadCursor queries the peer's messages, marks rows that start a new time group,
 * then hands the cursor to the adapter. The static date helpers share one Calendar, one buffer and
 * the zone offset set in onCreate.
 */
package com.tencent.qq.kddi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.widget.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

import unnamed.CancelOptionListener;
import unnamed.DeleteSystemMsgListener;
import unnamed.RightButtonClickListener;
import unnamed.UpdateUiRunnable;

public class BaseSystemActivity extends IphoneTitleBarActivity implements Observer {
	private static final int MSG_TIME_FRINED_INTERVAL = 60;
	public CursorAdapter adapter;
	public ListView listView;
	private String peerUin;

	/**
	 * Performs the same setup as onCreate but lets its exceptions reach the caller.
	 */
	private void initList() throws Exception {
		setContentView(2130903255);
		listView = (ListView) findViewById(2131559233);
		peerUin = getPeerUin();
		if (peerUin == null) {
			throw new Exception("peerUin is null");
		}
		adapter = createAdapter();
		if (adapter == null) {
			throw new Exception("mAdapter is null");
		}
		listView.setAdapter(adapter);
		listView.setTranscriptMode(1);
		listView.setSelection(adapter.getCount() - 1);
		app.getMessageFacade().addObserver(this);
		setTitle(getTitleText());
		timeOffset = TimeZone.getDefault().getRawOffset();
	}

	protected CursorAdapter createAdapter() {
		return null;
	}

	public String getPeerUin() {
		return null;
	}

	protected CharSequence getTitleText() {
		return "";
	}

	/**
	 * Builds one menu entry as a map with the keys imgId, optionStr and commandId, the same shape
	 * that showOptionsDialog builds inline.
	 */
	private static void addOptionItem(int i, String s1, int j, List list) {
		HashMap hashmap = new HashMap();
		hashmap.put("imgId", Integer.valueOf(2130838234));
		hashmap.put("optionStr", s1);
		hashmap.put("commandId", Integer.valueOf(j));
		list.add(hashmap);
	}

	/**
	 * Positions a 188dp-wide menu against the right edge with an 8dp margin, 1dp below the title
	 * view. At density 2 on a 720px screen: width 376, x = 720 - 376 - 16 = 328.
	 */
	public void showOptionsDialog() {
		TextView view = (TextView) findViewById(2131558655);
		float f = getResources().getDisplayMetrics().density;
		int i = (int) (188F * f);
		int j = (int) (((float) getWindowManager().getDefaultDisplay().getWidth() - (float) i) - 8F * f);
		int k = (int) ((float) view.getBottom() + 1.0F * f);
		ArrayList arraylist = new ArrayList();
		String optionStr = getResources().getString(2131362810);
		int l = CustomAlertDialog.DELETESYSTEMMSG;
		HashMap hashmap = new HashMap();
		hashmap.put("imgId", Integer.valueOf(2130838234));
		hashmap.put("optionStr", optionStr);
		hashmap.put("commandId", Integer.valueOf(l));
		arraylist.add(hashmap);
		CustomAlertDialog customalertdialog = new CustomAlertDialog(this, j, k, i, f, arraylist);
		customalertdialog.setOptionMenuClickListener(new DeleteSystemMsgListener(this));
		customalertdialog.setPrepareOptionMenuListener(new CancelOptionListener(this));
		customalertdialog.show();
	}

	private void openChatBackground() {
		Intent intent = new Intent(this, ChatBackgroundSettingActivity.class);
		// The peer id is sent as a Long extra, so it must be numeric text or Long.valueOf throws
		// NumberFormatException.
		intent.putExtra("uin", Long.valueOf(getPeerUin()));
		startActivity(intent);
	}

	@Override
	protected final View createRightButton() {
		super.createRightButton();
		rightButton.setVisibility(0);
		((TextView) rightButton).setCompoundDrawablesWithIntrinsicBounds(2130838751, 0, 0, 0);
		rightButton.setOnClickListener(new RightButtonClickListener(this));
		return rightButton;
	}

	/**
	 * Maps a row id to its time, only for rows that start a new time group; filled by
	 * computeTimeGaps and read by getTimeGap.
	 */
	HashMap timeGaps = new HashMap();

	private static Calendar stampCal = Calendar.getInstance();
	private static StringBuffer dateStrBuf = new StringBuffer();
	private static int timeOffset;

	/**
	 * A row starts a group when its time is more than 60 seconds after the previous row's. The
	 * first row is compared with 0. Times 1000, 1030, 1100 mark rows 1 and 3 (1000 > 60, 1030 -
	 * 1000 = 30, 1100 - 1030 = 70). An empty cursor leaves the map empty, and the cursor is
	 * rewound afterwards.
	 */
	public final void computeTimeGaps(Cursor cursor) {
		timeGaps.clear();
		if (cursor.moveToFirst()) {
			String frienduin = null;
			int temp = 0;
			do {
				int id = cursor.getInt(0);
				int time = cursor.getInt(cursor.getColumnIndex("time"));
				if (frienduin == null)
					frienduin = cursor.getString(cursor.getColumnIndex("frienduin"));
				if (time - temp > 60)
					timeGaps.put(Integer.valueOf(id), Integer.valueOf(time));
				if (!cursor.moveToNext())
					break;
				temp = time;
			} while (true);
		}
		cursor.moveToFirst();
	}

	public final int getTimeGap(int l) {
		if (timeGaps.containsKey(Integer.valueOf(l)))
			return ((Integer) timeGaps.get(Integer.valueOf(l))).intValue();
		else
			return -1;
	}

	/**
	 * Turns both timestamps into local day numbers by adding the raw zone offset and dividing by
	 * one day in ms. It returns a day-name resource when the message is on the same day as now,
	 * one day earlier or two days earlier, and -1 otherwise. getRawOffset leaves out daylight
	 * saving, and before any onCreate the offset is 0.
	 */
	private static int getDateName(long l) {
		long l1 = (long) (System.currentTimeMillis() + timeOffset) / 86400000;
		long l2 = l1 - 1;
		long l3 = l1 - 2;
		int ret = -1;
		long l4 = (long) (timeOffset + l) / 86400000;
		if (l4 == l1)
			ret = 2131362548;
		else if (l4 == l2)
			ret = 2131362549;
		else if (l4 == l3)
			ret = 2131362550;
		return ret;
	}

	/**
	 * Resets and reuses the shared static buffer and calendar on each call, so callers get a new
	 * String but the calls share state. A message from the current day gets a period-of-day word
	 * and a 12-hour time. The two previous days get a day name first, and their time is left out
	 * when flag is true. Older messages get month, day and, when flag is false, an unpadded
	 * 24-hour time.
	 */
	public static String getMessageDateTime(long l, boolean flag) {
		boolean flag1 = false;
		dateStrBuf.setLength(0);
		stampCal.setTimeInMillis(l);
		int i = getDateName(l);
		if (i != -1)
			if (i == 2131362548) {
				flag1 = true;
			} else {
				flag1 = true;
				dateStrBuf.append(BaseApplication.getContext().getString(i));
			}
		int j = stampCal.get(11);
		int k = stampCal.get(12);
		if (flag1) {
			if (j >= 0 && j < 6)
				dateStrBuf.append(BaseApplication.getContext().getString(2131362552));
			else if (j >= 6 && j < 9)
				dateStrBuf.append(BaseApplication.getContext().getString(2131362553));
			else if (j >= 9 && j < 12)
				dateStrBuf.append(BaseApplication.getContext().getString(2131362554));
			else if (j >= 12 && j < 18)
				dateStrBuf.append(BaseApplication.getContext().getString(2131362555));
			else if (j >= 18 && j < 24)
				dateStrBuf.append(BaseApplication.getContext().getString(2131362556));
			if (!flag || i == 2131362548) {
				int i1;
				// An hour of 12 stays 12, and every other hour becomes hour mod 12, so 13:05 gives
				// "01:05" and 00:07 gives "00:07".
				if (j == 12)
					i1 = 12;
				else
					i1 = j % 12;
				if (i1 < 10)
					dateStrBuf.append('0');
				dateStrBuf.append(i1);
				dateStrBuf.append(':');
				if (k < 10)
					dateStrBuf.append('0');
				dateStrBuf.append(k);
			}
		} else {
			dateStrBuf.append(1 + stampCal.get(2)).append(BaseApplication.getContext().getString(2131362557)).append(stampCal.get(5))
					.append(BaseApplication.getContext().getString(2131362558)).append(' ');
			if (!flag) {
				dateStrBuf.append(j);
				dateStrBuf.append(':');
				if (k < 10)
					dateStrBuf.append('0');
				dateStrBuf.append(k);
			}
		}
		return dateStrBuf.toString();
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			setContentView(2130903255);
			listView = (ListView) findViewById(2131559233);
			peerUin = getPeerUin();
			if (peerUin == null) {
				throw new Exception("peerUin is null");
			}
			adapter = createAdapter();
			if (adapter == null) {
				throw new Exception("mAdapter is null");
			}
			listView.setAdapter(adapter);
			listView.setTranscriptMode(1);
			listView.setSelection(adapter.getCount() - 1);
			// The observer added here is removed in onDestroy; if setup threw earlier, that
			// removal has nothing to remove.
			app.getMessageFacade().addObserver(this);
			setTitle(getTitleText());
			timeOffset = TimeZone.getDefault().getRawOffset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		app.getMessageFacade().deleteObserver(this);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = getMenuInflater();
		menuinflater.inflate(2131492870, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 2131559295:
			// Removes the peer from the recent list as type 0, then requeries so the list reflects
			// the change.
			app.getMessageFacade().removeRecentUser(getPeerUin(), 0);
			adapter.getCursor().requery();
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * The facade may notify from another thread, so the refresh is posted to the UI thread. It
	 * runs only for records from this peer with istroop equal to 0.
	 */
	public void update(Observable observable, Object obj) {
		if (obj instanceof MessageRecord) {
			MessageRecord messageRecord = (MessageRecord) obj;
			if (peerUin.equals(messageRecord.frienduin) && messageRecord.istroop == 0) {
				runOnUiThread(new UpdateUiRunnable(this));
			}
		}
	}

	public final void reloadCursor() {
		// The old cursor is released from activity management before changeCursor replaces it.
		// Time groups are computed first so the adapter sees them when it binds the new rows. With
		// no database, the old cursor stays in place.
		stopManagingCursor(adapter.getCursor());
		String s = MessageRecord.getSqlStatment(getPeerUin(), 0);
		SQLiteDatabase database = app.getDatabase();
		Cursor cursor;
		if (database != null) {
			cursor = database.rawQuery(s, (String[]) null);
			startManagingCursor(cursor);
			computeTimeGaps(cursor);
			adapter.changeCursor(cursor);
		}
	}

}
