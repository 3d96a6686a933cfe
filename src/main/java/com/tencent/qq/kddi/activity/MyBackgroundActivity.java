/*
 * Lets the user pick one of eight profile backgrounds from a grid and saves the choice on back.
 * Each slot's state in backgroundStates is 0 when it has no image file, 10 once a download has
 * been started and 100 when it is available. The state comes from whether a non-empty jpg named
 * after the slot's hex file key exists under the background folder. Tapping an available slot
 * selects it. Tapping a missing slot while the network is usable creates a transfer processor
 * through downloadBackground; the processor is stored in processorMap and cancelled in onDestroy.
 * onBackEvent writes the chosen file key to the user's Card, sends it with LBSUtil.setCard and
 * returns the index as the activity result.
 */
package com.tencent.qq.kddi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.taf.jce.HexUtil;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.data.Card;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.lbs.LBSUtil;
import com.tencent.qq.kddi.service.lbs.LbsPortraitUtil;
import com.tencent.qq.kddi.transfile.CommenTransFileProcessor;
import com.tencent.qq.kddi.transfile.PortraitTransfileProcessor;
import com.tencent.qq.kddi.transfile.TransProcessorHandler;
import com.tencent.qq.kddi.widget.CustomDrawable1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.BackgroundFriendListObserver;
import unnamed.BackgroundGridAdapter;
import unnamed.BackgroundTransProcessorHandler;

public class MyBackgroundActivity extends IphoneTitleBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Observer {

	private static final String TAG = "MyBackgroundActivity";

	public GridView backgroundGrid;
	private ImageView emptyImage;
	/**
	 * Width of one grid cell in pixels, computed in onCreate from the screen width for columnCount
	 * columns.
	 */
	public int gridItemWidth;

	private int columnCount = 3;

	private View progressView;
	private ImageView headerImage;
	private TextView titleText;
	private Activity hostActivity = null;
	private FriendListHandler friendListHandler;
	private EntityManager entityManager;
	private View spacerView;
	private String filekey;
	private List backgroundList;
	public BackgroundGridAdapter adapter;
	public int selectedIndex;
	/**
	 * Transfer processors keyed by hex file key; a key already present gets no second processor,
	 * and every entry is cancelled and removed in onDestroy.
	 */
	HashMap processorMap = new HashMap();
	/**
	 * The three arrays are parallel: index i in each refers to the same slot, and each holds eight
	 * entries.
	 */
	public Integer backgroundResIds[] = { 2130838849,
			R.drawable.background1, R.drawable.background2,
			R.drawable.background3, R.drawable.background4,
			R.drawable.background5, R.drawable.background6,
			R.drawable.background7 };
	// 0: not downloaded, 10: downloading, 100: available
	public int backgroundStates[] = { 0, 0, 0, 0, 0, 0, 0, 0 };
	public String backgroundKeys[] = { null, null, null, null, null, null,
			null, null };

	/**
	 * * 判断背景是否存在，存在则返回完整路径
	 */
	private static String haveBackground(byte[] filekey) {
		String filekeyStr = HexUtil.bytes2HexStr(filekey);
		String filename = LbsPortraitUtil.TOP_IMAGE_PATH
				+ "background/" + filekeyStr + ".jpg";
		ProfileActivity.makeBackgroundDir();
		File file = new File(filename);
		if (!file.exists() || file.length() == 0) {
			filename = null;
		}
		return filename;
	}

