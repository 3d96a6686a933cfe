/*
 * Reads three locally stored lists in the background, hands them to the activity's handler thread,
 * then signals that loading finished.
 */
package unnamed;

import android.os.Handler;

import com.tencent.sc.activity.TabMoreActivity;
import com.tencent.sc.wup.UtilsWUP;

import java.util.ArrayList;

/** Loads the lists the "more" tab stored last time (top menu 28, apps 22, sites 27). */
public class LoadDataRunnable implements Runnable {

	private final TabMoreActivity activity;

	public LoadDataRunnable(TabMoreActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ArrayList top = UtilsWUP.GetCooperatelistfromlocation(28);
		ArrayList apps = UtilsWUP.GetCooperatelistfromlocation(22);
		ArrayList sites = UtilsWUP.GetCooperatelistfromlocation(27);
		Handler handler = activity.handler;
		// With no handler there is nowhere to deliver the lists, so they are dropped.
		if (handler == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				// A null list keeps whatever the activity already had.
				if (top != null) {
					activity.topSoftwareList = top;
				}
				if (apps != null) {
					activity.txSoftwareList = apps;
				}
				if (sites != null) {
					activity.webSiteList = sites;
				}
			}
		});
		// This message is sent after the post on the same handler, so the lists are assigned
		// before LOCFILE_COMPLETE is handled.
		handler.sendEmptyMessage(TabMoreActivity.LOCFILE_COMPLETE);
	}
}
