/*
 * Shows the friend feed tab as a pull-down-refresh list backed by a cursor over
 * FriendFeedIf.FULL_INFO_CONTENT_URI, with an empty view and a spinning refresh button used while
 * there are no rows. Fetches go out through QZoneServiceImpl.get().getFriendFeed, with 0 for a
 * fresh first page and 1 for the next page. Replies come back as numbered messages to
 * handleMessage, which requeries the cursor, switches between the empty view and the list, and
 * stops the spinner or shows an error header. With no network, the same handler is sent 313 and
 * 90326 directly so the screen settles without a request. The shared autoLoadMore flag keeps
 * automatic page loads to one at a time, and results from child activities become further activity
 * starts or handler messages.
 */
package com.tencent.sc.activity;

import com.tencent.sc.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.sc.adapter.FeedListAdapter;
import com.tencent.sc.adapter.FeedListDataBinder;
import com.tencent.sc.adapter.FeedListOnItemClick;
import com.tencent.sc.adapter.QZoneViewFeed;
import com.tencent.sc.app.DraftMgr;
import com.tencent.sc.app.ScAppInterface;
import com.tencent.sc.app.ScAppStatusMgr;
import com.tencent.sc.content.FriendFeedIf;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.qzone.QZoneServiceImpl;
import com.tencent.sc.utils.PhotoUploadUtil;
import com.tencent.sc.widget.PullDownRefreshListView;
import com.tencent.sc.widget.UploaderDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TabQzoneActivity extends SCBaseActivity {
	Button retryButton;
	View emptyView;
	TextView headerText;
	public View refreshButton;
	public Animation refreshAnimation;
	public TextView refreshText;
	Button titleButton;
	EditText inputEdit;
	/** 下拉刷新ListView */
	public PullDownRefreshListView feedListView;
	ViewGroup rootView;
	LayoutInflater inflater;
	public FeedListAdapter feedAdapter;
	/**
	 * Gate for automatic next-page loads. A fresh request or a first-page reply sets it true. It
	 * is cleared when the scroll listener fires a load, or when a 501 reply carries error code
	 * -5500002, so scrolling to the bottom requests at most one page until it is reset.
	 */
	boolean autoLoadMore = true;
	public FeedListOnItemClick itemClickListener;
	ViewGroup headerLayout;
	String imagePath;
	SimpleDateFormat dateFormat = new SimpleDateFormat(BaseApplication.getContext().getString(R.string.dateformat), Locale.CHINA);
	
	public Dialog loadingDialog;
	
	private static String error_str=null;
	
	/**
	 * Set when a 500 error arrives for request type 2, so that a later 90322 success message is
	 * ignored and the error header stays. Each refresh request clears it first.
	 */
	private boolean errorPending = false;
	
	public String extraText = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		activityType = 1;
		super.onCreate(icicle);
		inflater = LayoutInflater.from(this.context);
		// On a fresh instance this builds the layout, the cursor-backed adapter and the views
		// once. initViews needs rootView and feedAdapter already set, because initListView
		// attaches the adapter.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.friendfeed, null);
			emptyView = rootView.findViewById(R.id.emptyView);
			
			Cursor cursor = getContentResolver().query(FriendFeedIf.FULL_INFO_CONTENT_URI, null, null, null, null);
			feedAdapter = new FeedListAdapter(this, cursor);
			this.setContentView(rootView);
			initViews();
		}
		
		setTitle(R.string.str_sc_tab_qzone);
          
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.msf.intent.logout");
        filter.addAction("com.tencent.msf.intent.main_user.changed");
        filter.addAction("com.tencent.msf.intent.login");
        if(feedAdapter.getCount() > 0){// 数据库中有数据
        	emptyView.setVisibility(View.GONE);
			feedListView.setVisibility(View.VISIBLE);
        }
        else// 数据库中无数据
        {	
        	emptyView.setVisibility(View.VISIBLE);
			feedListView.setVisibility(View.GONE);
        }
        // The spinner starts even when cached rows hide the empty view. INFINITE repeat keeps it
        // running until a reply handler sets the count to 0, and then onAnimationEnd restores the
        // idle label.
        refreshAnimation.setRepeatCount(Animation.INFINITE);
		refreshButton.startAnimation(refreshAnimation);
		refreshText.setText(BaseApplication.getContext().getString(R.string.labe_refreshing));
		
		if(!BaseApplication.isNetSupport()){//若无网络，直接返回空数据
			// These go through the same handler a network reply would use: 313 requeries and picks
			// the empty view or the list, and 90326 stops the spinner and shows the error header
			// for one second.
			ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(313);// 完成一个页面的刷新
			ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(90326);
		}else{
			QZoneServiceImpl.get().getFriendFeed(0);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		updatePhotoLayout();
	}

	@Override
	protected String setLastActivityName(boolean clearTop) {
		return getString(R.string.str_sc_tab_qzone);
	}
		
	@Override
	protected final View createTitleView() {
		super.createTitleView();
		// titleView is created by super.createTitleView and cast to TextView here, so the title
		// bar also works as the button that opens the mood publisher.
		TextView title = (TextView)titleView;
		titleView.setVisibility(View.VISIBLE);
		title.setText(R.string.publish_mood);
		title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openPublishMood();
			}
		});
		return titleView;
	}

	private void openPublishMood() {
		Intent openMenu = new Intent(this,QZonePublishMoodActivity.class);
        // The isFromActivity preference is committed before every start of the publisher, here and
        // in three other places. Request code 100 sends the reply to the requestCode == 100
        // branch, where result 1001 clears the draft and refreshes.
        openMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
        ScAppInterface.getPravitePreferences().edit()
        .putString("isFromActivity", "isFromActivity").commit();
        startActivityForResult(openMenu, 100);
		
	}
	
	private void dismissDialogs() {
		if (loadingDialog != null) loadingDialog.dismiss();
		if (softInputManager.isActive()) softInputManager.hideSoftInputFromWindow(null, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	//下拉刷新
	private PullDownRefreshListView.OnRefreshListener refreshListener = new PullDownRefreshListView.OnRefreshListener() {
		// Runs when the user pulls the header down. The header is collapsed after ten seconds
		// whatever happens; a reply that arrives earlier resets it through the 90322 or 90326
		// handlers.
		public void onRefresh() {
			requestFeedRefresh();
			// 延时后收起刷新头
			handler.postDelayed(new Runnable(){  
		           public void run() {  
		        	   feedListView.setResult(false);               
		           }  
		      }, 10 * 1000); 
		}
		
		public void onClean() {
			requestFeedRefresh();
			
			// Unlike onRefresh, this hides the header's text and icon children before the same
			// ten-second collapse.
			feedListView.getHeaderView().findViewById(R.id.text).setVisibility(View.GONE);
			feedListView.getHeaderView().findViewById(R.id.icon).setVisibility(View.GONE);
			// 延时后收起刷新头
			handler.postDelayed(new Runnable(){  
		           public void run() {  
		        	   feedListView.setResult(false);                             
		           }  
		      }, 10 * 1000); 
		}
		
		// Asks for the next page; this path leaves autoLoadMore as it is, unlike the scroll
		// listener.
		public void onLoadMore() {
			QZoneServiceImpl.get().getFriendFeed(1);			
		}	
	};
	
	/**
	 * Clears errorPending first so that a 90322 success for this request is not swallowed by an
	 * earlier error, and scrolls to the top so the new first page is in view. With a network it
	 * also re-enables autoLoadMore and starts QCenterServiceKddi with the direct extra.
	 */
	public final void requestFeedRefresh() {
		errorPending = false;
		feedListView.setSelectionFromTop(0, 0);
		if(!BaseApplication.isNetSupport()){//若无网络，直接返回空数据
			ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(313);// 完成一个页面的刷新
			ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(90326);
		}else{
			QZoneServiceImpl.get().getFriendFeed(0);
			autoLoadMore = true;
			
			Intent intent = new Intent(this,QCenterServiceKddi.class);
			intent.putExtra("direct", true);
			startService(intent);
		}
	}	
	
	/**
	 * Has two paths. When the empty view is showing and the spinner is idle (repeat count 0), it
	 * restarts the spinner and hands off to requestFeedRefresh. Otherwise the list shows its own
	 * pull-down header through refresh(), the request is sent here, and QCenterServiceKddi gets a
	 * message on its static handler instead of a service start. Example: the empty view is visible
	 * and the spinner is still INFINITE, so a request is in flight and the else branch runs.
	 */
	public final void refreshFeeds() {
		errorPending = false;
		if(emptyView.getVisibility() == View.VISIBLE && refreshAnimation.getRepeatCount() == 0){
			refreshAnimation.setRepeatCount(Animation.INFINITE);
        	refreshButton.startAnimation(refreshAnimation);
			refreshText.setText(BaseApplication.getContext().getString(R.string.labe_refreshing));
			requestFeedRefresh();
		}
		else{
			feedListView.setSelectionFromTop(0, 0);
			feedListView.refresh();
			if(!BaseApplication.isNetSupport()){//若无网络，直接返回空数据
				ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(313);// 完成一个页面的刷新
				ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(90326);
			}else{
				QZoneServiceImpl.get().getFriendFeed(0);
				autoLoadMore = true;
				QCenterServiceKddi.getInstance().msHandler.sendEmptyMessage(0);
			}
		}
				
	}	
	
	private void scrollToFirstItem() {
		feedListView.setSelection(1);
	}
	
	private static void insertFeed(QZoneViewFeed feed, List feedlist) {
    	int feedTime = feed.pubDate;
    	List list;
        if(feedlist != null) {
            for(int i = 0; i < feedlist.size(); i++)
                if(feedTime > ((QZoneViewFeed)feedlist.get(i)).pubDate)
                {
                	 list = feedlist;
                     list.add(i, feed);
                     return;
                }

            list =	 feedlist;
        } else
        {
            list = new ArrayList();
        }
        list.add(feed);
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 206: {
			// Same launch as openPublishMood, triggered by a message instead of a title tap.
			final Intent intent = new Intent(this, QZonePublishMoodActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
            ScAppInterface.getPravitePreferences().edit()
            .putString("isFromActivity", "isFromActivity").commit();
            this.startActivityForResult(intent, 100);
            return true;
		}
		case 313: {
			// Refreshes the cursor in place, then runs the adapter's filter query with an empty
			// constraint. With rows it shows the list. With none it only stops the spinner by
			// zeroing its repeat count and leaves the empty view as it was.
			feedAdapter.getCursor().requery();
			feedAdapter.getFilterQueryProvider().runQuery("");
			
			if(feedAdapter.getCount()!=0){
				emptyView.setVisibility(View.GONE);
				feedListView.setVisibility(View.VISIBLE);
			}
			else{
				refreshAnimation.setRepeatCount(0);
				feedListView.setVisibility(View.GONE);
			}
			return true;
		}
		case 314:
			refreshFeeds();
			break;
		case 315:
			if (feedAdapter != null) {
				feedAdapter.getCursor().requery();
				feedAdapter.notifyDataSetChanged();
			}
			break;
		case 500: {
			// Error reply; the spinner is stopped only while the empty view is up. For request
			// type 2 it stops item loading, shows err_tip in the header for one second and sets
			// errorPending. Other types just requery.
			if(emptyView.getVisibility() == View.VISIBLE)
				refreshAnimation.setRepeatCount(0);
			Bundle bundle = msg.getData();
			int requesttype = bundle.getInt("QZ_requestType");
			error_str = bundle.getString("errorString");
			
			if(requesttype==2)
			{
				FeedListOnItemClick.stopLoading();
				feedListView.setErrorRst(R.string.err_tip);
				errorPending = true;
				handler.postDelayed(new Runnable() {
					public void run() {
						feedListView.clearHeaderView();
						feedListView.setErrorRst("");
					}
				}, 1000);
				return true;
			}
			feedAdapter.getCursor().requery();
		}break;
		case 501:
			// Shows the list even when it has no rows. Error code -5500002 turns off automatic
			// next-page loading until a first-page reply (90311) or a refresh turns it back on.
			emptyView.setVisibility(View.GONE);
			feedListView.setVisibility(View.VISIBLE);
			if (-5500002 == msg.getData().getInt("errorCode") && autoLoadMore)
				autoLoadMore = false;
			break;
		case 601:
			// Reached from the requestCode 606 result; it fetches the first page again.
			QZoneServiceImpl.get().getFriendFeed(0);
			return true;
		case 602: {
			uploaderDialog.setState(0);
			Toast.makeText(context, BaseApplication.getContext().getString(2131362660),Toast.LENGTH_SHORT).show();
			return true;
		}
		case 606: {
			uploaderDialog.setState(1);
			photoUploadUtil.startUpload();
			return true;
		}
		case 607: {
			// Cancel: resets the dialog. Only when an upload connection is open does it disconnect
			// it and mark the uploader canceled; with no connection nothing else changes.
			uploaderDialog.setState(0);
			PhotoUploadUtil uploader = photoUploadUtil;
			if (uploader.connection != null) {
				uploader.connection.disconnect();
				uploader.canceled = true;
			}
			return true;
		}
		case 1001: {
			// Posted by onActivityResult when the publisher returns 1001. The photo draft is
			// dropped before the feed reloads.
			DraftMgr.clearPhotoDraft(this);
			refreshFeeds();
			return true;
		}
		case 2005:
			dismissDialogs();
			return true;
		case 66303: {
			feedAdapter.getCursor().requery();
		} break;
		case 90311: {
			Bundle exteras = msg.getData();
		
			int requseType = exteras.getInt("QZ_requestType");
			// A first-page reply for request type 2 re-enables automatic loading, undoing a 501 or
			// a scroll-triggered disable.
			if(requseType == 2)
			{
				boolean isfirst=exteras.getBoolean("firstPage", false);
				if(isfirst)
					this.autoLoadMore=true;
			}
			return true;
		}
		case 90322:{
			// Success reply. It is ignored while errorPending is set so the error header from a
			// 500 stays. Otherwise it marks the header successful and clears it after one second.
			if (errorPending) return true;
			if(emptyView.getVisibility() == View.VISIBLE)
				refreshAnimation.setRepeatCount(0);
			feedListView.setResult(true);
			this.handler.postDelayed(new Runnable() {
				
				public void run() {
					feedListView.clearHeaderView();
					feedListView.setErrorRst("");
				}
			}, 1000);
			return true;
		}
		case 90326:{
			if(emptyView.getVisibility() == View.VISIBLE)
				refreshAnimation.setRepeatCount(0);
			// Shows the error tip whether or not errorPending is set, then clears the header after
			// one second, the same cleanup as 90322.
			feedListView.setErrorRst(R.string.err_tip);
			this.handler.postDelayed(new Runnable() {
				
				public void run() {
					feedListView.clearHeaderView();
					feedListView.setErrorRst("");
				}
			}, 1000);
			return true;
		}
		case 1236987228: {
			// Builds a new adapter over a fresh cursor and attaches it. If there are no rows it
			// shows the empty view with the spinner. It then fetches the first page, or when
			// offline sends 313 and 90326.
			Cursor cursor = getContentResolver().query(FriendFeedIf.FULL_INFO_CONTENT_URI, null, null, null, null);
			feedAdapter = new FeedListAdapter(this, cursor);

			if (feedAdapter.getCount() <= 0){
				emptyView.setVisibility(View.VISIBLE);
				feedListView.setVisibility(View.GONE);
				refreshAnimation.setRepeatCount(Animation.INFINITE);
	        	refreshButton.startAnimation(refreshAnimation);
				refreshText.setText(BaseApplication.getContext().getString(R.string.labe_refreshing));
			}else{
				emptyView.setVisibility(View.GONE);
				feedListView.setVisibility(View.VISIBLE);
				
			}
			
			feedListView.setAdapter(feedAdapter);
			if(!BaseApplication.isNetSupport()){//若无网络，直接返回空数据
				ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(313);// 完成一个页面的刷新
				ScAppInterface.getHandler(TabQzoneActivity.class).sendEmptyMessage(90326);
				
			}else{
				QZoneServiceImpl.get().getFriendFeed(0);
			}
			} break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is Activity.RESULT_CANCELED, so a cancelled child changes nothing; 464646
		// closes this tab.
		if (resultCode == 0) return;
		if (resultCode == 464646) finish();
		else{

			if(requestCode == 100) {
				if(resultCode == 1001) {
					handler.sendEmptyMessage(1001);
				}
			}
			else if(requestCode == 600) {
				// When the result Intent has no Uri, imagePath goes under the same IMAGE_URI key
				// as a String. The publisher therefore gets either a String or a Parcelable there,
				// along with IsBack and NEXT_CMD 313.
				Uri uri = null;
				if (data != null) {
					uri = data.getData();
				}
				Bundle bundle = new Bundle();
				// 无返回的Uri时使用拍照保存的路径
				if (uri == null) {
					bundle.putString("IMAGE_URI", imagePath);
				} else {
					bundle.putParcelable("IMAGE_URI", uri);
				}
				Intent intent = new Intent(this, QZonePublishMoodActivity.class);
				intent.putExtra("IsBack", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putInt("NEXT_CMD", 313);
				intent.putExtras(bundle);
				if (publishDialog != null) {
					publishDialog.dismiss();
				}
				ScAppInterface.getPravitePreferences().edit()
				.putString("isFromActivity", "isFromActivity").commit();
				startActivityForResult(intent, 100);
			}
			else if(requestCode == 605) {
				// Like the 600 branch, but the Uri always comes from the result Intent.
				Uri uri = data.getData();
				Intent intent = new Intent(this, QZonePublishMoodActivity.class);
				intent.putExtra("IsBack", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putParcelable("IMAGE_URI", uri);
				bundle.putInt("NEXT_CMD", 313);
				intent.putExtras(bundle);
				if (publishDialog != null) {
					publishDialog.dismiss();
				}
				ScAppInterface.getPravitePreferences().edit()
				.putString("isFromActivity", "isFromActivity").commit();
				startActivityForResult(intent, 100);
			}
			else if(requestCode == 606) {
				Message msg = new Message();
				msg.what = 601;
				handler.sendMessage(msg);
			}
			else if(requestCode == 10011) {
				if(resultCode == 3011) {
					handler.sendEmptyMessage(3011);
				}
			}
			else if(requestCode == 707070) {
				// Only result 727272 posts message 543434 with the current account's uin, its
				// nickname and tab 1.
				if(resultCode != 717171 && resultCode == 727272) {
					Bundle bundle = new Bundle();
					bundle.putLong("qqid", Long.valueOf(AccountInfo.uin));
					bundle.putString("QZ_ALBUM_USERNAME", AccountInfo.nickname);
					bundle.putInt("tab", 1);
					Message msg = new Message();
					msg.what = 543434;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
			else if(requestCode == 737373) {
				// A nonzero uin from the result is sent as message 543434 with tab 1 and
				// isbackmenu set; a zero uin does nothing.
				Bundle extra = data.getExtras();
				long qqid = extra.getLong("uin");
				if(qqid != 0) {// 装着好友空间的qqid
					Bundle bundle = new Bundle();
					bundle.putLong("qqid",qqid);
					bundle.putInt("tab", 1);
					bundle.putBoolean("isbackmenu", true);
					Message msg = new Message();
					msg.what = 543434;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	public Dialog publishDialog = null;
	
	public InputMethodManager inputMethodManager = null;
	
	@Override
	protected void onDestroy() {
		// The static isActive flag is cleared before logging so the log shows the new value. The
		// cursor is closed and the adapter detached before super.onDestroy, so the list no longer
		// holds the closed cursor.
		ScAppStatusMgr.isActive = false;
    	QLog.d("SCBaseActivity", android.os.Process.myPid() +" ondestory ScAppStatusMgr.isActive="+ScAppStatusMgr.isActive);
		if (feedAdapter != null && feedAdapter.getCursor() != null)
			feedAdapter.getCursor().close();
		feedListView.setAdapter(null);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
		updatePhotoLayout();
	}
	
	/**
	 * Sets the static showPhoto2 and showPhoto3 flags in FeedListDataBinder by comparing the width
	 * in pixels with 428 and 302 dp scaled by density. Example: 720 px at density 2.0 is 360 dp,
	 * which clears 302 but not 428, so showPhoto2 is true and showPhoto3 false. It runs in
	 * onResume and onConfigurationChanged, so rotation updates the flags.
	 */
	private void updatePhotoLayout(){
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		int wd = wm.getDefaultDisplay().getWidth();
		float density = getResources().getDisplayMetrics().density;
		if (wd >= 428 * density){
			FeedListDataBinder.showPhoto2 = true;
			FeedListDataBinder.showPhoto3 = true;
			
		}else if (wd >= 302 * density){
			FeedListDataBinder.showPhoto2 = true;
			FeedListDataBinder.showPhoto3 = false;
		}else{
			FeedListDataBinder.showPhoto2 = false;
			FeedListDataBinder.showPhoto3 = false;
		}
	}
	
	private void postBundle(Bundle paramBundle){
		if (paramBundle != null) 
		{
			Message localMessage = handler.obtainMessage(0, 0, 0, paramBundle);
			handler.sendMessage(localMessage);
		}
	}
	
	UploaderDialog uploaderDialog;
	PhotoUploadUtil photoUploadUtil;
	
	private void initViews() {
		headerLayout = (ViewGroup) rootView.findViewById(R.id.layout_header);
		
		// refreshButton and refreshText are found on the activity, so setContentView must already
		// have run; onCreate calls it before initViews.
		refreshButton = this.findViewById(R.id.xm_common_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				refreshFeeds();
			}
		});
		refreshAnimation= AnimationUtils.loadAnimation(this,R.anim.app_tab_qzone_refresh_anim);
		refreshText=(TextView)this.findViewById(R.id.labeRefresh);
		// When the animation ends, its repeat count is left at 0 so refreshFeeds can tell that
		// the request ended; each startAnimation sets INFINITE again first.
		refreshAnimation.setAnimationListener(new Animation.AnimationListener() { 
        	@Override
        	public void onAnimationStart(Animation animation) {
        		refreshText.setText(BaseApplication.getContext().getString(R.string.labe_refreshing));
        	}
        	@Override
        	public void onAnimationRepeat(Animation animation) {
        	}
        	@Override
        	public void onAnimationEnd(Animation animation) {
        		refreshAnimation.setRepeatCount(0);
        		refreshText.setText(BaseApplication.getContext().getString(R.string.labe_refresh));
        	}
        });
		initListView();
	}	
	
	private void initListView() {
		// The guard means the listeners and adapter are attached only once per list view.
		if (feedListView == null) {
			feedListView = (PullDownRefreshListView) rootView.findViewById(R.id.friendfeedlist);
			feedListView.setOnRefreshListener(refreshListener);
			itemClickListener = new FeedListOnItemClick(handler);
			feedListView.setOnItemClickListener(itemClickListener);
			feedListView.setAdapter(feedAdapter);
			feedListView.setOnScrollListener(scrollListener);
			autoLoadMore = true;
		}
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Example: with 10 feed rows, totalItemCount is 12 and datatotal is 10. With
			// firstVisibleItem 3 and 7 visible, 3 + 7 = 10 reaches datatotal, so one page-1
			// request goes out and autoLoadMore blocks more until reset. A datatotal of 0 never
			// triggers a load.
			int datatotal = totalItemCount - 2; //need to sub the headerview and the footer view
			if(datatotal != 0 && datatotal <= firstVisibleItem + visibleItemCount && autoLoadMore == true) { //reach the bottom of the list, load more feeds
				QZoneServiceImpl.get().getFriendFeed(1);
				autoLoadMore = false;
			}
		}
	};
	
}
