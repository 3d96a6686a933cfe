/*
 * Builds the "more" tab: a pull-down-refresh expandable list whose children are grids of fixed
 * menu entries, cooperative app entries, software listings and web links, each built on demand and
 * cached in a layout field. Data arrives through the wupListener callbacks, which store each
 * result list and post a message to handler; the handler and adapter then turn those lists into
 * views through the build methods. Item clicks are routed through listener classes back to
 * launchApp, openUrl and openUrlOrToast, where clickEnabled blocks repeat launches until the next
 * onResume. onDestroy clears handler so callbacks arriving later are dropped.
 */
package com.tencent.sc.activity;

import com.tencent.sc.R;

import acs.CooperateCms;
import acs.Software;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.QQBrowserActivity;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScAppStatusMgr;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.widget.MyTextView;
import com.tencent.sc.widget.PullDownRefreshExpandableListView;
import com.tencent.sc.widget.PullDownRefreshExpandableListView$OnRefreshListener;
import com.tencent.sc.wup.UtilsWUP;
import com.tencent.sc.wup.wupListener;

import java.util.ArrayList;

import unnamed.AppItemClickListener;
import unnamed.HeaderButtonClickListener;
import unnamed.IconLoadTask;
import unnamed.LoadDataRunnable;
import unnamed.SoftwareItemClickListener;
import unnamed.SoftwareTabClickListener;
import unnamed.TabMoreClickListener;
import unnamed.TabMoreHandler;
import unnamed.TabMoreRefreshListener;
import unnamed.TopMenuItemClickListener;
import unnamed.WebSiteClickListener;

public class TabMoreActivity extends SCBaseActivity implements wupListener {
	TextView titleView;
	LayoutInflater inflater;
	public PullDownRefreshExpandableListView listView;
	LinearLayout topMenuLayout, appListLayout, softwareLayout,
			softwareListLayout, footerLayout;
	public LinearLayout webSiteLayout;

	/**
	 * Values for the what field of handler messages; onWupResponse posts the literals 0 to 3 that
	 * match the REFLASH codes.
	 */
	public static final int SEVER_ERROR = 4;
	public static final int REFLASH_TOP_SOFTWARE = 0;
	public static final int REFLASH_TX_SOFTWARE = 1;
	public static final int REFLASH_RECOMEND_SOFTWARE = 2;
	public static final int REFLASH_WEB_SITE = 3;
	public static final int LOCFILE_COMPLETE = 5;
	public static final int Notify_App_Status = 1001;
	public static final int LISTREFRESH = 142429;

	/**
	 * Status flags read by buildIconLayout to show the store entry's new marker when any of them
	 * equals 1; the static block starts them at -1.
	 */
	public static int mRipe;
	public static int mHarvest;
	public static int mProduct;

	/**
	 * Screen density from onCreate, multiplied into pixel sizes here and in the adapter, for
	 * example 38 * 2.0 = 76 pixels for a header row.
	 */
	public float density;
	/**
	 * Guard for launchApp: cleared by the first launch and set again only in onResume, so a second
	 * tap before the activity resumes does nothing.
	 */
	public boolean clickEnabled;
	/**
	 * Result lists replaced wholesale by onWupResponse and onRecommendResponse; the adapter reads
	 * topSoftwareList and txSoftwareList for its child counts.
	 */
	public ArrayList topSoftwareList = new ArrayList();
	public ArrayList txSoftwareList = new ArrayList();
	public ArrayList appRecommendList = new ArrayList();
	public ArrayList webSiteList = new ArrayList();
	public ArrayList softwareRecommendList = new ArrayList();
	public BaseExpandableListAdapter listAdapter;
	public static final String softurl = "http://a.app.qq.com/g/s?aid=newdetails_a&softId=";
	public boolean loading = false;
	public long lastRefreshTime = 0;
	public boolean hasLoaded = false;
	public boolean needRefresh = false;
	public boolean autoRefresh = true;
	private PullDownRefreshExpandableListView$OnRefreshListener refreshListener = new TabMoreRefreshListener(this);
	private View.OnClickListener clickListener = new TabMoreClickListener(this);
	public Handler handler = new TabMoreHandler(this);

