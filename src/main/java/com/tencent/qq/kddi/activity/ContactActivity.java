/*
 * Hosts a four-screen tab workspace. Index 0 is the leba feature list, 1 the troop list, 2 the
 * expandable friend list and 3 the recent-conversation list, and most adapters wrap
 * content-provider cursors. onCreate inflates and wires the views, registers observers, the action
 * listener and the UI handler with the app, then starts initialization on a new thread.
 * onAccountReady binds the account-specific parts while a static flag is still false. Row clicks,
 * feature entries, long presses, menus and dialogs resolve a uin or tag and start chat or feature
 * screens, or change troop receive filters. Cursor-backed adapters are closed in clearAdapters and
 * onDestroy.
 */
package com.tencent.qq.kddi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.config.AppSetting;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BusinessActionListener;
import com.tencent.qphone.base.util.BusinessHelper;
import com.tencent.qphone.base.util.PluginConfigCodec;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qphone.plugin.config.GPS;
import com.tencent.qphone.plugin.config.GetResourceReqInfoV2;
import com.tencent.qphone.plugin.config.ReqUserInfo;
import com.tencent.qq.kddi.adapter.FriendListAdapter;
import com.tencent.qq.kddi.adapter.RecentListAdapter;
import com.tencent.qq.kddi.adapter.TroopListAdapter;
import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.BaseActivity;
import com.tencent.qq.kddi.app.FriendListHandler;
import com.tencent.qq.kddi.app.FriendListObserver;
import com.tencent.qq.kddi.app.MessageObserver;
import com.tencent.qq.kddi.app.QQAppInterface;
import com.tencent.qq.kddi.app.QQServiceEntry;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.content.FriendList;
import com.tencent.qq.kddi.content.MessageProvider;
import com.tencent.qq.kddi.data.FriendDetail;
import com.tencent.qq.kddi.data.Friends;
import com.tencent.qq.kddi.data.MessageRecord;
import com.tencent.qq.kddi.data.RecentUser;
import com.tencent.qq.kddi.data.TroopInfo;
import com.tencent.qq.kddi.persistence.EntityManager;
import com.tencent.qq.kddi.service.friendlist.FriendListUtil;
import com.tencent.qq.kddi.util.BitmapManager;
import com.tencent.qq.kddi.utils.ChnToSpell;
import com.tencent.qq.kddi.utils.DynamicImpl;
import com.tencent.qq.kddi.utils.JumpAction;
import com.tencent.qq.kddi.utils.JumpParser;
import com.tencent.qq.kddi.widget.AccountManagerDialog;
import com.tencent.qq.kddi.widget.CustomDrawable1;
import com.tencent.qq.kddi.widget.CustomedTabWidget;
import com.tencent.qq.kddi.widget.FocusableListView;
import com.tencent.qq.kddi.widget.MyWorkspace;
import com.tencent.qq.kddi.widget.RecentListView;
import com.tencent.sc.activity.QCSyncAccountActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import unnamed.HeaderAvatarClickListener;
import unnamed.FriendItemLongClickListener;
import unnamed.TabSwitchCallback;
import unnamed.ContactAppCallback;
import unnamed.PluginConfigActionListener;
import unnamed.LebaInitRunnable;
import unnamed.LebaItemClickListener;
import unnamed.PluginIconDownloadRunnable;
import unnamed.RecentAvatarListener;
import unnamed.RecentStatusListener;
import unnamed.ContactUiHandler;
import unnamed.AccountAreaClickListener;
import unnamed.AccountDialogKeyListener;
import unnamed.GroupListBindRunnable;
import unnamed.RefreshTimerTask;
import unnamed.ContactActionListener;
import unnamed.ContactFriendListObserver;
import unnamed.TroopInfoRequestRunnable;
import unnamed.ExitMenuConfirmListener;
import unnamed.ExitDialogPositiveListener;
import unnamed.ExitDialogNegativeListener;
import unnamed.ConfirmDialogPositiveListener;
import unnamed.DelayedAccountTask;
import unnamed.ConfirmDialogNegativeListener;
import unnamed.PushToastNegativeListener;
import unnamed.PushToastPositiveListener;
import unnamed.SortCancelListener;
import unnamed.SortConfirmListener;
import unnamed.SortChoiceListener;
import unnamed.TroopItemMenuListener;
import unnamed.RecentLongClickMenuListener;
import unnamed.SearchAnimationListener;
import unnamed.SearchDismissListener;
import unnamed.ScreenChangeListener;
import unnamed.SearchCancelClickListener;
import unnamed.SearchListTouchListener;
import unnamed.SearchResultClickListener;
import unnamed.FriendDetailLoadRunnable;
import unnamed.ContactMessageObserver;
import unnamed.SearchTextClickListener;
import unnamed.HeaderClickListener;
import unnamed.DebugServerCancelListener;
import unnamed.DebugServerConfirmListener;
import unnamed.StatusIconClickListener;
import unnamed.BackButtonClickListener;
import unnamed.TroopHeaderClickListener;
import unnamed.SearchHeaderClickListener;
import unnamed.SearchTextTouchListener;
import unnamed.ContactAdListener;
import unnamed.ContactInitRunnable;
import unnamed.FriendSearchAdapter;
import unnamed.SearchTextWatcher;
import unnamed.PluginConfigEntry;

