/*
 * Lists remind feeds from a content-provider cursor and shows an empty view with a spinning
 * refresh button when there are none. Each load either asks QZoneServiceImpl for the feed list or,
 * with no network, posts two message codes to this activity's handler. Results come back through
 * handleRemindMessage, which requeries the cursor, swaps the empty view and list, and stops the
 * spinner by setting its repeat count to 0. The loadFailed flag is shared between the request
 * methods and the result cases. Static photo-layout flags on FeedListDataBinder are recomputed on
 * resume and on configuration changes.
 */
package com.tencent.sc.activity;

import com.tencent.sc.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.adapter.FeedListAdapter;
import com.tencent.sc.adapter.FeedListDataBinder;
import com.tencent.sc.adapter.FeedListOnItemClick;
import com.tencent.sc.app.MsgNotifacation;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScAppStatusMgr;
import com.tencent.sc.app.ScMsgSyncUtil;
import com.tencent.sc.content.RemindFeedIf;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.data.MessageRecordDAO;
import com.tencent.sc.qzone.QZoneServiceImpl;
import com.tencent.sc.widget.PullDownRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.RemindScrollListener;
import unnamed.RemindRefreshListener;
import unnamed.RemindRetryClickListener;
import unnamed.RemindAnimationListener;
import unnamed.RemindErrorDelayTask;
import unnamed.RemindLoadDoneDelayTask;
import unnamed.RemindTimeoutDelayTask;
import unnamed.RemindTitleClickListener;

public class TabRemindActivity extends SCBaseActivity {
	
	public FeedListAdapter feedAdapter;
	public FeedListOnItemClick itemClickListener;
	public PullDownRefreshListView listView;	
	public Animation loadingAnimation;
	public View refreshButton;
	public TextView loadingText;
	/**
	 * Set only by message 500 for request type 1, and cleared at the start of each request; while
	 * it is true, message 90322 is ignored, so a failed load is not also shown as a success.
	 */
	private boolean loadFailed = false;
	ViewGroup rootView;
	public InputMethodManager inputMethodManager = null;
	public String unusedText = null;
	ViewGroup contentContainer;
	LayoutInflater inflater;

	View emptyView;
	
	/**
	 * Static, so it is shared by every instance and overwritten by each 500 message.
	 */
	private static String error_str = null;