	/**
	 * * 下载背景图片信息用于展现 *
	 */
	private String downloadBackground(byte[] filekey) {
		// The path is built from the hex file key the same way as in onCreate. It is returned even
		// when no processor is created, for example when the file is already present.
		String filekeyStr = HexUtil.bytes2HexStr(filekey);
		String fileName = LbsPortraitUtil.TOP_IMAGE_PATH
				+ "background/" + filekeyStr + ".jpg";
		ProfileActivity.makeBackgroundDir();
		File file = new File(fileName);
		if (!file.exists() || file.length() == 0) {
			try {
				// A processor is created only once per key, so repeated taps on a missing slot do
				// not create a second one.
				if (processorMap.get(filekeyStr) == null) {
					CommenTransFileProcessor processor = (CommenTransFileProcessor) app
							.getTransFileManager().createTransProcessor(
									app.session, fileName, filekeyStr,
									(short) LbsPortraitUtil.IMG_SCALE_ORG,
									61440);
					QLog.v("bgdebug", "0000---5");
					processorMap.put(filekeyStr, processor);
				}
			} catch (Exception e) {
				// On any failure, a file left at the path is deleted, so the next state check sees
				// the slot as missing.
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return fileName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_background);

		hostActivity = this;
		// The intent must carry extras; a missing backgroundindex key reads as 0.
		selectedIndex = this.getIntent().getExtras().getInt("backgroundindex");

		entityManager = app.getEntityFactory().createEntityManager();
		friendListHandler = (FriendListHandler) app
				.getHandler("friendlist");
		addObserver(friendListObserver);
		// Each slot becomes 100 when its jpg exists with a nonzero length, and 0 otherwise.
		for (int i = 0; i < backgroundStates.length; i++) {
			String filkey = HexUtil
					.bytes2HexStr(ProfileActivity.getFilekeyFromIndex(i));
			String filename = LbsPortraitUtil.TOP_IMAGE_PATH
					+ "background/" + filkey + ".jpg";
			ProfileActivity.makeBackgroundDir();
			File file = new File(filename);
			if (file.exists() && file.length() != 0) {

			} else {
				filename = null;
			}
			if (filename == null) {
				backgroundStates[i] = 0;
			} else {
				backgroundStates[i] = 100;
			}
		}
		// Slot 0 and the slot already selected are marked available even without a file; the range
		// check stops an out-of-range index from the intent from indexing past the array.
		backgroundStates[0] = 100;
		if (selectedIndex >= 0 && selectedIndex < backgroundStates.length) {
			backgroundStates[selectedIndex] = 100;
		}

		progressView = (View) findViewById(R.id.progressLayout);
		headerImage=(ImageView) findViewById(R.id.background_image);
		headerImage.setImageDrawable(new CustomDrawable1(this));
		titleText=(TextView) findViewById(R.id.progressMessage);
		titleText.setText(R.string.progress_loading);

		backgroundList = new ArrayList();

		adapter = new BackgroundGridAdapter(this);

		spacerView = new View(this);
		spacerView.setMinimumHeight((int) (40.0f * getResources()
				.getDisplayMetrics().density));

		emptyImage = (ImageView) findViewById(android.R.id.empty);

		backgroundGrid = (GridView) findViewById(2131558781);
		backgroundGrid.setOnItemClickListener(this);

		backgroundGrid.setAdapter(adapter);
		backgroundGrid.setVisibility(GridView.VISIBLE);
		backgroundGrid.setBackgroundColor(android.R.color.white);
		backgroundGrid.setNumColumns(columnCount);
		// Cell width is the screen width minus columnCount+1 gaps of 2dp each, divided by
		// columnCount. For example, 480 px at density 1.5 gives a 3 px gap, so (480 - 3*4) / 3 =
		// 156.
		gridItemWidth = (int) ((float) (getResources().getDisplayMetrics().widthPixels - ((int) (2.0f * getResources()
				.getDisplayMetrics().density) * (columnCount + 1))) / columnCount);

		app.getFriendObservable().addObserver(this);

		setTitle(getResources().getString(R.string.txt_background));

		// The handler is registered for PortraitTransfileProcessor and added to the activity;
		// onDestroy removes it again.
		transProcessorHandler.register(PortraitTransfileProcessor.class);
		addHandler(transProcessorHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onExecuteRefresh(int tag) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait uses three columns and landscape five; gridItemWidth is not recomputed here.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			backgroundGrid.setNumColumns(3);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			backgroundGrid.setNumColumns(5);
		}
		refresh(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Orientation is locked to portrait on each resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeObserver(friendListObserver);
		entityManager.close();

		app.getFriendObservable().deleteObserver(this);

		removeHandler(transProcessorHandler);

		Iterator iterator = processorMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			((CommenTransFileProcessor) processorMap.get(key)).cancel();
		}
		processorMap.clear();
	}

	@Override
	protected void onActionResult(FromServiceMsg msg) {
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Storage is checked before anything else, so even selecting an already available slot
		// shows the no-storage toast when external storage is not mounted.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast toast = Toast.makeText(hostActivity, getBaseContext()
					.getString(R.string.fts_no_storage), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		// State 100 selects the slot, and state 0 starts a download when the network is usable.
		// State 10 matches neither branch, so taps on a slot that is still downloading do nothing.
		if (backgroundStates[position] == 100) {
			selectedIndex = position;
			adapter.notifyDataSetChanged();
			return;
		}
		if (backgroundStates[position] == 0) {
			if (BaseApplicationImpl.isNetSupport()) {
				// The state is set to 10 before the download, so later taps on this slot fall
				// through; the returned path is kept in backgroundKeys.
				backgroundStates[position] = 10;
				backgroundKeys[position] = downloadBackground(ProfileActivity
						.getFilekeyFromIndex(position));
				adapter.notifyDataSetChanged();
				return;
			} else {
				Toast toast = Toast.makeText(hostActivity, getBaseContext()
						.getString(R.string.fts_net_disabled),
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	@Override
	protected boolean onBackEvent() {
		// A Card row for the current uin must exist, or this dereference fails.
		Card card = (Card) entityManager.find(Card.class, app.getUin());
		card.vBackground = ProfileActivity.getFilekeyFromIndex(selectedIndex);
		// A failed local save is only logged; the server update, the result index and finish still
		// follow, and returning true marks the back key as handled.
		try {
			entityManager.save(card);
		} catch (Exception e) {
			QLog.d(TAG, e.toString());
		}
		LBSUtil.setCard(app.getServiceHelper(), app.getUin(), 2, (byte) 0,
				null, card.vBackground, null, null);
		Intent i = new Intent();
		i.putExtra("result", selectedIndex);
		setResult(RESULT_OK, i);
		finish();
		return true;
	}

	private void saveBackground() {
		Card card = (Card) entityManager.find(Card.class, app.getUin());
		card.vBackground = ProfileActivity.getFilekeyFromIndex(selectedIndex);
		try {
			entityManager.save(card);
		} catch (Exception e) {
			QLog.d(TAG, e.toString());
		}
		LBSUtil.setCard(app.getServiceHelper(), app.getUin(), 2, (byte) 0,
				null, card.vBackground, null, null);
		Intent i = new Intent();
		i.putExtra("result", selectedIndex);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	protected final View createRightView() {

		super.createRightView();

		// The right-hand title view comes from the base class and is hidden, so this screen has no
		// title-bar action.
		rightView.setVisibility(View.INVISIBLE);
		return rightView;
	}

	@Override
	public void update(Observable o, final Object arg) {
	}

	/**
	 * Both fields are set when the object is constructed, so they already exist when onCreate
	 * registers them and when onDestroy removes them.
	 */
	TransProcessorHandler transProcessorHandler = new BackgroundTransProcessorHandler(
			this);
	private FriendListObserver friendListObserver = new BackgroundFriendListObserver(
			this);

	private void refreshBackgroundStates() {
		for (int i = 0; i < backgroundStates.length; i++) {
			String filkey = HexUtil
					.bytes2HexStr(ProfileActivity.getFilekeyFromIndex(i));
			String filename = LbsPortraitUtil.TOP_IMAGE_PATH
					+ "background/" + filkey + ".jpg";
			ProfileActivity.makeBackgroundDir();
			File file = new File(filename);
			if (file.exists() && file.length() != 0) {

			} else {
				filename = null;
			}
			if (filename == null) {
				backgroundStates[i] = 0;
			} else {
				backgroundStates[i] = 100;
			}
		}
		backgroundStates[0] = 100;
		if (selectedIndex >= 0 && selectedIndex < backgroundStates.length) {
			backgroundStates[selectedIndex] = 100;
		}
	}

}