	/**
	 * Weight 1 makes every cell in a row take an equal share of the width.
	 */
	public LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT, 1);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scmtabmore);
		setTitle(R.string.tab_more);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		listView = (PullDownRefreshExpandableListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(refreshListener);
		listView.setIndicatorBounds(1, 1);
		// The adapter needs density and the lists, which are set above or start empty, so it can
		// be created here before any data loads.
		listAdapter = new TabMoreActivity$MyExpandableListAdapter(this, this);
		listView.setAdapter(listAdapter);
		// Expands each group up front so children appear without a tap.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			listView.expandGroup(i);
		}

		// Loading runs through ScAppInterface.execute; registering handler lets ScAppInterface
		// deliver messages to this activity until onDestroy removes it.
		ScAppInterface.execute(new LoadDataRunnable(this));
		ScAppInterface.setHandler(getClass(), handler);
	}

	protected String setLastActivityName(boolean b) {
		return getString(R.string.tab_more);
	}

	protected void onResume() {
		super.onResume();
		// Re-arms launchApp after returning from a launched app or browser.
		clickEnabled = true;
		QCenterServiceKddi.getInstance().msHandler.sendEmptyMessage(0);
	}

	protected void onDestroy() {
		ScAppStatusMgr.isActive = false;
		QLog.d("SCBaseActivity", android.os.Process.myPid()
				+ " ondestory ScAppStatusMgr.isActive="
				+ ScAppStatusMgr.isActive);
		super.onDestroy();
		// Unregisters before clearing handler so later posts through ScAppInterface stop, and late
		// WUP callbacks, which test handler for null, return early.
		ScAppInterface.removeHandler(getClass());
		handler = null;
		topMenuLayout = null;
		appListLayout = null;
		softwareLayout = null;
		softwareListLayout = null;

		webSiteLayout = null;
	}

	/**
	 * Uses the external package checked by isQQBrowserInstalled only when it is installed and the
	 * boolean preference tested here is true, showing a toast if that start fails; otherwise the
	 * address goes as the url extra to QQBrowserActivity.
	 */
	private void openUrl(String s) {
		SharedPreferences prefs = ScAppInterface.getPravitePreferences();
		Intent intent = new Intent("android.intent.action.VIEW");
		boolean flag = isQQBrowserInstalled()
				&& prefs.getBoolean("QQBrowser", false);
		if (flag) {
			intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
			intent.setData(Uri.parse(s));
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						this,
						BaseApplication.getContext().getString(
								R.string.opennotsupport), 0).show();
			}
		}
		else {
			intent = new Intent(this, QQBrowserActivity.class);
			intent.putExtra("url", s);
			startActivity(intent);
		}
	}

	/**
	 * Decides how to open an entry: an empty package falls back to fail_url or a toast; the
	 * microblog package goes through its URI scheme with the account uin; any other package uses
	 * its launch intent if one exists. A missing launch intent and any exception end in the same
	 * fallback of fail_url or toast.
	 */
	public void launchApp(String package_name, String fail_url) {
		// clickEnabled stays false after every path, including the toast ones, until onResume sets
		// it again.
		if (clickEnabled) {
			clickEnabled = false;
		if (TextUtils.isEmpty(package_name)) {
			if (TextUtils.isEmpty(fail_url))
				Toast.makeText(
						this,
						BaseApplication.getContext().getString(
								R.string.opennotsupport), 0).show();
			else
				openUrl(fail_url);
		}
		else {
			try {
				if (package_name.equals("com.tencent.WBlog")) {
					// the microblog client is opened through its own URI scheme
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("weibo://t.qq.com/proxy"));
					intent.putExtra("microblog.intent.extra.SYNC_UIN", AccountInfo.uin);
					intent.putExtra("microblog.intent.extra.SYNC_SERVICE", "qcenter.kddi.service");
					intent.addFlags(0x10000000);
					startActivity(intent);
				}
				else {
					// getLaunchIntentForPackage returns null when the package is absent or has no
					// launcher activity.
					Intent launchmail = getPackageManager().getLaunchIntentForPackage(package_name);
					if (launchmail != null) {
						launchmail.addFlags(0x10000000);
						startActivity(launchmail);
					}
					else if (TextUtils.isEmpty(fail_url)) {
						Toast.makeText(this, BaseApplication.
								getContext().
								getString(R.string.opennotsupport),
								0).show();
					}
					else {
						openUrl(fail_url);
					}
				}
			} catch (Exception exception) {
				if (TextUtils.isEmpty(fail_url))
					Toast.makeText(
							this,
							BaseApplication.getContext().getString(
									R.string.opennotsupport), 0).show();
				else
					openUrl(fail_url);
			}
		}
	}
	}

	/**
	 * True only when package info is found and its first activity has a name;
	 * NameNotFoundException means not installed.
	 */
	private boolean isQQBrowserInstalled() {
		boolean flag = false;
		try {
			flag = getPackageManager()
					.getPackageInfo("com.tencent.mtt", 1).activities[0].name != null;
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			flag = false;
		}
		return flag;
	}

	public void openUrlOrToast(String s) {
		if (TextUtils.isEmpty(s))
			Toast.makeText(
					this,
					BaseApplication.getContext().getString(
							R.string.opennotsupport), 0).show();
		else
			openUrl(s);
	}

	/**
	 * Scroll reset comes first so the refresh starts from the list top.
	 */
	public final void resetScroll() {
		this.listView.setSelectionFromTop(0, 0);
		listView.startRefresh();
	}

	/**
	 * Builds one grid of i columns and returns the cached one unless flag1 forces a rebuild. flag
	 * true gives the fixed top menu, where arraylist only sets the item count and labels, icons
	 * and addresses come from the switch by index; flag false gives cooperative app entries taken
	 * from each CooperateCms. Rows are ceil(size / i) via (size + i - 1) / i, so i must be at
	 * least 1: size 5 with i 3 gives 2 rows, the second holding two items and one invisible
	 * placeholder.
	 */
	public LinearLayout buildIconLayout(ArrayList arraylist, int i, boolean flag,
			boolean flag1) {
		if (flag) {
			if (topMenuLayout == null || flag1) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(this);
				String s;
					// The language preference selects the zh_CN address variant for entries 1 to 4
					// when it is "zh"; any other value, including the default, selects ja-JP, and
					// entries 0, 5, 6 and 7 always use ja-JP.
					s = prefs.getString("language", "unkown");
				int j = arraylist.size();
					topMenuLayout = new LinearLayout(this);
					topMenuLayout.setOrientation(1);
					int k = (j + i) - 1;
					int i1 = k / i;
					for (int j1 = 0; j1 < i1; j1++) {
						LinearLayout linearlayout1 = new LinearLayout(this);
						linearlayout1.setOrientation(0);
						linearlayout1.setGravity(16);
						topMenuLayout.addView(linearlayout1);
						// A fresh array per row, filled only at this row's indices, is handed with
						// the index to each click listener.
						String as[] = new String[arraylist.size()];
						int l1;
						// Stops at i columns or at the end of the list, whichever comes first; l1
						// is then the number of cells filled in this row.
						for (l1 = 0; l1 < i && j1 * i + l1 < arraylist.size(); l1++) {
							int j2 = j1 * i + l1;
							View view3 = inflater.inflate(
									R.layout.scmtabmores_item, null);
							// Each index 0 to 7 maps to a fixed label, icon and address.
							switch (j2) {
							case 0:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_fanabout));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_about);
								as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=121";
								break;
							case 1:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_settngs));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_set);
								if (s.equals("zh")) {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=zh_CN&id=102";
								} else {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=102";
								}
								break;
							case 2:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_sogoudict));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_shogoudict);
								if (s.equals("zh")) {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=zh_CN&id=106";
								} else {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=106";
								}
								break;
							case 3:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_shoucheng));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_shoucheng);
								if (s.equals("zh")) {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=zh_CN&id=120";
								} else {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=120";
								}
								break;
							case 4:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_qqbrowser));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_qqbrowser);
								if (s.equals("zh")) {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=zh_CN&id=101";
								} else {
									as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=101";
								}
								break;
							case 5:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_qqmusic));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_musicstore);
								as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=103";
								break;
							case 6:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_shihua));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_shihua);
								as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=107";
								break;
							case 7:
								((TextView) view3
										.findViewById(R.id.sc_more_item_text))
										.setText(getString(R.string.scmore_nakamayuto));
								((ImageView) view3
										.findViewById(R.id.sc_more_item_img))
										.setImageResource(R.drawable.com_fan_v3_more_nakamayuto);
								as[j2] = "http://redirect.portal.example/redirect/iqqmore?lang=ja-JP&id=108";
								break;
							}
							linearlayout1.addView(view3, itemLayoutParams);
							view3.findViewById(R.id.sc_topmore_item)
									.setOnClickListener(new TopMenuItemClickListener(this, as, j2));
						}

						// pad the last row with invisible placeholders
						for (int i2 = 0; i2 < i - l1; i2++) {
							View view2 = inflater.inflate(
									R.layout.scmtabmores_item, null);
							view2.findViewById(R.id.sc_topmore_item)
									.setVisibility(View.INVISIBLE);
							linearlayout1.addView(view2, itemLayoutParams);
						}

					}
				
			}
			// Returned even when flag1 is false and the cache exists, so later calls ignore a
			// changed arraylist.
			return topMenuLayout;
		}

		if (appListLayout == null || flag1) {
			appListLayout = new LinearLayout(this);
			appListLayout.setOrientation(1);
			int l = arraylist.size();
			int i1 = (l + i) - 1;
			int j1 = i1 / i;
			for (int k1 = 0; k1 < j1; k1++) {
				LinearLayout linearlayout = new LinearLayout(this);
				linearlayout.setOrientation(0);
				linearlayout.setGravity(16);
				appListLayout.addView(linearlayout);
				// These arrays are sized for the whole list but each row fills only its own
				// indices, then hands them to its own IconLoadTask, one task per row.
				ImageView aimageview1[] = new ImageView[l];
				String as1[] = new String[l];
				int l1;
				for (l1 = 0; l1 < i && k1 * i + l1 < arraylist.size(); l1++) {
					int k2 = k1 * i + l1;
					View view1 = inflater.inflate(R.layout.scmtabmores_item,
							null);
					// the store entry gets a "new" marker while any of the flags is set
					if (((CooperateCms) arraylist.get(k2)).title
							.equals((new StringBuilder())
									.append(BaseApplication.getContext()
											.getString(R.string.sc_store_sc))
									.append(BaseApplication.getContext()
											.getString(R.string.sc_store_app))
									.toString())
							&& (mRipe == 1 || mHarvest == 1 || mProduct == 1)) {
						((ImageView) view1
								.findViewById(R.id.sc_store_item_new))
								.setVisibility(View.VISIBLE);
					}
					((TextView) view1.findViewById(R.id.sc_more_item_text))
							.setText(((CooperateCms) arraylist.get(k2)).title);
					aimageview1[k2] = (ImageView) view1
							.findViewById(R.id.sc_more_item_img);
					as1[k2] = ((CooperateCms) arraylist.get(k2)).picUrl;
					linearlayout.addView(view1, itemLayoutParams);
					String s2 = ((CooperateCms) arraylist.get(k2)).url;
					StringBuffer stringbuffer = new StringBuffer();
					// An entry whose title equals the scmore_weibo string gets the session as
					// 3g_sid, every other entry as sid; either way the parameter is appended after
					// &, which assumes url already has a query part.
					if (((CooperateCms) arraylist.get(k2)).title
							.equals(BaseApplication.getContext().getString(
									R.string.scmore_weibo))) {
						stringbuffer.append(s2);
						stringbuffer.append("&3g_sid=");
						stringbuffer.append(AccountInfo.sid);
					} else {
						stringbuffer.append(s2);
						stringbuffer.append("&sid=");
						stringbuffer.append(AccountInfo.sid);
					}
					String s3 = stringbuffer.toString();
					String s4 = ((CooperateCms) arraylist.get(k2)).androidPackage;
					String s5 = ((CooperateCms) arraylist.get(k2)).title;
					view1.findViewById(R.id.sc_topmore_item)
							.setOnClickListener(new AppItemClickListener(this, s4, s3, s5));
				}

				for (int l2 = 0; l2 < i - l1; l2++) {
					View view = inflater.inflate(R.layout.scmtabmores_item,
							null);
					view.findViewById(R.id.sc_topmore_item)
							.setVisibility(View.INVISIBLE);
					linearlayout.addView(view, itemLayoutParams);
				}

				// Any exception from starting the icon task is swallowed, so the grid is still
				// returned.
				try {
					IconLoadTask iconLoadTask1 = new IconLoadTask(this, aimageview1, as1);
					iconLoadTask1.execute(new Void[0]);
				} catch (Exception localException) {
				}
			}

		}
		return appListLayout;
	}

	/**
	 * Builds, or returns the cached one unless flag is true, a tab row from arraylist1 above a
	 * list of software rows from arraylist; null lists count as empty. The first tab is drawn in
	 * the highlight colour and separators go between tabs only.
	 */
	public final LinearLayout buildSoftwareLayout(ArrayList arraylist1,
			ArrayList arraylist, boolean flag) {
		if (softwareLayout == null || flag) {
			softwareLayout = new LinearLayout(this);
			softwareLayout.setOrientation(1);
			LinearLayout linearlayout = new LinearLayout(this);
			linearlayout.setMinimumHeight(42);
			linearlayout.setOrientation(0);
			linearlayout.setGravity(17);
			softwareLayout.addView(linearlayout);
			if (arraylist1 == null)
				arraylist1 = new ArrayList();
			for (int i = 0; i < arraylist1.size(); i++) {
				MyTextView mytextview = new MyTextView(this);
				mytextview.setGravity(17);
				mytextview.setTextSize(14F);
				if (i == 0)
					mytextview.setTextColor(Color.parseColor("#0c89d8"));
				else
					mytextview.setTextColor(Color.parseColor("#484848"));
				linearlayout.addView(mytextview, itemLayoutParams);
				mytextview.setText(((CooperateCms) arraylist1.get(i)).title);
				if (i != arraylist1.size() - 1) {
					ImageView imageview = new ImageView(this);
					imageview.setImageResource(R.drawable.com_set_line);
					linearlayout.addView(imageview);
				}
				String s = ((CooperateCms) arraylist1.get(i)).url;
				mytextview.setOnClickListener(new SoftwareTabClickListener(this, s));
			}

			softwareListLayout = new LinearLayout(this);
			softwareListLayout.setOrientation(1);
			softwareLayout.addView(softwareListLayout);
			softwareListLayout.removeAllViews();
			if (arraylist == null)
				arraylist = new ArrayList();
			ImageView aimageview[] = new ImageView[arraylist.size()];
			String as[] = new String[arraylist.size()];
			for (int j = 0; j < arraylist.size(); j++) {
				// Each software row shows name, logo and a rating of nScore halved, so a score of
				// 7 shows as 3.5 stars.
				View view = inflater.inflate(R.layout.scmtabmores_item2, null);
				aimageview[j] = (ImageView) view
						.findViewById(R.id.sc_store_app_img);
				as[j] = ((Software) arraylist.get(j)).sLogoUrl;
				((TextView) view.findViewById(R.id.sc_store_app_name))
						.setText(((Software) arraylist.get(j)).sSoftName);
				((RatingBar) view.findViewById(R.id.sc_store_app_rate))
						.setRating(((float) ((Software) arraylist.get(j)).nScore) / 2.0F);
				softwareListLayout.addView(view);
				// Detail address is softurl, then the software id, then &sid= and the session id.
				String s1 = (new StringBuffer())
						.append(softurl)
						.append(((Software) arraylist.get(j)).nSoftId)
						.append("&sid=").append(AccountInfo.sid).toString();
				String s2 = ((Software) arraylist.get(j)).sFileuid;
				view.findViewById(2131559163)
						.setOnClickListener(new SoftwareItemClickListener(this, s2, s1));
			}

			try {
				// One icon task covers every row here, unlike the per-row tasks in
				// buildIconLayout.
				IconLoadTask iconLoadTask = new IconLoadTask(this, aimageview, as);
				iconLoadTask.execute(new Void[0]);
			} catch (Exception localException) {
			}
		}
		return softwareLayout;
	}

	/**
	 * Lays out web links in rows of i cells with titles from arraylist and addresses from
	 * arraylist1 at the same index, so arraylist1 must be at least as long; rebuilt only when
	 * nothing is cached or flag is true.
	 */
	private LinearLayout buildWebSiteLayout(ArrayList arraylist, ArrayList arraylist1,
			int i, boolean flag) {
		if (webSiteLayout == null || flag) {
			webSiteLayout = new LinearLayout(this);
			int k = arraylist.size();
			webSiteLayout.setPadding((int) (8F * density), 0, 0, 0);
			webSiteLayout.setOrientation(1);
			int l = (k + i) - 1;
			int i1 = l / i;
			for (int j1 = 0; j1 < i1; j1++) {
				LinearLayout linearlayout = new LinearLayout(this);
				linearlayout.setOrientation(0);
				linearlayout.setGravity(16);
				webSiteLayout.addView(linearlayout);
				int k1;
				for (k1 = 0; k1 < i && j1 * i + k1 < arraylist.size(); k1++) {
					MyTextView mytextview = new MyTextView(this);
					mytextview.setGravity(17);
					mytextview.setTextSize(15F);
					mytextview.setTextColor(Color.parseColor("#0075d8"));
					mytextview.setBackgroundResource(R.drawable.com_tab_tile_selector);
					linearlayout.addView(mytextview, itemLayoutParams);
					mytextview.setText(((CooperateCms) arraylist.get(j1 * i
							+ k1)).title);
					// A separator follows every cell except the last column and the last item;
					// with 5 items in rows of 3, cells 0, 1 and 3 get one.
					if (k1 != i - 1 && j1 * i + k1 != arraylist.size() - 1) {
						ImageView imageview = new ImageView(this);
						imageview.setImageResource(R.drawable.com_set_line);
						linearlayout.addView(imageview);
					}
					String s = ((CooperateCms) arraylist1.get(j1 * i + k1)).url;
					mytextview.setOnClickListener(new WebSiteClickListener(this, s));
				}

				// Empty text views fill the remaining cells so the last row's items keep the same
				// width as full rows.
				for (int l1 = 0; l1 < i - k1; l1++)
					linearlayout.addView(new MyTextView(this), itemLayoutParams);

			}

		}
		return webSiteLayout;
	}

	/**
	 * Routes a result by request type. A null result for 22 or 27 still asks for type 28, and a
	 * null for 28 posts what 1; other nulls are dropped. A list for 22 goes to txSoftwareList, for
	 * 23 to appRecommendList, for 27 to webSiteList, each posting its refresh code, and 22 and 27
	 * then request 28, whose list fills topSoftwareList and posts what 0.
	 */
	@Override
	public final void onWupResponse(ArrayList arraylist, int i) {
		// handler is null after onDestroy, so late responses end here.
		if (handler == null) {
			return;
		}
		else {
			// Any response cancels a pending LISTREFRESH message.
			handler.removeMessages(LISTREFRESH);
			if (arraylist == null) {
				switch (i) {
				case 22:
					UtilsWUP utilswup = new UtilsWUP();
					utilswup.setListener(this);
					utilswup.requestCooperateCms(28);
					return;

				case 27:
					UtilsWUP utilswup1 = new UtilsWUP();
					utilswup1.setListener(this);
					utilswup1.requestCooperateCms(28);
					return;

				case 28:
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					return;

				case 23:
				case 24:
				case 25:
				case 26:
				default:
					return;
				}
			}
			else {
				switch (i) {
				case 22:
					txSoftwareList = arraylist;
					if (handler != null && txSoftwareList != null) {
						Message message1 = new Message();
						message1.what = 1;
						handler.sendMessage(message1);
					}
					UtilsWUP utilswup2 = new UtilsWUP();
					utilswup2.setListener(this);
					utilswup2.requestCooperateCms(28);
					return;

				case 23:
					appRecommendList = arraylist;
					if (handler != null && appRecommendList != null) {
						Message message4 = new Message();
						message4.what = 2;
						handler.sendMessage(message4);
					}
					return;

				case 27:
					webSiteList = arraylist;
					if (handler != null && webSiteList != null) {
						Message message2 = new Message();
						message2.what = 3;
						handler.sendMessage(message2);
					}
					UtilsWUP utilswup3 = new UtilsWUP();
					utilswup3.setListener(this);
					utilswup3.requestCooperateCms(28);
					return;

				case 28:
					topSoftwareList = arraylist;
					if (handler != null && topSoftwareList != null) {
						Message message3 = new Message();
						message3.what = 0;
						handler.sendMessage(message3);
					}
					return;

				case 24:
				case 25:
				case 26:
				default:
					return;
				}
			}
		}
	}

	/**
	 * A null list posts SEVER_ERROR; otherwise the list replaces softwareRecommendList before
	 * REFLASH_RECOMEND_SOFTWARE is posted, so the handler sees the new list.
	 */
	@Override
	public final void onRecommendResponse(ArrayList arraylist) {
		if (handler == null) {
			return;
		}
		else {
			handler.removeMessages(LISTREFRESH);
			Message message;
			if (arraylist == null) {
				message = new Message();
				message.what = SEVER_ERROR;
				handler.sendMessage(message);
			}
			else {
				softwareRecommendList = arraylist;
				message = new Message();
				message.what = REFLASH_RECOMEND_SOFTWARE;
				handler.sendMessage(message);
			}
			return;
		}
	}

	/**
	 * Starts the chain with type 22; onWupResponse then asks for type 28, so both lists refresh
	 * from one call.
	 */
	public final void requestTopSoftware() {
		UtilsWUP utilswup = new UtilsWUP();
		utilswup.setListener(this);
		utilswup.requestCooperateCms(22);
	}

	private void reloadData() {
		ScAppInterface.execute(new LoadDataRunnable(this));
	}

	private void scrollListToTop() {
		listView.setSelectionFromTop(0, 0);
	}

	/**
	 * Turns the base class's right button into a visible refresh button; relies on
	 * super.createHeaderButton having set rightButton to a TextView.
	 */
	@Override
	protected final View createHeaderButton() {
		super.createHeaderButton();
		TextView textview = (TextView) rightButton;
		rightButton.setVisibility(0);
		textview.setText(R.string.red_refresh);
		textview.setOnClickListener(new HeaderButtonClickListener(this));
		return rightButton;
	}

	static {
		// Status flags start at -1, so the store marker stays hidden until something sets one to
		// 1.
		mRipe = -1;
		mHarvest = -1;
		mProduct = -1;
	}
}
