/*
 * Shows a paged list of people suggested to the current account and lets the user open a profile
 * from it. Each page of PAGE_SIZE entries is requested through LBSUtil.getMayKnowMan with the
 * current pageIndex. The reply arrives later in onActionResult, which posts runnables to the UI
 * thread. The footer row asks for the next page, and the refresh menu item restarts from page 1
 * with an empty list. A successful avatar reply calls refresh(0), and onExecuteRefresh redraws the
 * adapter when one exists.
 */
package com.tencent.qq.kddi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cannon.Visitor;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.GetHeadImageHelper;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.service.lbs.LBSUtil;
import com.tencent.qq.kddi.widget.CustomDrawable1;

import java.util.ArrayList;
import java.util.List;

import unnamed.MayKnowManAdapter;
import unnamed.MayKnowManLoadDoneRunnable;
import unnamed.MayKnowManRefreshRunnable;
import unnamed.MayKnowManReloadRunnable;
import unnamed.MayKnowManResultRunnable;

public class MayKnowManActivity extends IphoneTitleBarActivity implements AdapterView.OnItemClickListener {

	private static final int MAX_COUNT = 30000;

	/** 每一页发送的好友个数 */
	private static final int PAGE_SIZE = 10;

	public ListView friendListView;
	public MayKnowManAdapter adapter;

	/**
	 * Raw list whose entries onItemClick reads as Visitor objects; a row position indexes it
	 * directly, so its order must match the adapter's rows.
	 */
	public List mayKnowList;

	public View loadMoreFooter;

	private TextView loadingText;

	/**
	 * Page number sent with every request: it starts at 1, goes up by one on each footer tap and
	 * returns to 1 on menu refresh.
	 */
	public int pageIndex = 1;

	public TextView statusText;
	public LinearLayout contentLayout;
	public View progressView;
	
	private ImageView backgroundImage;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist);

		contentLayout = (LinearLayout) findViewById(R.id.leftContent);

		progressView = (View) findViewById(R.id.progressLayout);
		backgroundImage=(ImageView) findViewById(R.id.background_image);
		backgroundImage.setImageDrawable(new CustomDrawable1(this));
		loadingText=(TextView) findViewById(R.id.progressMessage);
		loadingText.setText(R.string.progress_loading);

		setTitle(R.string.txt_add_friend);

		mayKnowList = new ArrayList();

		friendListView = (ListView) findViewById(2131558494);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		loadMoreFooter = inflater.inflate(R.layout.load_more_item, null);
		// The footer is an ordinary list row; onItemClick recognises it by view identity and
		// treats a tap on it as a request for the next page.
		friendListView.addFooterView(loadMoreFooter);

		statusText = (TextView) findViewById(2131558738);
		statusText.setText(R.string.txt_more);

		friendListView.setOnScrollListener(new GetHeadImageHelper(app, (byte) 0));

		friendListView.setOnItemClickListener(this);
		// Posts the reload runnable and then asks for page 1; the refresh menu item repeats the
		// same pair of steps.
		runOnUiThread(new MayKnowManReloadRunnable(this));
		LBSUtil.getMayKnowMan(app.getServiceHelper(), app.getCurrentAccountUin(), PAGE_SIZE, pageIndex);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.progress_loading));
			return dialog;
		}
		return null;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu paramMenu) {
		// This callback runs each time the menu is about to be shown, so the menu is cleared
		// first; without that, the items would be added again on every opening.
		paramMenu.clear();
		getMenuInflater().inflate(R.menu.may_know_men, paramMenu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.may_know_men_menu_refresh: {
			// Refresh puts the footer back to its idle look, with progress hidden and the icon
			// shown, before clearing the list and requesting page 1 again.
			pageIndex = 1;
			ProgressBar loadingProgress = (ProgressBar) loadMoreFooter
					.findViewById(R.id.load_more_list_loading_progress);
			ImageView imageView = (ImageView) loadMoreFooter
					.findViewById(2131558737);
			loadingProgress.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// The footer is removed only when the list already held entries; with an empty list it
			// stays attached.
			if (mayKnowList.size() > 0) {
				friendListView.removeFooterView(loadMoreFooter);
			}
			mayKnowList.clear();
			runOnUiThread(new MayKnowManReloadRunnable(this));
			LBSUtil.getMayKnowMan(app.getServiceHelper(), app.getCurrentAccountUin(),
					PAGE_SIZE, pageIndex);

			break;
		}
		case R.id.friend_list_menu_settings: {
			startActivity(new Intent(this, QQSettingActivity.class));
			break;
		}
		}
		return true;
	}

	@Override
	protected void onActionResult(FromServiceMsg msg) {
		String cmd = msg.serviceCmd;
		if ("QzoneService.BaddBlogInfo".equals(cmd)) {

			// The result runnable runs only for result code 1000, while the load-done runnable is
			// posted whatever the result code.
			if (msg.resultCode == 1000) {
				final FromServiceMsg message = msg;
				runOnUiThread(new MayKnowManResultRunnable(this, message));
			}
			runOnUiThread(new MayKnowManLoadDoneRunnable(this));
		} else if ("AvatarInfoSvr.GetAvatarUrlReq".equals(cmd)) {
			if (msg.resultCode == 1000) {
				refresh(0);
			}
		}
	}

	@Override
	protected void onExecuteRefresh(int tag) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The footer is tested first, by identity, so a tap on it never reaches the index branch
		// below. pageIndex is raised before the request, so after page 1 the first tap asks for
		// page 2.
		if (view == loadMoreFooter) {
			statusText.setText(R.string.txt_more_loading);
			pageIndex++;

			LBSUtil.getMayKnowMan(app.getServiceHelper(), app.getCurrentAccountUin(),
					PAGE_SIZE, pageIndex);

			// While the next page loads, the status text is disabled and the footer shows its
			// progress bar instead of the icon; the menu refresh path sets the opposite
			// visibility.
			statusText.setEnabled(false);
			ProgressBar loadingProgress = (ProgressBar) loadMoreFooter
					.findViewById(R.id.load_more_list_loading_progress);
			ImageView imageView = (ImageView) loadMoreFooter
					.findViewById(2131558737);
			loadingProgress.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);

		} else if (position < mayKnowList.size() && position >= 0) {
			Visitor buddy = (Visitor) mayKnowList
					.get(position);
			// The profile is opened for the visitor's uin as a string; the nickname is copied from
			// the row's text1 view only when the row has one.
			ProfileActivity$AllInOne info = new ProfileActivity$AllInOne(
					String.valueOf(buddy.uin), 3);
			TextView textView = (TextView) view
					.findViewById(android.R.id.text1);
			if (textView != null) {
				info.nickname = textView.getText().toString();
			}
			Intent intent = new Intent(view.getContext(), ProfileActivity.class);
			intent.putExtra("AllInOne", info);
			startActivity(intent);
		}
	}

	private void reloadList() {
		runOnUiThread(new MayKnowManReloadRunnable(this));
	}

	private void updateAdapter() {
		runOnUiThread(new MayKnowManRefreshRunnable(this));
	}

}