	SimpleDateFormat dateFormat = new SimpleDateFormat(
			BaseApplication.getContext().getString(R.string.sc_find_friend_date_format),
			Locale.CHINA);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the base class
		// runs its own onCreate.
		state = 1;
		super.onCreate(savedInstanceState);
		ScAppStatusMgr.updateRemindFeedTimeStamp();
		inflater = LayoutInflater.from(context);
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.feed_list, null);
			setContentView(rootView);
			emptyView = rootView.findViewById(R.id.no_data_layout);

			// The adapter owns this cursor: messages 500, 66303 and 313152 requery it, and
			// onDestroy closes it.
			Cursor cursor = this.getContentResolver().query(RemindFeedIf.FULL_INFO_CONTENT_URI, null, null, null, null);
			feedAdapter = new FeedListAdapter(this, cursor);

			contentContainer = (ViewGroup) rootView.findViewById(R.id.content_container);

			if (listView == null) {
				listView = (PullDownRefreshListView) rootView.findViewById(R.id.listview);
				// refreshListener and scrollListener are field initializers, so they are already
				// non-null when onCreate wires them here.
				listView.setOnRefreshListener(refreshListener);
				itemClickListener = new FeedListOnItemClick(handler);
				listView.setOnItemClickListener(itemClickListener);				
				listView.setAdapter(feedAdapter);
				listView.setOnScrollListener(scrollListener);				
			}

			refreshButton = findViewById(R.id.refresh_btn);
			refreshButton.setOnClickListener(new RemindRetryClickListener(this));

			loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.new_album_loading);
			loadingText = (TextView) this.findViewById(R.id.loading_text);
			loadingAnimation.setAnimationListener(new RemindAnimationListener(this));
		}		
		setTitle(R.string.remind_title);
		// A count of zero selects the empty view, whose refresh button carries the loading
		// animation started below.
		if (feedAdapter.getCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		
		// The spinner repeats until a result message sets its repeat count back to 0; refreshFeed
		// reads that 0 as meaning no load is running.
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		refreshButton.startAnimation(loadingAnimation);
		loadingText.setText(BaseApplication.getContext().getString(R.string.qzone_tab_loading_text));
		// without a network, show the cached feeds and report the error
		if (!BaseApplication.isNetSupport()) {
			ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(313152);
			ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(90326);
		} else {
			QZoneServiceImpl.get().getFeedList();
		}
		// Opening the tab clears the unread count, deletes the stored type-eight records and
		// cancels notification 120.
		MsgNotifacation.getInstance().setUnreadCount(0);
		MessageRecordDAO.getInstance().deleteTypeEightRecords();
		MsgNotifacation.getInstance().cancelNotifacition(this, 120);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// The unread count is cleared before super.onResume, and the photo layout is recomputed
		// afterwards because the screen width may have changed while this screen was hidden.
		MsgNotifacation.getInstance().setUnreadCount(0);
		ScMsgSyncUtil.sycQzoneUnreadNum(0);
		super.onResume();
		updateFeedPhotoLayout();
	}

	@Override
	protected String setLastActivityName(boolean isActiveBackBtn) {
		return getString(R.string.remind_title);
	}

	/**
	 * Only clears loadFailed and starts a request; it does not start the spinner, so callers that
	 * want it must start it first.
	 */
	public final void requestFeedData() {
		loadFailed = false;
		if (!BaseApplication.isNetSupport()) {
			ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(313152);
			ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(90326);
		} else {
			QZoneServiceImpl.get().getFeedList();
		}
	}
	
	/**
	 * Has two modes. With the empty view showing and the spinner stopped (repeat count 0), it
	 * restarts the spinner and calls requestFeedData. Otherwise it scrolls to the top and shows
	 * the pull-down header. For example, after an error with no feeds the empty view is visible
	 * and the count is 0, so the first branch runs; with feeds listed the empty view is GONE, so
	 * the second branch runs.
	 */
	public final void refreshFeed() {
		loadFailed = false;
		if (emptyView.getVisibility() == View.VISIBLE && loadingAnimation.getRepeatCount() == 0) {
			loadingAnimation.setRepeatCount(Animation.INFINITE);
			refreshButton.startAnimation(loadingAnimation);
			loadingText.setText(BaseApplication.getContext().getString(R.string.qzone_tab_loading_text));
			requestFeedData();
		} else {
			listView.setSelectionFromTop(0, 0);
			listView.showRefreshing();
			if (!BaseApplication.isNetSupport()) {
				ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(313152);
				ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(90326);
			} else {
				QZoneServiceImpl.get().getFeedList();
			}
		}
	}

	/**
	 * Does nothing before listView is assigned; it selects position 1, not 0.
	 */
	private void scrollToFirstItem() {
		if (listView != null) {
			listView.setSelection(1);
		}
	}

	private AbsListView.OnScrollListener scrollListener = new RemindScrollListener(this);

	/**
	 * Repeats the wiring done in onCreate. The list is set up only when listView is null, but the
	 * retry listener and the animation are rebuilt on every call.
	 */
	private void initViews() {
		
		if (listView == null) {
			listView = (PullDownRefreshListView) rootView.findViewById(R.id.listview);
			listView.setOnRefreshListener(refreshListener);
			itemClickListener = new FeedListOnItemClick(handler);
			listView.setOnItemClickListener(itemClickListener);			
			listView.setAdapter(feedAdapter);
			listView.setOnScrollListener(scrollListener);
			
		}

		refreshButton = findViewById(R.id.refresh_btn);
		refreshButton.setOnClickListener(new RemindRetryClickListener(this));

		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.new_album_loading);
		loadingText = (TextView) this.findViewById(R.id.loading_text);
		loadingAnimation.setAnimationListener(new RemindAnimationListener(this));
}	
	
	private PullDownRefreshListView.OnRefreshListener refreshListener = new RemindRefreshListener(this);

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		updateFeedPhotoLayout();
	}

	// decides how many feed photos fit in the current screen width
	private void updateFeedPhotoLayout() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		float density = getResources().getDisplayMetrics().density;
		// The thresholds are in dp, scaled to pixels by density. For example, at density 2 and a
		// width of 720 px, 856 > 720 but 604 ≤ 720, so only showPhoto2 is on. The flags are
		// static, so they affect every data binder.
		if (width >= 428 * density) {
			FeedListDataBinder.showPhoto2 = true;
			FeedListDataBinder.showPhoto3 = true;
		} else if (width >= 302 * density) {
			FeedListDataBinder.showPhoto2 = true;
			FeedListDataBinder.showPhoto3 = false;
		} else {
			FeedListDataBinder.showPhoto2 = false;
			FeedListDataBinder.showPhoto3 = false;
		}
	}

	/**
	 * Does nothing for null data; otherwise it sends what=0 with the bundle as the message object,
	 * not as its data.
	 */
	private void sendBundleToHandler(Bundle data) {
		Message msg;
		if (data != null) {
			msg = handler.obtainMessage(0, 0, 0, data);
			handler.sendMessage(msg);
		}
	}

	@Override
	public final boolean handleRemindMessage(Message msg) {
		switch (msg.what) {
		case 314:
			refreshFeed();
			break;

		// Stops the spinner when the empty view shows and refreshes the cursor. Only request type
		// 1 counts as a failure: it stops item loading, shows the network-failure result and runs
		// RemindErrorDelayTask after 1 s.
		case 500: {
			if (emptyView.getVisibility() == View.VISIBLE) {
				loadingAnimation.setRepeatCount(0);
			}
			Bundle data = msg.getData();
			feedAdapter.getCursor().requery();
			int requestType = data.getInt("QZ_requestType");
		    int errorType = data.getInt("errorType");
			int errorCode = data.getInt("errorCode");
			error_str = data.getString("errorString");
			if (requestType == 1) {
				FeedListOnItemClick.stopLoading();				
				listView.setErrorRst(R.string.sc_network_failure);
				loadFailed = true;
				handler.postDelayed(new RemindErrorDelayTask(this), 1000);
				return true;
			}			
		}
		break;

		// Only the first page of a type-1 request shows the refresh header; other pages are
		// consumed without any change.
		case 90311: {
			Bundle data = msg.getData();
			int requestType = data.getInt("QZ_requestType");					
			if (requestType == 1) {
				boolean bFirstPage = data.getBoolean("firstPage", false);
				if (bFirstPage) {
					listView.showRefreshing();
				}
			}
		}
			return true;

		// Skipped after a failure, so a late success cannot overwrite the error shown in the list
		// header.
		case 90322: {
			if (loadFailed) {
				return true;
			}
			if (emptyView.getVisibility() == View.VISIBLE) {
				loadingAnimation.setRepeatCount(0);
			}
			listView.setResult(true);
			handler.postDelayed(new RemindLoadDoneDelayTask(this), 1000);
		}
			return true;

		// Reached from the offline path of every request, as well as from the service. It shows
		// the network-failure result and runs RemindTimeoutDelayTask after 1 s.
		case 90326: {
			if (emptyView.getVisibility() == View.VISIBLE) {
				loadingAnimation.setRepeatCount(0);
			}
			listView.setErrorRst(R.string.sc_network_failure);
			handler.postDelayed(new RemindTimeoutDelayTask(this), 1000);
		}
			return true;

		case 66303: {
			feedAdapter.getCursor().requery();
		}
			break;
		// Builds a new cursor and adapter, resets visibility and the spinner from the new count,
		// and then starts a fresh request.
		case 1236987228: {
			Cursor cursor = this.getContentResolver()
					.query(RemindFeedIf.FULL_INFO_CONTENT_URI, null, null, null, null);
			feedAdapter = new FeedListAdapter(this, cursor);
			if (feedAdapter.getCount() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				loadingAnimation.setRepeatCount(Animation.INFINITE);
				refreshButton.startAnimation(loadingAnimation);
				loadingText.setText(BaseApplication.getContext().getString(R.string.qzone_tab_loading_text));
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			listView.setAdapter(feedAdapter);
			if (!BaseApplication.isNetSupport()) {
				ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(313152);
				ScAppInterface.getHandler(TabRemindActivity.class).sendEmptyMessage(90326);
			} else {
				QZoneServiceImpl.get().getFeedList();
			}
		}
			break;
		// When the requery still finds no rows, the spinner is stopped but the empty view keeps
		// its current visibility.
		case 313152:{	
			ScAppStatusMgr.updateRemindFeedTimeStamp();
			feedAdapter.getCursor().requery();
			if (feedAdapter.getCount() != 0) {
				emptyView.setVisibility(View.GONE);	
				listView.setVisibility(View.VISIBLE);
			} else {				
				loadingAnimation.setRepeatCount(0);
				listView.setVisibility(View.GONE);	
			}					
			return true;
		}

		}

		return super.handleRemindMessage(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This result code closes the screen whatever the request code was; a result code of 0 is
		// ignored.
		if (resultCode == 464646) {
			finish();
			return;
		}
		if (resultCode == 0)
			return;
		switch (requestCode) {
		case 100:
			if (resultCode == 1001) {
				handler.sendEmptyMessage(1001);
			}
			return;
		// 717171 is ignored. 727272 sends message 543434 built from the account's uin and
		// nickname, with tab 1.
		case 707070:					
			if (resultCode == 717171) {
				return;
			}
			else if (resultCode == 727272){
				Bundle b = new Bundle();
				long uin = Long.valueOf(AccountInfo.uin);
				b.putLong("qqid", uin);
				b.putString("QZ_ALBUM_USERNAME", AccountInfo.nickname);
				b.putInt("tab", 1);
				
				Message msg = new Message();
				msg.what = 543434;
				msg.setData(b);

				handler.sendMessage(msg);
			}
			break;
		case 737373:

			// Expects an intent with extras. A missing "uin" reads as 0, and no message is sent in
			// that case.
			Bundle bundle = data.getExtras();
			Long uin = bundle.getLong("uin");

			if (uin != 0) {
				Bundle b = new Bundle();
				b.putLong("qqid", uin);
				b.putInt("tab", 1);
				b.putBoolean("isbackmenu", true);

				Message msg = new Message();
				msg.what = 543434;
				msg.setData(b);

				handler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Marks the app inactive, closes the adapter's current cursor and detaches the adapter
		// from the list before the base teardown runs.
		ScAppStatusMgr.isActive = false;
		QLog.d("SCBaseActivity", Process.myPid()
				+ " ondestory ScAppStatusMgr.isActive=" + ScAppStatusMgr.isActive);
		
		if (feedAdapter != null && feedAdapter.getCursor() != null) {
			feedAdapter.getCursor().close();
		}

		listView.setAdapter(null);
		super.onDestroy();
	}

	@Override
	protected final View makeRightTitleView() {
		// The base call creates rightTitleView, which is then cast to TextView, so the base class
		// must create a TextView.
		super.makeRightTitleView();

		TextView right = (TextView) rightTitleView;
		rightTitleView.setVisibility(View.VISIBLE);
		right.setText(R.string.camera_viewfinder_send_message);
		right.setOnClickListener(new RemindTitleClickListener(this));
		return rightTitleView;
	}
}
