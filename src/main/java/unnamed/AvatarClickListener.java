/*
 * Finds the list row of the tapped head and reads that message's "uin" from the adapter's cursor.
 * It then starts ProfileActivity by class name, with an AllInOne for that uin and the "fromQC"
 * flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.tencent.qq.kddi.activity.ProfileActivity$AllInOne;
import com.tencent.sc.adapter.MessageBoxListAdapter;

/**
 * A tap on a head in the message box: the main program's profile screen of that person (as a
 * friend, opened from the sc module: "fromQC").
 */
public class AvatarClickListener implements View.OnClickListener {

	/** The profile of a friend (ProfileActivity.AllInOne profileType). */
	private static final int PROFILE_FRIEND = 2;

	private final MessageBoxListAdapter adapter;

	public AvatarClickListener(MessageBoxListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		ViewParent parent = v.getParent();
		// The head sits inside its row, not directly in the ListView, so the parents are walked
		// up; without a ListView ancestor the tap is ignored.
		while (parent != null && !(parent instanceof ListView)) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return;
		}
		ListView list = (ListView) parent;
		int position = list.getPositionForView(v);
		// INVALID_POSITION means the view does not map to a row of the list, so nothing opens.
		if (position == ListView.INVALID_POSITION) {
			return;
		}
		// getPositionForView counts header rows but the adapter does not, so headers are
		// subtracted: with one header, list position 3 is cursor row 2.
		Cursor cursor = (Cursor) adapter.getItem(position - list.getHeaderViewsCount());
		String uin = cursor.getString(cursor.getColumnIndex("uin"));
		Context context = v.getContext();
		Intent intent = new Intent();
		intent.setClassName(context, "com.tencent.qq.kddi.activity.ProfileActivity");
		intent.putExtra("AllInOne", new ProfileActivity$AllInOne(uin, PROFILE_FRIEND));
		intent.putExtra("fromQC", true);
		context.startActivity(intent);
	}
}