public class ContactActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener,
		AppConstants, Observer {
	/**
	 * Tag values shared by loadLebaItems, which stores them under "tag", and openLebaEntry, which
	 * compares the clicked row's tag against them.
	 */
	private static final String MAYBEFRIENDS = "may_be_friends";

	private static final String NEARBYFRIENDS = "near_by_friends";

	private static final String ADDQQFRIENDS = "add_qq_friends";

	private static final String ADDQQGROUP = "add_qq_group";

	private static final String QZONEREMINDFEED = "qzone_remindfeed";

	private static final String QZONEFEEDLIST = "qzone_feedlist";

	private static final String APPLIST = "app_list";

	private static final String MYPROFILE = "my_profile";

	private static final String USERGUIDE = "user_guide";

	/**
	 * Tab indices used both as workspace screen numbers and as tabWidget focus indices in
	 * selectTab, getCurrentListView and the menu code.
	 */
	private static final int TAB_LEBA = 0;

	private static final int TAB_TROOP = 1;

	private static final int TAB_CONTACT = 2;

	private static final int TAB_RECENT = 3;

	/**
	 * Message codes for uiHandler. MSG_UPDATE_ITEM is the one update() posts after coalescing.
	 */
	public static final int MSG_UPDATE_HEADER = 10000;

	public static final int MSG_UPDATE_STATUS_INFO = 10001;

	private static final int MSG_BACK = 10002;

	public static final int MSG_UPDATE_ITEM = 1003;

	public static final int MSG_UPDATE_TROOP = 1004;

	public static final int MSG_UPDATE_FRIENDLIST = 1005;

	public static final int MSG_CHECK_SWITCH_RECENT = 1006;

	public static final int MSG_REFRESH_TROOPLIST = 1008;

	public static final int MSG_REFRESH_RECENT = 1009;

	public static final int MSG_REFRESH_PUSHBANNER = 1010;

	public static final int MSG_DOWNLOAD_PUSHBANNER_All_SUC = 1011;

	public static final int MSG_DOWNLOAD_PUSHBANNER_SUC = 1012;

	public static final int MSG_INIT_UI = 11340000;

	public static final int MSG_UPDATE_QZONE = 11340001;

	/**
	 * Dialog ids handled by onCreateDialog; DIALOG_TOAST_PUSH_WHEN_EXIT is shown from the exit
	 * menu item.
	 */
	private static final int DIALOG_YES_NO_LONG_MESSAGE = 2;

	private static final int DIALOG_YES_EXIT_LONG_MESSAGE = 3;

	private static final int DIALOG_TOAST_PUSH_WHEN_EXIT = 4;

	/**
	 * Log tag for the prompt helpers and the adapter's prompt warnings.
	 */
	String className = getClass().getSimpleName();

	public CustomedTabWidget tabWidget;

	public MyWorkspace workspace;

	public View backButton;

	public TextView titleView;

	public ImageView avatarView;

	public ExpandableListView friendListView;

	public ListView troopListView;

	public ListView recentListView;

	/**
	 * Position of the long-pressed recent row after subtracting header views; deleteRecentItem
	 * reads it.
	 */
	public int selectedIndex;

	/**
	 * Daemon timer created in onCreate, used by scheduleTimer and cancelled then set to null in
	 * onDestroy.
	 */
	public Timer refreshTimer;

	public FriendListHandler friendListHandler;

	public boolean troopLoaded;

	public FriendListAdapter friendAdapter;

	public ListView lebaListView;

	public ContactActivity$LebaListAdapter lebaAdapter;

	/**
	 * Same list object the leba adapter holds. loadLebaItems clears and refills it, and null
	 * entries mark group gaps.
	 */
	public List lebaItems;

	/**
	 * PluginConfigEntry objects parsed from the "leba_config" preference. requestPluginConfig also
	 * iterates them.
	 */
	public List pluginConfigs;

	public TextView groupHintView;

	public TextView emptyText;

	public String pendingUin = "";

	public View titleBar;

	private View accountArea;

	public FrameLayout adContainer;

	View troopHeader;

	public EditText searchEditText;

	public ListView searchListView;

	public List allFriends;// element: FriendDetail

	public List searchResults;// element: FriendDetail

	public FriendSearchAdapter searchAdapter;

	ImageView searchClearIcon;

	public ImageView headerIcon;

	View searchHeader;

	public View searchPanel;

	public ImageView headerAvatar;

	public ImageView lebaBadge;

	ImageView newMsgBadge;

	/**
	 * Per-account preference keys; a value of true means the feature was opened and its marker is
	 * no longer drawn.
	 */
	String myProfileUsedKey = "MyProfileUsed";

	private String nearByUsedKey = "NearByFoodUsed";

	private String addFriendUsedKey = "AddFriendUsed";

	private String addGroupUsedKey = "AddGroupUsed";

	/**
	 * Reset to 0 each time the sort dialog is built.
	 */
	public long lastClickTime;

	/**
	 * Set after opening a chat from a row and cleared in onResume.
	 */
	public boolean isItemClicking;

	public int currentTab;

	/**
	 * Cleared in onResume and read through isTabSwitching().
	 */
	private boolean isTabSwitching = false;

	/**
	 * Set by setGroupViewEmptyState; true only after loadTroopGroups sees an empty troop cursor
	 * while troopLoadState is 0.
	 */
	public boolean groupEmpty = false;

	public JPADView adView = null;

	int retryCount = 0;

	/**
	 * loadTroopGroups marks the troop view empty only while this is 0.
	 */
	public int troopLoadState = 1;

	public BusinessActionListener businessListener;

	public Handler uiHandler;

	public BaseActionListener actionListener;

	private FriendListObserver friendListObserver;

	private MessageObserver messageObserver;

	private AccountManagerDialog accountDialog = null;

	/**
	 * Consumed once in onResume, which requests online friends when an account exists and then
	 * clears it.
	 */
	public boolean needFriendRefresh = false;

	/**
	 * Duration in milliseconds of the slide animations in the search popup.
	 */
	private static int ANIM_DURATION = 200;

	/**
	 * Static, so it is shared by every instance. Once set, onAccountReady does nothing in later
	 * instances until it is cleared elsewhere.
	 */
	public static boolean haveSetAccount = false;

	/**
	 * Display density set in bindViews; used to size the marker padding.
	 */
	float density;

	/**
	 * Set to -1 whenever the search popup opens.
	 */
	public int searchViewState;

	/**
	 * Title for the long-press dialog, set in onItemLongClick just before the dialog is built.
	 */
	public String dialogTitle;

    public ContactActivity() {
        // The listeners and observers are built here so they exist before onCreate registers them
        // with the app and the base activity.
        this.businessListener = new PluginConfigActionListener(this);
        this.uiHandler = new ContactUiHandler(this);

        this.actionListener = new ContactActionListener(this);

        this.friendListObserver = new ContactFriendListObserver(this);

        this.messageObserver = new ContactMessageObserver(this);

        this.retryCount = 0;

        this.accountDialog = null;
        this.needFriendRefresh = false;
    }

	public final boolean isGroupEmpty() {
		return groupEmpty;
	}

	/**
	 * Only place the empty-group flag is written, so each change is logged.
	 */
	private void setGroupViewEmptyState(boolean isGroupEmpty) {
		QLog.d("don", "setGroupViewEmptyState isGroupEmpty: " + isGroupEmpty);
		this.groupEmpty = isGroupEmpty;
	}

	/**
	 * Same inflation steps that onCreate performs inline. bindViews depends on both header views
	 * existing.
	 */
	private void initContentView() {
		setContentView(2130903087);
		searchHeader = getLayoutInflater().inflate(2130903088, null);
		troopHeader = getLayoutInflater().inflate(2130903113, null);
	}

	/**
	 * Must run after setContentView and after both header views are inflated, because it looks up
	 * views inside searchHeader and troopHeader and adds them to lists.
	 */
	private void bindViews() {
		density = getResources().getDisplayMetrics().density;
		
		CustomDrawable1 myDrawable = new CustomDrawable1(this);
		((ImageView) findViewById(2131558402)).setImageDrawable(
				myDrawable);
		findViewById(2131558721).setOnClickListener(
				new StatusIconClickListener(this));
		backButton = findViewById(2131558556);
		backButton.setOnClickListener(
				new BackButtonClickListener(this));

		titleBar = findViewById(2131558427);
		accountArea = findViewById(
				2131558720);
		titleView = (TextView) findViewById(
				2131558441);
		avatarView = (ImageView) findViewById(
				android.R.id.icon);
		headerAvatar = (ImageView) findViewById(
				2131558408);
		troopHeader
				.findViewById(2131558733)
				.setOnClickListener(
						new TroopHeaderClickListener(this));
		searchHeader.findViewById(2131558649).setOnClickListener(
				new SearchHeaderClickListener(this));

		searchClearIcon = (ImageView) searchHeader
				.findViewById(2131558474);

		EditText searchText = (EditText) searchHeader
				.findViewById(2131558473);
		// The header's search field takes no keyboard input; touches go to SearchTextTouchListener
		// instead.
		searchText.setCursorVisible(false);
		searchText.setInputType(InputType.TYPE_NULL);
		searchText.setOnTouchListener(
				new SearchTextTouchListener(this));
		friendListView = (ExpandableListView) findViewById(
				2131558476);
		// The header is added before any adapter is set, as older list views require, so
		// getAdapter later returns a HeaderViewListAdapter wrapper.
		friendListView.addHeaderView(searchHeader);
		friendListView.setHeaderDividersEnabled(true);
		friendListView.setOnChildClickListener(this);
		friendListView.setSelector(2131230730);
		friendListView.setOnItemLongClickListener(new FriendItemLongClickListener(
				this));

		recentListView = (RecentListView) findViewById(
				2131558647);
		recentListView.setOnItemClickListener(this);

		recentListView.setOnItemLongClickListener(this);

		troopListView = (ListView) findViewById(
				2131558646);

		troopListView.addHeaderView(troopHeader);
		troopListView.setOnItemClickListener(this);

		tabWidget = (CustomedTabWidget) findViewById(
				2131559234);
		// The recent tab (child 3) and the leba tab (child 0) each hold a badge image. Their text
		// lives in sub-views, which refreshTabColors relies on.
		newMsgBadge = (ImageView) tabWidget.getChildAt(
				3).findViewById(2131559240);
		lebaBadge = (ImageView) tabWidget.getChildAt(
				0).findViewById(2131559236);
		refreshTabColors();

		workspace = (MyWorkspace) findViewById(
				android.R.id.tabcontent);

		tabWidget.setSwitchTabCallback(new TabSwitchCallback(
				this));

		groupHintView = (TextView) findViewById(
				2131558557);

		emptyText = (TextView) findViewById(
				2131558429);
		headerIcon = (ImageView) findViewById(
				2131558402);

		View adLayout = getLayoutInflater().inflate(
				2130903204, null);
		adContainer = (FrameLayout) adLayout
				.findViewById(2131558982);
		adView = (JPADView) adLayout
				.findViewById(2131558983);
		// Negative top padding, scaled by displayDensity; onCreate assigns displayDensity only
		// after this method returns.
		adContainer.setPadding(0, (int) (-50 * displayDensity), 0, 0);
		// The ad container becomes a header of the recent list, so recent positions are offset by
		// getHeaderViewsCount() in the click handlers.
		recentListView.addHeaderView(adContainer);
		adView.setAuid("250861");
		adView.setAdListener(new ContactAdListener(
				this));
	}

	/**
	 * Order matters here: content and headers, then bindViews, then observers, listeners and the
	 * class-keyed handler registration, then the timer, and finally the background init thread,
	 * which may use any of these.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		QLog.d("don", "ContactActivity onCreate Start time: "
				+ SystemClock.uptimeMillis());
		super.onCreate(savedInstanceState);

		setContentView(2130903087);

		searchHeader = getLayoutInflater().inflate(
				2130903088, null);
		troopHeader = getLayoutInflater().inflate(
				2130903113, null);

		bindViews();

		addObserver(friendListObserver);

		friendListHandler = (FriendListHandler) app
				.getBusinessHandler("friendlist");
		addObserver(messageObserver);
		app.addActionListener(actionListener);

		// Registers uiHandler under this class so other components can post to it; onDestroy
		// removes it.
		QQAppInterface.setHandler(getClass(), uiHandler);

		app.contactCallback = new ContactAppCallback(this);

		// A daemon timer does not keep the process alive.
		refreshTimer = new Timer(true);

		new Thread(new ContactInitRunnable(this))
				.start();

		SharedPreferences preferences = getSharedPreferences(
				"mobileQQ", Context.MODE_PRIVATE);
		preferences.edit();
		preferences.getString("qq_version", null);
		// Set after bindViews; onAccountReady later reapplies the ad padding using this value.
		displayDensity = getResources().getDisplayMetrics().density;

	}

	/**
	 * Same rule as the adapter's updatePrompt, with a caller-supplied view id. The marker is drawn
	 * while the per-uin preference for the key is still false, and cleared once it is true.
	 */
	private void updateNewFeaturePrompt(String key, int promptIconRes,
			ViewGroup tag) {
		if (key != null && !"".equals(key) && promptIconRes != 0 && tag != null) {
			if (app.getCurrentAccount() != null) {
				boolean bUsed = getSharedPreferences(app.getCurrentUin(),
						Context.MODE_PRIVATE).getBoolean(key, false);
				TextView tv = (TextView) tag
						.findViewById(promptIconRes);
				if (tv != null) {
					if (!bUsed) {
						Drawable drawable = getResources().getDrawable(
								2130838274);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getMinimumHeight());
						tv.setCompoundDrawables(null, null, drawable, null);
						tv.setCompoundDrawablePadding((int) (4 * density));
					} else {
						tv.setCompoundDrawables(null, null, null, null);
					}
				}
			}
		} else {
			QLog.d(className, "invalid arguments in initNewFeaturePromptView");
		}
	}

	/**
	 * Marks a feature as used. It writes true under the key with a synchronous commit, then
	 * removes the marker from the row at once so the change shows without waiting for the adapter
	 * to rebind.
	 */
	private void dismissNewFeaturePrompt(String key, ViewGroup tag) {
		if (key != null && !"".equals(key) && tag != null) {
			SharedPreferences sp = getSharedPreferences(
					app.getCurrentUin(), Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean(key, true);
			e.commit();

			TextView tv = (TextView) tag
					.findViewById(2131558752);
			if (tv != null) {
				tv.setCompoundDrawables(null, null, null, null);
			}
		} else {
			QLog.d(className, "invalid arguments in initNewFeaturePromptView");
		}
	}

	/**
	 * The badge is hidden while the leba tab has focus and shown otherwise.
	 */
	private void updateLebaBadge() {
		if (tabWidget.focusIndex == 0) {
			lebaBadge.setVisibility(View.GONE);
		} else {
			lebaBadge.setVisibility(View.VISIBLE);
		}
	}

	private void hideLebaBadge() {
		if (tabWidget.focusIndex == 0) {
			lebaBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches a leba row click using the row tag that the adapter's getView set. Fixed tags
	 * open their own screens. Any other tag is a plugin entry whose tag holds a URL and whose
	 * dataName is the preference key used for the marker. Plugin type 0 opens the URL in the
	 * built-in browser, type 2 runs the parsed jump action, and other types do nothing beyond
	 * dismissing the marker.
	 */
	public final void openLebaEntry(View v, Object dataName, String name,
			short type) {
		if (MYPROFILE.equals(v.getTag())) {
			dismissNewFeaturePrompt(myProfileUsedKey, (ViewGroup) v);
			ProfileActivity$AllInOne allInOne = new ProfileActivity$AllInOne(
					app.getCurrentUin(), 1);
			Intent it = new Intent(this, ProfileActivity.class).putExtra(
					"AllInOne", allInOne);
			startActivity(it);
		} else if (NEARBYFRIENDS.equals(v.getTag())) {
			startActivity(new Intent(this, NearPeopleActivity.class));
		} else if (ADDQQFRIENDS.equals(v.getTag())) {
			startActivity(new Intent(this, AddFriendActivity.class));
		} else if (ADDQQGROUP.equals(v.getTag())) {
			startActivity(new Intent(this, AddFriendActivity.class).putExtra(
					"btroop", true));
		} else if (MAYBEFRIENDS.equals(v.getTag())) {
			startActivity(new Intent(this, MayKnowManActivity.class));
		} else if (USERGUIDE.equals(v.getTag())) {
			startActivity(new Intent(this, UserguideActivity.class));
		} else if (QZONEFEEDLIST.equals(v.getTag())) {
			Intent i = new Intent();
			i.setClass(this, QCSyncAccountActivity.class);
			i.putExtra("isFromQQ", true);
			i.putExtra("uin", app.getCurrentUin());
			i.putExtra("page", "tab_qzone");
			startActivity(i);
		} else if (QZONEREMINDFEED.equals(v.getTag())) {
			Intent i = new Intent();
			i.setClass(this, QCSyncAccountActivity.class);
			i.putExtra("isFromQQ", true);
			i.putExtra("uin", app.getCurrentUin());
			i.putExtra("page", "tab_remind");
			startActivity(i);
			// Resets the counter to 0 so the adapter's rule (value <= 0 hides the view) stays
			// consistent with the view hidden below.
			app.setLoginState(0);
			TextView loginStateTextView = (TextView) v
					.findViewById(2131558754);
			if (loginStateTextView != null)
				loginStateTextView.setVisibility(View.GONE);
		} else if (APPLIST.equals(v.getTag())) {
			Intent i = new Intent();
			i.setClass(this, QCSyncAccountActivity.class);
			i.putExtra("isFromQQ", true);
			i.putExtra("uin", app.getCurrentUin());
			i.putExtra("page", "tab_more");
			startActivity(i);
		} else {

			dismissNewFeaturePrompt(dataName.toString(), (ViewGroup) v);
			String url = (String) v.getTag();

			// type 0: open the entry url in the built-in browser
			if (type == 0) {
				// A URL containing "plg_auth=1" gets "&" plus the current account's session id
				// appended. This needs a current account.
				if (url.indexOf("plg_auth=1") >= 0) {
					url = url + "&" + app.getCurrentAccount().getSid();
				}
				Intent i = new Intent(this, QQBrowserActivity.class);

				// The "plg_nld=1" flag is passed to the browser as a boolean extra, not as part of
				// the URL.
				if (url.indexOf("plg_nld=1") >= 0)
					i.putExtra("reportNld", true);
				startActivity(i.putExtra("url", url).putExtra("name", name));
			} else if (type == 2) {
				JumpAction action = JumpParser.parser(this, url);
				if (action != null) {
					action.doAction();
				}
			}
		}
	}

	/**
	 * The troop list has a header, so its adapter normally arrives wrapped and is unwrapped here.
	 * Returns null when the view or adapter is missing; any other adapter type fails the cast.
	 */
	public final TroopListAdapter getTroopListAdapter() {
		ListAdapter retAdapter = null;
		if (troopListView == null)
			retAdapter = null;
		else {
			retAdapter = troopListView.getAdapter();
			if (retAdapter == null)
				retAdapter = null;
			else {
				if (retAdapter instanceof HeaderViewListAdapter) {
					retAdapter = (TroopListAdapter) ((HeaderViewListAdapter) retAdapter)
							.getWrappedAdapter();
				} else
					retAdapter = (TroopListAdapter) retAdapter;
			}
		}
		return (TroopListAdapter) retAdapter;
	}

	/**
	 * Builds the item list with icon downloads allowed, then maps the "icon", "name" and "desc"
	 * keys onto three views in each row. The remaining setup is queued on the app executor.
	 */
	public void initLebaList() {
		lebaListView = (ListView) findViewById(
				2131558480);

		loadLebaItems(true);

		lebaAdapter = new ContactActivity$LebaListAdapter(this,
				this,
				lebaItems,
				new String[] { "icon", "name",
						"desc" }, new int[] {
						2131558749,
						2131558752, 2131558753 });

		lebaListView.setAdapter(lebaAdapter);
		app.execute(new LebaInitRunnable(
				this));
		LebaItemClickListener itemClickListener = new LebaItemClickListener(
				this);
		lebaListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Sends one resource request per stored plugin, carrying its package name, language type and
	 * current version; the list is empty when pluginConfigs is null. The reply goes to
	 * businessListener through the helper's callback. A send failure is only printed.
	 */
	public void requestPluginConfig() {

		BusinessHelper helper = new BusinessHelper(this,
				AppSetting.APP_ID, businessListener);
		ReqUserInfo userInfo = new ReqUserInfo();
		userInfo.cType = 1;
		userInfo.stGps = new GPS();
		userInfo.strAuthName = "AUTH_NAME_PLACEHOLDER";
		userInfo.strAuthPassword = "AUTH_PASSWORD_PLACEHOLDER";
		userInfo.vCells = new ArrayList();
		userInfo.vMacs = new ArrayList();

		ArrayList<GetResourceReqInfoV2> requestInfoList = new ArrayList<GetResourceReqInfoV2>();
		if (pluginConfigs != null) {
			for (PluginConfigEntry entry : (List<PluginConfigEntry>) pluginConfigs) {

				GetResourceReqInfoV2 info = new GetResourceReqInfoV2();
				info.cState = 0;
				info.sLanType = entry.lanType;
				info.sResSubType = 0;
				info.strPkgName = entry.pkgName;
				info.uiCurVer = entry.curVersion;
				requestInfoList.add(info);
			}
		}
		ToServiceMsg toServiceMsg = PluginConfigCodec.encodePluginConfigReq(
				AppSetting.APP_ID,
				app.accountUin,
				userInfo,
				requestInfoList,
				30000,
				helper.callbacker);
		try {
			BusinessHelper.sendSsoMsg(toServiceMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the list in place in this order: null, qzone feed, qzone remind, null, profile,
	 * null, nearby, normal plugins, null, add friends, add group, may-know, null, app list, null.
	 * Hot plugins go in front of everything, followed by an extra leading null. With hot plugins
	 * H1 and H2, the list starts null, H1, H2, null, feed. Plugin entries that fail to build are
	 * skipped.
	 */
	public final void loadLebaItems(boolean paramBoolean) {
		SharedPreferences prefs = getSharedPreferences(
				"mobileQQ", Context.MODE_PRIVATE);
		String str = prefs.getString("leba_config", "");
		if (lebaItems == null)
			lebaItems = new ArrayList();

		lebaItems.clear();
		String[] configStrings = null;
		if (str != "") {
			configStrings = str.split(",");
		}
		lebaItems.add(null);

		Map qZoneFeedMap = new HashMap();
		qZoneFeedMap.put("icon", Integer.valueOf(2130838121));
		qZoneFeedMap.put("name", getString(2131362140));
		qZoneFeedMap.put("tag", QZONEFEEDLIST);
		lebaItems.add(qZoneFeedMap);

		Map qZoneRemindMap = new HashMap();
		qZoneRemindMap.put("icon", Integer.valueOf(2130838124));
		qZoneRemindMap.put("name", getString(2131362141));
		qZoneRemindMap.put("tag", QZONEREMINDFEED);
		lebaItems.add(qZoneRemindMap);

		lebaItems.add(null);

		Map<String, Object> myProfileMap = new HashMap();
		myProfileMap.put("icon",
				Integer.valueOf(2130838125));
		myProfileMap.put("name", getString(2131362131));
		myProfileMap
				.put("tag", MYPROFILE);
		lebaItems.add(myProfileMap);

		lebaItems.add(null);
		Map nearByMap = new HashMap();
		nearByMap.put("icon", Integer.valueOf(2130838126));
		nearByMap.put("name", getString(2131362132));
		nearByMap.put("tag", NEARBYFRIENDS);
		lebaItems.add(nearByMap);


		// pluginConfigs is replaced only when the stored config has entries; otherwise the list
		// from an earlier call stays in use.
		if (configStrings != null && configStrings.length > 0) {
			pluginConfigs = new ArrayList();
			for (int i = 0; i < configStrings.length; i++) {
				PluginConfigEntry entry = PluginConfigEntry
						.parse(configStrings[i]);
				if (entry != null)
					pluginConfigs.add(entry);
			}
		}
		if (pluginConfigs != null) {
			int iHot = 0;
			for (PluginConfigEntry entry : (List<PluginConfigEntry>) pluginConfigs) {
				Map map2 = new HashMap();
				try {
					URL url = new URL(entry.iconUrl);
					File pluginIconFile = getFileStreamPath(entry.pkgName);

					Bitmap bitmap = null;
					if (pluginIconFile.exists()) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// The first pass reads only the image size. When both sides exceed 300 px,
						// a sample size of 3 shrinks a 600x600 icon to about 200x200 on the second
						// pass.
						opts.inJustDecodeBounds = true;
						BitmapManager.decodeFile(
								pluginIconFile.getAbsolutePath(), opts);
						if (opts.outWidth > 300 && opts.outHeight > 300) {
							opts.inSampleSize = 3;
						}
						opts.inJustDecodeBounds = false;
						bitmap = BitmapManager.decodeFile(
								pluginIconFile.getAbsolutePath(), opts);
					}
					// Downloads are queued only when allowed by the argument. A file that exists
					// but fails to decode is deleted first, so the download starts from a fresh
					// file.
					if (paramBoolean
							&& (!pluginIconFile.exists() || bitmap == null)) {
						if (pluginIconFile.exists() && bitmap == null)
							pluginIconFile.delete();
						app.execute(new PluginIconDownloadRunnable(
								this, url, pluginIconFile));
					}
					// The default icon resource is shown until a decoded bitmap exists for the
					// plugin.
					Object obj = Integer.valueOf(2130838120);
					if (bitmap != null)
						obj = bitmap;

					map2.put("icon", obj);
					map2.put("name", entry.name);
					map2.put("tag", entry.tag);

					map2.put("pkgname", entry.pkgName);
					map2.put("type", entry.resType);
					map2.put("desc", entry.desc);
					// Each hot entry is inserted at the next front slot, so hot plugins keep their
					// config order at the top.
					if (entry.hotFlag > 0) {
						lebaItems.add(iHot, map2);
						iHot += 1;
					} else {
						lebaItems.add(map2);
					}

				} catch (Exception localException) {
				}
			}
			if (iHot > 0)
				lebaItems.add(0, null);
		}

		lebaItems.add(null);

		Map map3 = new HashMap();
		map3.put("icon", Integer.valueOf(2130838118));
		map3.put("name", getString(2131362134));
		map3.put("tag", ADDQQFRIENDS);
		lebaItems.add(map3);

		Map map4 = new HashMap();
		map4.put("icon", Integer.valueOf(2130838122));
		map4.put("name", getString(2131362135));
		map4.put("tag", ADDQQGROUP);
		lebaItems.add(map4);
		Map map5 = new HashMap();
		map5.put("icon", Integer.valueOf(2130838123));
		map5.put("name", getString(2131362133));
		map5.put("tag", MAYBEFRIENDS);
		lebaItems.add(map5);

		lebaItems.add(null);

		Map applistMap = new HashMap();
		applistMap.put("icon", Integer.valueOf(2130838119));
		applistMap.put("name", getString(2131362142));
		applistMap.put("tag", APPLIST);
		lebaItems.add(applistMap);

		lebaItems.add(null);
	}

	/**
	 * Prepends an XML declaration to the config, parses it, and returns the text of the first
	 * "pluginEntranceUrl" element. Any failure, including a missing element or an empty element,
	 * is printed and yields null.
	 */
	public static String parseXmlPluginConfig(String config) {
		String nodeValue;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// DOCTYPE declarations are turned off when the parser supports that feature. A
				// parser that rejects the feature name still parses with its defaults.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// the platform parser does not know this feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			String xml = "<?xml version=\"1.0\" encoding=\"GB2312\" standalone=\"no\"?>" + config;
			nodeValue = ((Element) builder.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement()
					.getElementsByTagName("pluginEntranceUrl").item(0)).getFirstChild().getNodeValue();
		} catch (Exception e) {
			e.printStackTrace();
			nodeValue = null;
		}
		return nodeValue;
	}

	/**
	 * Synchronized, and guarded by the static flag so the account-dependent setup runs only while
	 * haveSetAccount is false and an account exists. Passing true closes and drops the existing
	 * adapters first. The recent tab is selected only if refreshRecentList managed to attach an
	 * adapter, meaning its cursor had rows; otherwise the friend tab is shown.
	 */
	public final synchronized void onAccountReady(boolean paramBoolean) {
		if (!haveSetAccount && this.app.getCurrentAccount() != null) {
			haveSetAccount = true;

			headerAvatar.setOnClickListener(avatarClickListener);
			accountArea.setOnClickListener(new AccountAreaClickListener(this));

			uiHandler.sendEmptyMessage(MSG_UPDATE_HEADER);

			friendListHandler.initAccount(app.accountUin);
			if (paramBoolean)
				clearAdapters();
			// This activity observes the message facade from here on; update() handles the
			// notifications and onDestroy deletes the observer.
			app.getMessageFacade().addObserver(this);
			refreshRecentList();
			uiHandler.postDelayed(new DelayedAccountTask(this), 1000L);
			if (recentListView.getAdapter() == null)
				selectTab(TAB_CONTACT, false);
			else
				selectTab(TAB_RECENT, false);
			workspace.setOnScreenChangeListener(new ScreenChangeListener(this));
			updateProfileIcon();

			// Reapplies the ad padding using displayDensity, which onCreate has set by this point;
			// a density of 2 gives -100 px.
			if (adContainer != null)
				adContainer.setPadding(0, (int) (-50 * displayDensity), 0, 0);
			if (adView != null) {
				adView.start();
			}
		}
	}

	/**
	 * A smooth switch only animates the workspace. A direct switch also sets the tab widget,
	 * refreshes the tab colours and hides the leba badge when tab 0 is focused.
	 */
	public final void selectTab(int whichTab, boolean isSmooth) {
		currentTab = whichTab;
		if (isSmooth) {
			workspace.snapToScreen(whichTab);
		} else {
			workspace.setCurrentScreen(whichTab);
			tabWidget.setCurrentTab(whichTab);
			refreshTabColors();
			if (tabWidget.focusIndex == 0)
				lebaBadge.setVisibility(View.GONE);
		}
	}

	public void setCurrentTab(int whichTab) {
		tabWidget.setCurrentTab(whichTab);
		refreshTabColors();
		if (tabWidget.focusIndex == 0)
			lebaBadge.setVisibility(View.GONE);
	}

	/**
	 * Only tabs 1 to 3 have a list here; the leba tab and any other focus index return null.
	 */
	public ListView getCurrentListView() {
		ListView retListView = null;
		switch (tabWidget.focusIndex) {
		case 1:
			retListView = troopListView;
			break;
		case 2:
			retListView = friendListView;
			break;
		case 3:
			retListView = recentListView;
			break;
		default:
			break;
		}
		return retListView;
	}

	/**
	 * Without network support a toast is shown and nothing is requested. Otherwise a status
	 * message is posted to uiHandler before the friend list request goes out.
	 */
	public final void fetchFriendList() {
		if (!BaseApplication.isNetSupport()) {
			Toast.makeText(this, 2131361848, Toast.LENGTH_SHORT).show();
		} else {
			uiHandler.obtainMessage(MSG_UPDATE_STATUS_INFO,
					getString(2131361798)).sendToTarget();
			friendListHandler
					.sendGetFriendListRequest(0, 20, 100, 0L, new ArrayList());
		}
	}

	public final void fetchTroopList() {
		if (!BaseApplication.isNetSupport()) {
			Toast.makeText(this, 2131361848, Toast.LENGTH_SHORT).show();
		} else {
			uiHandler.obtainMessage(MSG_UPDATE_STATUS_INFO,
					getString(2131361798)).sendToTarget();
			FriendListUtil.getTroopList(
					app.getServiceHelper(),
					null, app
							.getCurrentUin(), true);
		}
	}

	/**
	 * Broadcasts a launcher install-shortcut intent that opens a chat with the uin. A blank name
	 * falls back to the uin. An icon narrower than 48 dp is scaled up, for example to 96x96 px at
	 * density 2. The face drawable must be a BitmapDrawable.
	 */
	public void createShortcut(String uin, String uinname) {
		Intent shortcutIntent = new Intent("android.intent.action.MAIN");
		shortcutIntent.setClassName(this, ChatActivity.class.getName());
		shortcutIntent.addCategory("android.intent.category.LAUNCHER");
		shortcutIntent.putExtra("account", app.accountUin);
		shortcutIntent.putExtra("uin", uin);
		if (uinname == null || uinname.trim().length() == 0)
			uinname = uin;
		shortcutIntent.putExtra("uin name", uinname);
		shortcutIntent.putExtra("uin type", 0);

		Intent result = new Intent();
		result.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
		result.putExtra("android.intent.extra.shortcut.NAME", uinname);

		Drawable d = app.getFaceDrawable(0, uin, false, false);
		Bitmap bmp = ((BitmapDrawable) d).getBitmap();
		int shortcutSize = (int) (48 * getResources().getDisplayMetrics().density);
		if (bmp.getWidth() < shortcutSize)
			bmp = Bitmap.createScaledBitmap(bmp, shortcutSize, shortcutSize,
					false);

		result.putExtra("android.intent.extra.shortcut.ICON", bmp);
		result.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(result);
	}

	/**
	 * Looks the badges up again from the tab widget's children and repaints the tab colours.
	 */
	private void rebindTabViews() {
		newMsgBadge = (ImageView) tabWidget.getChildAt(3).findViewById(
				2131559240);
		lebaBadge = (ImageView) tabWidget.getChildAt(0).findViewById(
				2131559236);
		refreshTabColors();
	}

	/**
	 * Tabs 0 and 3 keep their label in a child view, while children 1 and 2 are TextViews
	 * themselves. The focused tab gets -1, opaque white, and the others get Integer.MAX_VALUE,
	 * which as ARGB is 0x7FFFFFFF, white at about half alpha. Each call ends by refreshing the
	 * unread badge.
	 */
	public final void refreshTabColors() {
		if (tabWidget == null)
			return;
		int currentFocus = tabWidget.focusIndex;

		for (int i = 0; i <= 3; i++) {
			if (i != 3) {
				if (i == 0) {
					if (i != currentFocus)
						((TextView) tabWidget.getChildAt(i).findViewById(
								2131559235)).setTextColor(Integer.MAX_VALUE);
					else {
						((TextView) tabWidget.getChildAt(i).findViewById(
								2131559235)).setTextColor(-1);
					}
				} else {
					if (i != currentFocus)
						((TextView) tabWidget.getChildAt(i))
								.setTextColor(Integer.MAX_VALUE);
					else
						((TextView) tabWidget.getChildAt(i)).setTextColor(-1);
				}
			} else {
				if (i != currentFocus) {
					((TextView) tabWidget.getChildAt(i).findViewById(
							2131559239)).setTextColor(Integer.MAX_VALUE);
				} else {
					((TextView) tabWidget.getChildAt(i).findViewById(
							2131559239)).setTextColor(-1);
				}
			}
		}
		refreshNewMessageBadge();
	}

	/**
	 * The badge shows only when the recent tab is not focused and the message facade reports
	 * unread messages.
	 */
	public final void refreshNewMessageBadge() {
		if (tabWidget == null) {
			return;
		}
		if ((tabWidget.focusIndex != 3) && app.getMessageFacade().unreadCount > 0)
			newMsgBadge.setVisibility(View.VISIBLE);
		else {
			newMsgBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Unread suffix for labels, capped at 999: 1500 unread gives "(999)", 42 gives "(42)" and 0
	 * gives an empty string.
	 */
	private String getUnreadCountSuffix() {
		int count = app.getMessageFacade().unreadCount;
		if (count == 0) {
			return "";
		}
		int displayCount = count > 999 ? 999 : count;
		return "(" + displayCount + ")";
	}

	/**
	 * Returns a label for the focused tab. On tabs 1 and 2 with highlight, it uses the recent
	 * tab's string plus the unread suffix; an unknown index returns "".
	 */
	@Override
	protected String setLastActivityName(boolean isHighlight) {
		String lastActivityName = "";
		switch (tabWidget.focusIndex) {
		case 0:
			lastActivityName = getString(2131361886);
			break;
		case 1:
			if (isHighlight)
				lastActivityName = getString(2131361889)
						+ getUnreadCountSuffix();
			else
				lastActivityName = getString(2131361887);
			break;
		case 2:
			if (isHighlight)
				lastActivityName = getString(2131361889)
						+ getUnreadCountSuffix();
			else
				lastActivityName = getString(2131361888);
			break;
		case 3:
			lastActivityName = getString(2131361889);
			break;

		}
		QLog.d("back", "str = " + lastActivityName);
		return lastActivityName;

	}

	private void refreshRecent() {
		refreshRecentList();
	}

	/**
	 * With no adapter yet, it queries the recent-user URI built from RECENT_LIST_URI, the account
	 * uin and "/RecentUser", and attaches an adapter only when the cursor has rows. Otherwise it
	 * requeries the existing adapter's cursor, so the list refreshes in place.
	 */
	public final void refreshRecentList() {
		QLog.d("don", "refreshRecentList");
		ListAdapter listAdapter = recentListView.getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			listAdapter = ((HeaderViewListAdapter) listAdapter)
					.getWrappedAdapter();
		}

		if (listAdapter == null) {
			StringBuilder builder = new StringBuilder();
			builder.append(MessageProvider.RECENT_LIST_URI).append(app.accountUin)
					.append('/').append("RecentUser");
			try {
				Uri recentUri = Uri.parse(builder.toString());
				Cursor resultCursor = getContentResolver().query(recentUri,
						null, null, null, null);

				if (resultCursor != null && resultCursor.getCount() > 0) {
					RecentListAdapter recentAdapter = new RecentListAdapter(
							this, resultCursor, new RecentAvatarListener(this),
							new RecentStatusListener(this));
					recentListView.setAdapter(recentAdapter);
				}
			} catch (Exception e) {
				QLog.e(e.getMessage());
			}
		} else {
			listAdapter = recentListView.getAdapter();
			if (listAdapter instanceof HeaderViewListAdapter) {
				listAdapter = ((HeaderViewListAdapter) listAdapter)
						.getWrappedAdapter();
			}
			Cursor recentCursor = ((CursorAdapter) listAdapter).getCursor();
			recentCursor.requery();
		}
	}

	@Override
	protected void onResume() {
		QLog.d("don", "ContactActivity onResume Start time: "
				+ SystemClock.uptimeMillis());
		super.onResume();
		this.isItemClicking = false;
		// getParent() is dereferenced, so this activity must run inside a parent activity.
		getParent().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.tabWidget.setColorFilterForSelectBar();
		refreshTabColors();
		this.isTabSwitching = false;
		QLog.d("don", "RLA-Activity Resume");
		ListAdapter listAdapter = recentListView.getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			listAdapter = ((HeaderViewListAdapter) listAdapter)
					.getWrappedAdapter();
		}
		RecentListAdapter recentAdapter = (RecentListAdapter) listAdapter;
		if (recentAdapter != null) {

			QLog.d("don", "RLA-Activity ok to update recently from activity");
			QLog.d("don", "RLA-notifyDataSetChanged call update from activity");

			// Redraws only when RecentListAdapter's static flag reports changed data.
			if (RecentListAdapter.isDataChanged) {
				QLog.d("don", "RLA-notifyDataSetChanged need to change");
				recentAdapter.notifyDataSetChanged();
			}
		}

		if (needFriendRefresh) {
			if (app.getCurrentAccount() != null)
				FriendListUtil.getOnlineFriend(
						app.getServiceHelper(),
						app.getCurrentUin());
			needFriendRefresh = false;
		}

		// Restarts the ad view; onPause stops it.
		if (adView != null) {
			adView.start();
		}
	}

	/**
	 * Returns without changes when no account or uin is set. A profile status of 41 selects one
	 * image and any other value selects the other.
	 */
	public final void updateProfileIcon() {
		ImageView profileIcon = (ImageView) findViewById(2131558722);
		if (this.app.getCurrentAccount() == null
				|| this.app.getCurrentUin() == null) {
			return;
		}
		if (app.profileStatus == 41L)
			profileIcon
					.setImageResource(2130838684);
		else
			profileIcon
					.setImageResource(2130838686);
	}



	private static void startTranslateAnimaion(View view, float fromX,
			float toX, float fromY, float toY) {
		// Moves the view between the two offsets over 500 ms, easing in and out.
		Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(500L);
		view.startAnimation(animation);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		this.updateProfileIcon();
		// Runs after onResume so the profile icon and a header update reflect the state that
		// resume restored.
		uiHandler.sendEmptyMessage(MSG_UPDATE_HEADER);

	}

	@Override
	protected void onPause() {
		super.onPause();
		QLog.d("don", "RLA-Activity Pause");

		if (adView != null) {
			adView.stop();
		}
	}

	/**
	 * Unregisters the action listener, the friend-list observer, the message-facade observer and
	 * the class handler. It then cancels the timer and closes each list's cursor before detaching
	 * the adapter, so no list is left holding a closed cursor.
	 */
	@Override
	protected void onDestroy() {
		app.removeActionListener(actionListener);
		removeObserver(friendListObserver);
		app.getMessageFacade().deleteObserver(this);
		QQAppInterface.removeHandler(getClass());
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}


		if (friendListView.getExpandableListAdapter() != null) {
			((FriendListAdapter) friendListView.getExpandableListAdapter())
					.getCursor().close();
			friendListView.setAdapter((ExpandableListAdapter) null);
		}

		if (recentListView.getAdapter() != null) {
			ListAdapter listAdapter = recentListView.getAdapter();
			if (listAdapter instanceof HeaderViewListAdapter) {
				listAdapter = ((HeaderViewListAdapter) listAdapter)
						.getWrappedAdapter();
			}
			if (listAdapter != null) {
				listAdapter = recentListView.getAdapter();
				if (listAdapter instanceof HeaderViewListAdapter) {
					listAdapter = ((HeaderViewListAdapter) listAdapter)
							.getWrappedAdapter();
				}
				Cursor cur = ((CursorAdapter) listAdapter).getCursor();
				cur.close();

				recentListView.setAdapter(null);
			}
		}
		TroopListAdapter troopListAdapter = getTroopListAdapter();
		if (troopListAdapter != null) {
			troopListAdapter.getCursor().close();
			troopListView.setAdapter(null);
		}
		super.onDestroy();
		QQAppInterface.removeHandler(getClass());
		DynamicImpl.ContactActivityOnDestroy(this);
	}

	/**
	 * Writes the current thread's stack to the warning log, then queries the troop list. The first
	 * time, it attaches a new adapter, applies the receive filter, and requests troop info only
	 * when the local troop table has no rows. On later calls it applies the filter, requeries, and
	 * always requests troop info. Returns false when the query yields null or no writable database
	 * exists.
	 */
	public boolean loadTroopGroups() {
		StackTraceElement[] stes = (StackTraceElement[]) Thread
				.getAllStackTraces().get(Thread.currentThread());
		for (StackTraceElement ste : stes) {
			QLog.w("query", ste.toString());
		}
		Cursor mGroupCursor = getContentResolver().query(
				FriendList.TROOP_LIST_URI,
				null, null,
				null, null);
		if (mGroupCursor != null) {
			if (mGroupCursor.getCount() == 0
					&& troopLoadState == 0)
				setGroupViewEmptyState(true);
			TroopListAdapter troopListAdapter = getTroopListAdapter();
			if (troopListAdapter == null) {
				Cursor recentCursor = mGroupCursor;
				TroopListAdapter adapter = new TroopListAdapter(this,
						recentCursor);

				troopListView.setAdapter(adapter);
				applyTroopFilter();

				SQLiteDatabase db = app.getCurrentWritableDb();
				if (db == null)
					return false;
				TroopInfo info = new TroopInfo();
				if (db.getRowCount(
						info.getTableName()) <= 0)
					app.execute(new TroopInfoRequestRunnable(
							this));
			} else {
				applyTroopFilter();
				troopListAdapter
						.getCursor()
						.requery();
				app.execute(new TroopInfoRequestRunnable(
						this));
				return true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Closes each list's cursor, logs any close error, and detaches the adapters. It also clears
	 * troopLoaded and the empty-group flag so the next load starts fresh.
	 */
	public final void clearAdapters() {
		troopLoaded = false;
		if (friendListView.getExpandableListAdapter() != null) {
			try {
				((FriendListAdapter) friendListView.getExpandableListAdapter())
						.getCursor().close();

			} catch (Exception e) {
				QLog.e(e.getMessage());
			}
			friendAdapter = null;
			friendListView.setAdapter(friendAdapter);
		}
		if (recentListView.getAdapter() != null) {
			ListAdapter listAdapter = recentListView.getAdapter();
			if (listAdapter instanceof HeaderViewListAdapter) {
				listAdapter = ((HeaderViewListAdapter) listAdapter)
						.getWrappedAdapter();
			}
			if (listAdapter != null) {
				try {
					listAdapter = recentListView.getAdapter();
					if (listAdapter instanceof HeaderViewListAdapter) {
						listAdapter = ((HeaderViewListAdapter) listAdapter)
								.getWrappedAdapter();
					}
					Cursor cur = ((CursorAdapter) listAdapter).getCursor();
					cur.close();
				} catch (Exception e) {
					QLog.e(e.getMessage());
				}
				recentListView.setAdapter(null);
			}

		}
		TroopListAdapter troopListAdapter = getTroopListAdapter();
		if (troopListAdapter != null) {
			try {
				troopListAdapter.getCursor().close();
			} catch (Exception e) {
				QLog.e(e.getMessage());
			}
			troopListView.setAdapter(null);
		}
		setGroupViewEmptyState(false);
	}

	/**
	 * Back sends the parent's task to the background instead of finishing. A notification is shown
	 * only when the move succeeds, and the event is always consumed.
	 */
	@Override
	public boolean onBackEvent() {
		Activity parent = getParent();
		if (parent != null) {
			boolean isMoveTaskToBack = parent.moveTaskToBack(false);
			if (isMoveTaskToBack) {
				app.showActivityNotification(parent);
			}
		}
		return true;
	}

	/**
	 * The menu is rebuilt for the focused tab on every prepare. On the troop tab, item 1 shows one
	 * title and icon when all troops are received (status 0) and another otherwise. On the recent
	 * tab, item 0 is disabled when the list has no adapter or no items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		QLog.d("don", "onPrepareOptionsMenu");
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		switch (tabWidget.focusIndex) {
		case 0:
			inflater.inflate(2131492871, menu);

			break;
		case 1:
			inflater.inflate(2131492878, menu);
			int receiveStatus = app.getAllTroopsReceiveStatus();
			MenuItem item = menu.getItem(1);
			if (receiveStatus == 0) {
				item.setTitle(2131361946);
				item.setIcon(2130838160);
			} else {
				item.setTitle(2131361947);
				item.setIcon(2130838165);
			}
			break;
		case 2:
			inflater.inflate(2131492869, menu);
			break;
		case 3:
			inflater.inflate(2131492876, menu);
			ListAdapter listAdapter = recentListView.getAdapter();
			if (listAdapter instanceof HeaderViewListAdapter) {
				listAdapter = ((HeaderViewListAdapter) listAdapter)
						.getWrappedAdapter();
			}
			if (listAdapter == null || recentListView.getCount() <= 0)
				menu.getItem(0).setEnabled(false);
			break;

		}
		return true;
	}

	/**
	 * Handles the menu actions: refresh friends, confirm exit, toggle receiving for all troops,
	 * open the account dialog, refresh troops, exit and open settings. Known items return false
	 * after acting, and unknown ones return false at once.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 2131558492:
			fetchFriendList();

			break;
		case 2131558731:
			new AlertDialog.Builder(this).setTitle(
					2131361881).setMessage(
					2131361882).setPositiveButton(
					2131362011, new ExitMenuConfirmListener(this)).setNegativeButton(
					2131362013, null)
					.create().show();
			break;
		case 2131559301: {
			if (!BaseApplication.isNetSupport())
				Toast.makeText(this, 2131361878, Toast.LENGTH_SHORT)
						.show();
			else {
				int receiveStatus = app.getAllTroopsReceiveStatus();
				QLog.v("groupFilter", "onMenuItemSelected receiveall: "
						+ receiveStatus);
				// Toggles the current state: a stored status of 0 switches every troop to not
				// receiving, and any other value switches them all back to receiving.
				if (receiveStatus == 0) {
					setAllTroopsReceive(true);
				} else {
					setAllTroopsReceive(false);
				}

			}
			break;
		}
		case 2131559294:
			accountDialog = new AccountManagerDialog(this, app);
			accountDialog.setOnKeyListener(new AccountDialogKeyListener(this));
			showAccountDialog();
			break;
		case 2131559300:
			fetchTroopList();
			break;

		case 2131558912: {
			boolean canExit = true;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String uin = "";
			if ((app.getCurrentAccount() != null)
					&& (app.getCurrentUin() != null)) {
				uin = app.getCurrentUin();
			}
			
			// The preference keys are suffixed with the uin; for uin "123" it reads
			// "notToastPushMsg123" and "login_auto123". With auto login on and no opt-out, the
			// push dialog replaces the immediate finish.
			if (!prefs.getBoolean("notToastPushMsg" + uin, false) && prefs.getBoolean("login_auto" + uin, false)) {
				showDialog(DIALOG_TOAST_PUSH_WHEN_EXIT);
				canExit = false;
			}
			if (canExit)
				finish();
			break;
		}
		case 2131559285:
			startActivity(new Intent(this, QQSettingActivity.class));
			break;
		default:
			return false;
		}
		return false;
	}

	/**
	 * Builds the account dialog and its key listener without showing it; showAccountDialog does
	 * nothing until one exists.
	 */
	public void initAccountDialog() {

		this.accountDialog = new AccountManagerDialog(this,
				this.app);
		this.accountDialog
				.setOnKeyListener(new AccountDialogKeyListener(this));
	}

	public void showAccountDialog() {
		if (accountDialog != null)
			accountDialog.show();
	}

	/**
	 * Reads the uin from the child cursor's "uin" column and the name from the row's text1 view,
	 * then opens a normal chat (type 0). MSG_CHECK_SWITCH_RECENT (1006) is posted 500 ms later.
	 */
	@Override
	public boolean onChildClick(ExpandableListView expandableListView,
			View paramView, int groupPosition, int childPosition, long id) {

		Cursor childCursor = friendAdapter
				.getChild(groupPosition, childPosition);
		TextView textView = (TextView) paramView
				.findViewById(android.R.id.text1);
		String uinname = textView.getText() != null ? textView.getText()
				.toString() : null;
		
		String uin = childCursor.getString(childCursor.getColumnIndex("uin"));
		openChat(uin, 0, uinname);
		this.isItemClicking = true;
		this.uiHandler.sendEmptyMessageDelayed(1006, 500L);
		return true;
	}

	public final void openChat(String uin, int uinType, String uinName) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("uin", uin);
		intent.putExtra("uin type", uinType);
		intent.putExtra("uin name", uinName);
		intent.putExtra("enterchatwin", true);
		startActivity(intent);
	}

	/**
	 * Recent rows resolve a RecentUser through the entity manager. The special uins 9999, 9996,
	 * 9998 and 10000 open their own screens, with 9996 marked read first, and any other uin opens
	 * a chat with the stored type. Rows of the other lists carry a QQServiceEntry.Tag whose uin
	 * opens a chat of type 1.
	 */
	@Override
	public void onItemClick(AdapterView parentView, View view, int position,
			long rowID) {
		QLog.d("don", "onItemClick");
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		String uinName;
		if (textView.getText() != null)
			uinName = textView.getText().toString();
		else
			uinName = null;

		if (parentView == recentListView) {
			Adapter listAdapter = parentView.getAdapter();
			CursorAdapter recentCursor;
			if (listAdapter instanceof CursorAdapter) {
				recentCursor = (CursorAdapter) listAdapter;
			} else
				recentCursor = (CursorAdapter) ((HeaderViewListAdapter) listAdapter)
						.getWrappedAdapter();
			// The recent adapter sits behind the ad header, so the click position is shifted by
			// the header count before the cursor is read. Column 0 of that row is the RecentUser
			// key.
			Cursor cursor = (Cursor) recentCursor.getItem(position - recentListView.getHeaderViewsCount());


			final EntityManager entityManager = app
					.getDefaultEntityManagerFactory().createEntityManager();
			RecentUser user = (RecentUser) entityManager.find(
					RecentUser.class,
					cursor.getLong(0));
			entityManager.close();
			if (user != null) {
				if (String.valueOf(9999L).equals(user.uin)) {
					startActivity(new Intent(this, HelloListActivity.class));
				} else if ("9996".equals(user.uin)) {
					app.getMessageFacade().markRead("9996", 0);
					Intent it = new Intent(this, VisitorsActivity.class);
					it.putExtra("votersOnly", true);
					it.putExtra("toUin",
							Long.valueOf(app.getCurrentUin()));
					startActivity(it);
				} else if (String.valueOf(9998L).equals(
						user.uin)) {
					Intent i = new Intent(this, SystemMsgActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else if (String.valueOf(10000L)
						.equals(user.uin)) {
					Intent i = new Intent(this, QQBroadcastActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					openChat(String.valueOf(user.uin), user.type, uinName);
				}
			}
		} else {
			// Rows outside the recent list must carry a QQServiceEntry.Tag, or the cast fails.
			String uin = ((QQServiceEntry.Tag) view.getTag()).uin;
			openChat(uin, 1, uinName);
		}
		this.isItemClicking = true;
		uiHandler.sendEmptyMessageDelayed(1006, 500L);
	}

	/**
	 * Builds the long-press title from the recent row. Special uins get fixed strings, friends
	 * their stored name and troops their troop name, each falling back to the uin. The row's
	 * position is saved for deleteRecentItem. A type of 0 with a numeric uin above 10000 selects
	 * the friend menu; for example, uin "9999" selects the other menu.
	 */
	@Override
	public boolean onItemLongClick(AdapterView adapter, View longClickedView,
			final int pos, long id) {
		String dialogMsg = null;
		EntityManager entityManager = app.getDefaultEntityManagerFactory().createEntityManager();

		Adapter listAdapter = adapter.getAdapter();
		CursorAdapter listAdapter1;
		
		if (listAdapter instanceof CursorAdapter) {
			listAdapter1 = (CursorAdapter) listAdapter;
		} else
			listAdapter1 = (CursorAdapter) ((HeaderViewListAdapter) listAdapter)
					.getWrappedAdapter();

		Cursor c = (Cursor) listAdapter1.getItem(pos - recentListView.getHeaderViewsCount());
		final RecentUser user = (RecentUser) entityManager
				.find(RecentUser.class, c
						.getLong(0));

		switch (user.type) {
		case 0:
		case 1001:
			if (String
					.valueOf(
							9998L)
					.equals(user.uin)
					|| "9996".equals(user.uin)) {
				dialogMsg = getResources().getString(
						2131362809);
			} else if (String.valueOf(10000L)
					.equals(user.uin)) {
				dialogMsg = getResources().getString(
						2131362807);
			} else if (String.valueOf(9999L).equals(
					user.uin)) {
				dialogMsg = getString(2131362178);
			} else {
				Friends friend = (Friends) entityManager.findByKey(
						Friends.class, String.valueOf(user.uin));
				dialogMsg = friend == null ? String
						.valueOf(user.uin) : friend.name; 
			}
			break;
		case 1:
			TroopInfo t = (TroopInfo) entityManager.findByKey(
					TroopInfo.class, String.valueOf(user.uin));
			dialogMsg = t == null ? String
					.valueOf(user.uin) : t.troopname;
			break;
		}

		this.dialogTitle = dialogMsg;
		this.selectedIndex = pos - recentListView.getHeaderViewsCount();
		final String uin = user.uin;
		// Long.valueOf throws on a non-numeric uin, but only for type 0 rows, because the && stops
		// evaluation earlier for other types.
		boolean isFriend = (user.type == 0)
				&& (Long.valueOf(user.uin).longValue() > 10000L);

		createLongPressDialog(uin, isFriend).show();
		return true;
	}

	/**
	 * Deletes the long-pressed recent row. It reads the row at selectedIndex, whose header offset
	 * onItemLongClick already removed, and removes that RecentUser by its column 0 key. It then
	 * requeries the list and refreshes the badge.
	 */
	public void deleteRecentItem() {
		ListAdapter listAdapter = recentListView.getAdapter();
		CursorAdapter hadlistAdapter;
		if (listAdapter instanceof HeaderViewListAdapter) {
			hadlistAdapter = (CursorAdapter) ((HeaderViewListAdapter) listAdapter)
					.getWrappedAdapter();
		} else
			hadlistAdapter = (CursorAdapter) listAdapter;
		Cursor cursor = (Cursor) hadlistAdapter.getItem(selectedIndex);
		app.getMessageFacade().removeRecentUser(
				cursor.getLong(0));

		refreshRecentList();
		refreshNewMessageBadge();
	}

	/**
	 * Marks all messages read, then requeries the recent list and refreshes the badge so both
	 * match the facade.
	 */
	private void clearAllUnread() {
		app.getMessageFacade().markAllRead();
		refreshRecentList();
		refreshNewMessageBadge();
	}

	private void clearFriendAdapter() {
		friendAdapter = null;
		friendListView.setAdapter(friendAdapter);
	}

	/**
	 * Queries friend groups ordered by seqid. When rows exist, the adapter is bound on the UI
	 * thread and friend details are loaded on the app executor; an empty or null cursor returns
	 * false.
	 */
	public boolean loadGroupList() {
		Cursor groupCursor = getContentResolver().query(
				FriendList.GROUP_LIST_CONTENT_URI, null, null, null,
				"seqid");
		if (groupCursor != null && groupCursor.getCount() > 0) {
			runOnUiThread(new GroupListBindRunnable(this, groupCursor));
			app.execute(new FriendDetailLoadRunnable(this));
			return true;
		}
		return false;
	}

	
	/**
	 * Runs the refresh task immediately and then every 180000 ms, which is 3 minutes. Each call
	 * adds another task to the same timer, and after onDestroy sets the timer to null a call does
	 * nothing.
	 */
	public void scheduleTimer() {
		if (refreshTimer != null) {
			RefreshTimerTask task = new RefreshTimerTask(this);
			refreshTimer.schedule(task, 0L, 180000L);
		}
	}

	private static void doAfterGetFriendGroupList() {
	}

	private void requestTroopInfo() {
		app.execute(new TroopInfoRequestRunnable(this));
	}

	/**
	 * Collects every "troopuin", then sets each status to 0 to receive or 1 to stop. The cursor is
	 * always closed by the finally block, and a read error returns before anything is changed. The
	 * local store is updated first and its response array is passed on to the batch server call.
	 */
	private void setAllTroopsReceive(boolean recive) {
		Cursor cursor = getContentResolver().query(FriendList.TROOP_LIST_URI,
				null, null, null, null);
		if (cursor == null || cursor.getCount() <= 0) {
			return;
		}
		String uins[] = new String[cursor.getCount()];

		try {
			cursor.moveToFirst();
			int i = 0;
			for (; !cursor.isAfterLast();) {
				uins[i] = cursor.getString(cursor
						.getColumnIndex("troopuin"));
				i++;
				cursor.moveToNext();
			}
		} catch (Exception e) {
			return;
		} finally {
			cursor.close();
		}

		int status[] = new int[uins.length];
		for (int i = 0; i < status.length; i++) {
			status[i] = recive ? 0 : 1;
		}

		int response[] = this.app.setAllTroopsReceiveStatus(uins, status,
				app.getCurrentUin());

		uiHandler.sendEmptyMessage(MSG_UPDATE_TROOP);
		this.app.messageHandler.batchSetGroupFilter(uins, status, response);
	}

	/**
	 * Applies the receive option saved at login, keyed "login_receive" plus the uin and defaulting
	 * to true. When the option is off, every troop is set to 1. When it is on, a non-zero stored
	 * status makes the app fetch the filters from the server; otherwise every troop is set to 0.
	 * An empty troop list changes nothing.
	 */
	public final void applyTroopFilter() {
		Cursor cursor = getContentResolver().query(FriendList.TROOP_LIST_URI,
				null, null, null, null);
		if (cursor == null || cursor.getCount() <= 0) {
			return;
		}
		String[] uins = new String[cursor.getCount()];
		try {
			cursor.moveToFirst();
			int i = 0;
			for (; !cursor.isAfterLast();) {
				uins[i] = cursor.getString(cursor
						.getColumnIndex("troopuin"));
				i++;
				cursor.moveToNext();
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}

		String uin = app.getCurrentUin();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean loginOption = sp.getBoolean("login_receive" + uin, true);
		QLog.v("groupfilter", "setOrGetAfterLogin loginOption: " + loginOption);
		if (!loginOption) {

			int status[] = new int[uins.length];
			for (int i = 0; i < status.length; i++) {
				status[i] = 1;
			}

			int response[] = this.app.setAllTroopsReceiveStatus(uins, status,
					app.getCurrentUin());

			uiHandler.sendEmptyMessage(MSG_UPDATE_TROOP);
			this.app.messageHandler.batchSetGroupFilter(uins, status, response);
		} else {
			int status = app.getAllTroopsReceiveStatus();
			QLog.v("groupfilter", "setOrGetAfterLogin status: " + status);
			if (status != 0 || !loginOption) {
				this.app.messageHandler.batchGetGroupFilter(uins);
			} else {
				int status2[] = new int[uins.length];
				for (int i = 0; i < status2.length; i++) {
					status2[i] = 0;
				}

				int response[] = this.app.setAllTroopsReceiveStatus(uins,
						status2, app.getCurrentUin());

				uiHandler.sendEmptyMessage(MSG_UPDATE_TROOP);
				this.app.messageHandler.batchSetGroupFilter(uins, status2, response);
			}
		}
	}

	/**
	 * Same confirm-exit dialog that the exit menu item builds inline.
	 */
	private AlertDialog createExitDialog() {
		return new AlertDialog.Builder(this)
				.setTitle(2131361881)
				.setMessage(2131361882)
				.setPositiveButton(2131362011,
						new ExitMenuConfirmListener(this))
				.setNegativeButton(2131362013, null)
				.create();
	}

	/**
	 * Android caches the dialog created for an id, so confirmTitle and confirmMessage are read
	 * only the first time dialog 2 or 3 is built. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {

		case DIALOG_YES_NO_LONG_MESSAGE:
		case DIALOG_YES_EXIT_LONG_MESSAGE:
			builder = new AlertDialog.Builder(this).setTitle(confirmTitle)
					.setMessage(confirmMessage);
			if (id == DIALOG_YES_EXIT_LONG_MESSAGE) {
				builder.setPositiveButton(2131362033,
						new ExitDialogPositiveListener(this));

				builder.setNegativeButton(2131362035,
						new ExitDialogNegativeListener(this));
			} else {
				builder.setPositiveButton(2131362033,
						new ConfirmDialogPositiveListener(this));

				builder.setNegativeButton(2131362034,
						new ConfirmDialogNegativeListener(this));
			}

			dialog = builder.create();
			break;

		// Builds the push-message prompt in code. The checkbox starts checked and both button
		// listeners receive it, so they can read the user's choice.
		case DIALOG_TOAST_PUSH_WHEN_EXIT:
			final CheckBox checkBox;
			LinearLayout layout = new LinearLayout(this);
			layout.setPadding(30, 0, 0, 0);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView tv = new TextView(this);
			tv
					.setTextColor(-1);
			tv.setTextSize(16);
			tv.setText(2131362186);
			layout.addView(tv);
			checkBox = new CheckBox(this);
			checkBox.setTextColor(-1);
			checkBox.setText(2131362187);
			checkBox.setChecked(true);
			layout.addView(checkBox);
			dialog = new AlertDialog.Builder(this).setTitle(
					2131362188).setView(
					layout).setPositiveButton(
					2131362189,
					new PushToastPositiveListener(this, checkBox)).setNegativeButton(
					2131362190,
					new PushToastNegativeListener(this, checkBox)).create();
			break;

		}

		return dialog;
	}

	/**
	 * Preselects the first choice when profileStatus is 11 and the second otherwise.
	 */
	public final AlertDialog createSortDialog() {
		this.lastClickTime = 0L;

		if ((this.app.getCurrentAccount() != null)
				&& (this.app.getCurrentUin() != null))
			app.getCurrentUin();
		int i = app.profileStatus == 11L ? 0
				: 1;
		return new AlertDialog.Builder(this)
				.setTitle(2131361931)
				.setSingleChoiceItems(
						new CharSequence[] {
								getString(2131361932),
								getString(2131361934) },
								i, new SortChoiceListener(this))
				.setPositiveButton(2131362011,
						new SortConfirmListener(this))
				.setNegativeButton(2131362013,
						new SortCancelListener(this)).create();
	}

	/**
	 * isFriend selects one of two item arrays. The listener gets the uin, because the dialog title
	 * alone does not identify the row.
	 */
	private AlertDialog createLongPressDialog(String uin, boolean isFriend) {
		return new AlertDialog.Builder(this)
				.setTitle(this.dialogTitle)
				.setItems(isFriend ? 2131165188
						: 2131165187,
						new RecentLongClickMenuListener(this, uin)).create();
	}

	/**
	 * The int named uinName selects the item array when it is 0 and is also passed to
	 * TroopItemMenuListener.
	 */
	public final AlertDialog createItemDialog(String simpleName, String uin,
			int uinName) {
		return new AlertDialog.Builder(this)
				.setTitle(simpleName)
				.setItems(uinName == 0 ? 2131165186
						: 2131165185,
						new TroopItemMenuListener(this, uin, uinName))
				.create();
	}

	public final boolean isTabSwitching() {
		return this.isTabSwitching;
	}


	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}



	public final Handler getHandler() {
		return this.uiHandler;
	}

	/**
	 * Creates an empty ".nomedia" file under SDCARD_PATH if none exists, which tells the media
	 * scanner to skip that folder. A failure to create it is ignored.
	 */
	public static void initNomediaFile() {
		File nomediafile = new File(AppConstants.SDCARD_PATH + ".nomedia");
		if (!nomediafile.exists())
			try {
				nomediafile.createNewFile();
			} catch (IOException localIOException) {
			}
	}


	/**
	 * Observer callback from the message facade. Pending MSG_UPDATE_ITEM messages are removed
	 * before a new one is posted 200 ms later, so a burst of records or recent users triggers one
	 * list update.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if ((data instanceof MessageRecord) || (data instanceof RecentUser)) {
			this.uiHandler.removeMessages(MSG_UPDATE_ITEM);
			uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_ITEM, 200L);
		}
	}

	private int contentHeight;

	/**
	 * Slides the content up by the workspace's top offset and shows a title-less dialog holding
	 * the search layout at the top of the window. It requires initSearchData to have run, since
	 * searchResults and searchAdapter are used here, and it needs a parent activity.
	 */
	public final void showSearchPopup() {
		this.searchViewState = -1;
		
		ViewGroup parentView = (ViewGroup)this.getParent().getWindow()
				.getDecorView();

		final View view = parentView.getChildAt(0);
		this.contentHeight = view.getMeasuredHeight();

		final Dialog dialog = new Dialog(this);
		dialog.setCanceledOnTouchOutside(true);

		final int previousViewHeight = workspace.getTop();
		TranslateAnimation aminOut = new TranslateAnimation(0, 0, 0,
				-previousViewHeight);
		aminOut.setDuration(ANIM_DURATION);
		aminOut.setFillAfter(true);
		// setFillAfter keeps the content shifted after the out animation ends, until animIn moves
		// it back.
		view.startAnimation(aminOut);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(2130903088);
		// Hides the view that carries SearchHeaderClickListener in the list header, because the
		// popup is already open.
		dialog.findViewById(2131558649).setVisibility(View.GONE);

		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        
        wlp.x = 0;
        wlp.y = 0;
        wlp.width = ViewGroup.LayoutParams.FILL_PARENT;
        wlp.windowAnimations = android.R.style.Animation;
        wlp.gravity = Gravity.TOP|Gravity.LEFT;
       
        // A ColorDrawable with its default colour 0 is fully transparent, so only the search
        // layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		
		TranslateAnimation animIn = new TranslateAnimation(0, 0,
				-previousViewHeight, 0);
		animIn.setDuration(ANIM_DURATION);

		// One listener handles both animations and holds the dialog, so it can react to the end of
		// either.
		Animation.AnimationListener listener = new SearchAnimationListener(this, aminOut, dialog, animIn);
		aminOut.setAnimationListener(listener);
		animIn.setAnimationListener(listener);

		dialog.setOnDismissListener(new SearchDismissListener(this, view, animIn));

		searchPanel = dialog.findViewById(2131558628);

		searchEditText = (EditText) dialog.findViewById(
				2131558473);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));

		searchEditText.setSelection(0);
		searchEditText.requestFocus();

		searchClearIcon = (ImageView) dialog.findViewById(
				2131558474);

		Button cancelButton = (Button) dialog.findViewById(
				2131558475);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new SearchCancelClickListener(this, dialog));

		searchListView = (FocusableListView) dialog.findViewById(
				2131558650);

		searchListView.setVisibility(View.GONE);

		// Clears earlier results so the popup opens with an empty, hidden result list.
		searchResults.clear();

		searchListView.setAdapter(searchAdapter);

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchListView.setOnTouchListener(new SearchListTouchListener(this, imm));
		
		searchListView.setOnItemClickListener(new SearchResultClickListener(this, animIn, dialog));
		
	}


	/**
	 * Must run before the search popup opens; the adapter holds the same results list that
	 * filterSearchResults fills.
	 */
	public void initSearchData() {
		allFriends = new ArrayList();
		searchResults = new ArrayList();
		searchAdapter = new FriendSearchAdapter(this, this,
				searchResults);
		app.execute(new FriendDetailLoadRunnable(this));
	}

	private void requestFriendDetails() {
		app.execute(new FriendDetailLoadRunnable(this));
	}

	@SuppressWarnings("unchecked")
	public List getFriendDetails(String currentUin) {
		EntityManager em = app.getEntityManagerFactory(currentUin)
				.createEntityManager();
		List allFriends = em.query(Friends.class,
				"groupid>=?", new String[] { "0" }, "status,name");
		em.close();

		if (allFriends == null)
			return null;
		List managedFriends = new ArrayList();
		ChnToSpell.initChnToSpellDB(this);

		for (int i = 0; i < allFriends.size(); i++) {
			if (!currentUin.equalsIgnoreCase(app.getCurrentUin())) {
				return null;
			}
			Friends f = (Friends) allFriends.get(i);
			FriendDetail friendDetail = new FriendDetail();
			friendDetail.setName(f.name == null ? f.uin : f.name);
			friendDetail.setUin(f.uin);
			// Spelling codes with mode 2 and mode 1 are stored as the first-letter and full forms,
			// which filterSearchResults matches against a lowercased keyword.
			friendDetail.setPyFirst(ChnToSpell.MakeSpellCode(friendDetail
					.getName(), 2));
			friendDetail.setPyAll(ChnToSpell.MakeSpellCode(friendDetail
					.getName(), 1));
			friendDetail.setStatus(f.status);
			if (f.status == 10) {
				managedFriends.add(0, friendDetail);
			} else {
				managedFriends.add(friendDetail);

			}
			if(f.alias != null){
				friendDetail.setAlias(f.alias);
			}

		}

		return managedFriends;
	}

	/**
	 * A friend matches on name, full or first-letter spelling (compared with the keyword in
	 * lowercase), alias, or uin. The uin only counts when the alias equals "". An empty or
	 * all-space keyword hides the result list. A height of -1 is MATCH_PARENT.
	 */
	public void filterSearchResults(String fKeyword) {

		searchResults.clear();

		searchPanel.getLayoutParams().height = -1;

		if ((fKeyword.equals("")) || (fKeyword.trim().length() == 0)) {
			searchAdapter.notifyDataSetChanged();
			searchListView.setVisibility(View.GONE);
			return;
		}
		searchListView.setVisibility(View.VISIBLE);
		if (allFriends != null) {
			for (int i = 0; i < allFriends.size(); i++) {
				FriendDetail friendDetail = (FriendDetail) allFriends.get(i);
				if ((friendDetail != null
						&& friendDetail.getName().indexOf(fKeyword) >= 0)
						|| (friendDetail.getUin().indexOf(fKeyword) >= 0 && "".equals(friendDetail.getAlias()))
						|| (friendDetail.getPyAll().indexOf(fKeyword
								.toLowerCase()) >= 0)
						|| (friendDetail.getPyFirst().indexOf(fKeyword
								.toLowerCase()) >= 0)|| (friendDetail.getAlias().indexOf(fKeyword) >= 0)) {
					searchResults.add(friendDetail);
				}
			}
			searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same steps as the ad part of bindViews. Each call inflates a new layout and adds another
	 * header to recentListView.
	 */
	private void initAdView() {
		View adLayout = getLayoutInflater().inflate(
				2130903204, null);
		adContainer = (FrameLayout) adLayout
				.findViewById(2131558982);
		adView = (JPADView) adLayout
				.findViewById(2131558983);
		adContainer.setPadding(0, (int) (-50 * displayDensity), 0, 0);
		recentListView.addHeaderView(adContainer);
		adView.setAuid("250861");
		adView.setAdListener(new ContactAdListener(
				this));
	}

	// the upper 24 bits hold one flag per hour of the day
	private static boolean isDisplay(int hourMask) {
		Date date = new Date();
		String bits = Integer.toBinaryString(hourMask >>> 8);
		if (bits.length() < 24) {
			int padding = 24 - bits.length();
			for (int i = 0; i < padding; i++) {
				bits = "0" + bits;
			}
		}
		return !"0".equals(bits.substring(date.getHours(), date.getHours() + 1));
	}

	private boolean isPortrait() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * Unwraps the header wrapper that the ad header adds, returning the cursor adapter or null.
	 */
	private ListAdapter getRecentListAdapter() {
		ListAdapter listAdapter = recentListView.getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			listAdapter = ((HeaderViewListAdapter) listAdapter)
					.getWrappedAdapter();
		}
		return listAdapter;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * The title carries an address format hint, and the confirm listener receives the edit field
	 * to read the entered value.
	 */
	private void showDebugServerDialog() {
		EditText editor = new EditText(this);
		editor.setPadding(0, 4, 0, 4);
		new AlertDialog.Builder(this)
				.setTitle(getString(2131362917)
						+ "xx.xx.xx.xx:xx").setView(editor).setPositiveButton(
						getString(2131361866),
						new DebugServerConfirmListener(this, editor)).setNegativeButton(
						getString(2131362918),
						new DebugServerCancelListener(this)).show();
	}

	/**
	 * Volume down on the recent tab opens the debug server dialog only when both debug flags are
	 * set. The search key opens the search popup on the friend tab. The key is always passed to
	 * super as well, so its default action still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (tabWidget.focusIndex == 3) {
				if (AppSetting.isDebugVersion
						&& AppSetting.isDebugTransFileServer) {
					showDebugServerDialog();
				}
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			if (tabWidget.focusIndex == 2) {
				showSearchPopup();
			} else if (tabWidget.focusIndex == 3) {
				if (AppSetting.isDebugVersion
						&& AppSetting.isDebugTransFileServer) {
					showDebugServerDialog();
				}
			}
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Attached to the header avatar in onAccountReady.
	 */
	View.OnClickListener avatarClickListener = new HeaderAvatarClickListener(this);

	private View.OnClickListener searchTextClickListener = new SearchTextClickListener(this);

	private View.OnClickListener headerClickListener = new HeaderClickListener(this);

	/**
	 * Assigned in onCreate after bindViews; used to scale the ad container's negative padding.
	 */
	private float displayDensity;

	/**
	 * Text for dialogs 2 and 3; it must be set before those dialogs are first shown, because
	 * onCreateDialog caches them.
	 */
	String confirmTitle = "";

	String confirmMessage = "";

	ArrayList tempList = new ArrayList();
	
	String lastSearchKey = "";

}
