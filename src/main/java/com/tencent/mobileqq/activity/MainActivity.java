/*
 * Runs the main four-tab screen and keeps its badge views in step with unread counts and stored
 * flags. initTabs builds the conversation, contacts, leba and setting frames and fills tabViews
 * with their dot, number and new views; every update method indexes that map, so initTabs must run
 * before any of them. Observers and listeners are registered on the app in onCreate and
 * onAccountChanged and removed in onDestroy; they and onResume drive the updateLeba*, updateTab*
 * and updateMsgTabNum methods, which write each view's state and also a default preference keyed
 * by tag plus account. Static click counters are loaded per account at creation and on account
 * change, and saved when the account changes and on destroy. Incoming intents open a chat or
 * profile card, pick a tab, send a secret image or trigger gesture-lock and public-account follow
 * tasks.
 */
package com.tencent.mobileqq.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.biz.pubaccount.PublicAccountServlet;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.activity.photo.ImageInfo;
import com.tencent.mobileqq.app.ConfigObserver;
import com.tencent.mobileqq.app.Frame;
import com.tencent.mobileqq.app.FrameActivity;
import com.tencent.mobileqq.app.FriendListHandler;
import com.tencent.mobileqq.app.MessageObserver;
import com.tencent.mobileqq.app.MsgTabUnreadListener;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.mobileqq.app.QQMessageFacade;
import com.tencent.mobileqq.chat.SecretFileContents;
import com.tencent.mobileqq.config.ResourcePluginListener;
import com.tencent.mobileqq.data.AccountDetail;
import com.tencent.mobileqq.data.MessageRecord;
import com.tencent.mobileqq.data.ResourcePluginInfo;
import com.tencent.mobileqq.filemanager.app.FMObserver;
import com.tencent.mobileqq.gesturelock.GesturePWDUtils;
import com.tencent.mobileqq.managers.LoadingStateManager;
import com.tencent.mobileqq.managers.TroopAssistantManager;
import com.tencent.mobileqq.model.QZoneManager;
import com.tencent.mobileqq.mp.mobileqq_mp;
import com.tencent.mobileqq.mtt.MttBrowerWrapper;
import com.tencent.mobileqq.observer.GameCenterObserver;
import com.tencent.mobileqq.observer.QZoneObserver;
import com.tencent.mobileqq.observer.SdCardChangeListener;
import com.tencent.mobileqq.persistence.EntityManager;
import com.tencent.mobileqq.phonecontact.ContactBindObserver;
import com.tencent.mobileqq.servlet.GameCenterManagerImp;
import com.tencent.mobileqq.servlet.QZoneManagerImp;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.statistics.StatisticAssist;
import com.tencent.mobileqq.statistics.StatisticCollector;
import com.tencent.mobileqq.statistics.StatisticTroopAssist;
import com.tencent.mobileqq.util.SkinUtils;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.GuideDialog;
import com.tencent.mobileqq.widget.QQTabWidget;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.theme.SkinEngine;
import com.tencent.widget.MenuSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import mqq.app.Constants;
import mqq.app.NewIntent;

import unnamed.DetailInfoObserver;
import unnamed.ExitDialogCancelClickListener;
import unnamed.ExitDialogDismissListener;
import unnamed.ExitDialogOkClickListener;
import unnamed.FollowObserver;
import unnamed.GestureUnlockFailedCancelListener;
import unnamed.GestureUnlockFailedConfirmListener;
import unnamed.LebaGuideLayoutListener;
import unnamed.LebaGuideListener;
import unnamed.MainConfigObserver;
import unnamed.MainContactBindObserver;
import unnamed.MainFMObserver;
import unnamed.MainGameCenterObserver;
import unnamed.MainHandler;
import unnamed.MainMessageObserver;
import unnamed.MainMsgTabUnreadListener;
import unnamed.MainPluginListener;
import unnamed.MainQZoneObserver;
import unnamed.MainResourcePluginListener;
import unnamed.MainTabWidgetTouchMoveListener;
import unnamed.MainUiHandler;
import unnamed.MenuSheetClickListener;
import unnamed.MenuSheetDismissListener;
import unnamed.NewIntentPublicAccountRunnable;
import unnamed.NewIntentQQLifeAccountRunnable;
import unnamed.PendingTaskRunnable;
import unnamed.PublicAccountRunnable;
import unnamed.PushToastDialogNegativeListener;
import unnamed.PushToastDialogPositiveListener;
import unnamed.QQLifeAccountRunnable;
import unnamed.QQLifeFollowObserver;
import unnamed.ResourcePluginCheckRunnable;
import unnamed.SendSecretImageTask;

/**
 * Hosts the tab frames through FrameActivity; the inner handlers, observers and listeners are
 * separate classes that receive this activity in their constructors and call back into its public
 * and package-level methods.
 */
public class MainActivity extends FrameActivity
{
  static final String BTN_ADD_CONTACT = "add_contact";
  static final String BTN_PLUGIN_MGR = "plugin_manage";
  static final String BTN_SEARCH = "search";
  /**
   * Tab indices follow the order addFrame is called in initTabs: conversation 0, contacts 1, leba
   * 2, setting 3. onPostCreate falls back to index 0, and onNewIntent passes a tab_index extra in
   * this range straight to setCurrentTab.
   */
  public static final int ContactTab = 1;
  public static final int ConversationTab = 0;
  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86 400 000.
   */
  private static final long DAY_MILLS_SEC = 86400000L;
  /**
   * Dialog id that onCreateDialog builds the push-toast dialog for and onMenuItemSelected passes
   * to showDialog.
   */
  private static final int DIALOG_TOAST_PUSH_WHEN_EXIT = 0;
  public static final int LebaTab = 2;
  /**
   * Five minutes in milliseconds: 5 × 60 × 1000 = 300 000.
   */
  public static final int MAX_GET_ONLINE_FRIENDS_DURATION = 300000;
  /**
   * Key read from the per-account preferences in onCreate and onNewIntent; while it is false or
   * missing, the delayed public-account and QQ-life runnables are posted.
   */
  private static final String QQI_PUBLIC_ACCOUNT = "qqi_public_account";
  private static final String QQI_PUBLIC_ACCOUNT_FIRST_LOGIN = "qqi_public_account_first_login";
  /**
   * Holds the same string as QQI_PUBLIC_ACCOUNT, so a single stored flag gates both kinds of
   * delayed account task.
   */
  private static final String QQLIFE_ACCOUNT = "qqi_public_account";
  private static final String QQLIFE_ACCOUNT_FIRST_LOGIN = "qqi_public_account_first_login";
  private static final String REPORT_CMD_EXIT_MENU = "Menu_Quit";
  public static final int SettingTab = 3;
  /**
   * Intent extra read in onNewIntent; its value is a tab index and is ignored when outside 0 to
   * the tab count minus one.
   */
  public static final String TAB_INDEX = "tab_index";
  /**
   * The tab tags below are the keys of tabViews and the prefixes of the default-preference keys
   * (tag + account) that the update methods write.
   */
  static final String TAB_TAG_CONTACT = "contact";
  static final String TAB_TAG_CONVERSATOIN = "conversation";
  private static final String TAB_TAG_CREATE_TROOP = "troop_seed";
  static final String TAB_TAG_DISCUSSION = "discussion";
  static final String TAB_TAG_FRIEND = "friend";
  static final String TAB_TAG_LEBA = "leba";
  static final String TAB_TAG_LEBA_MSGNUM = "leba_msgnum";
  static final String TAB_TAG_LEBA_NEW = "leba_new";
  private static final String TAB_TAG_MSG_NUM = "msgtab_num";
  static final String TAB_TAG_SETTING = "setting";
  static final String TAB_TAG_TROOP = "troop";
  /**
   * Static counters shared by every instance of this activity; onTabChanged increments them,
   * saveClickCounts and loadClickCounts move them to and from the "mobileQQ" preferences per
   * account, and resetClickCounts zeroes them.
   */
  public static int sConversationClickCount = 0;
  public static int sContactClickCount = 0;
  public static int sLebaClickCount = 0;
  /**
   * Has no initializer, so it starts at the Java default of 0 like its neighbours.
   */
  public static int sSettingClickCount;
  /**
   * Log tag for the public-account follow and detail flow and for the unread check in onResume.
   */
  public static String TAG = "fightReport";
  /**
   * Cached account detail entity; saveAccountDetail updates it in place when it has an id other
   * than -1 and otherwise replaces and persists it.
   */
  public AccountDetail accountDetail;
  /**
   * Account whose click counts are currently held in the static counters; onAccountChanged saves
   * them under this value before loading the new account's counts.
   */
  private String accountUin;
  /**
   * The exit confirmation dialog while one exists; showExitDialog sets it and dismissExitDialog
   * clears it back to null.
   */
  public Dialog confirmDialog;
  /**
   * Counts detail-info retries; retryGetInfo stops sending once it reaches 5.
   */
  int detailRetryCount;
  private mobileqq_mp.GetPublicAccountDetailInfoResponse detailInfoResponse;
  /**
   * Counts follow retries; retryFollow stops sending once it reaches 5.
   */
  int followRetryCount;
  /**
   * Created on first use in showLebaGuide and then reused, so its content view and guide listener
   * are set only once.
   */
  public GuideDialog guideDialog;
  final int initialTab = 0;
  /**
   * Cleared in onPause and onUserLeaveHint; onResume sets it back only when the app is logged in.
   */
  public boolean isForeground = true;
  public long lastActiveTime = 0L;
  /**
   * The menu sheet shown by showMenuSheet; dismissMenuSheet dismisses it and sets it to null.
   */
  private Dialog menuDialog;
  private ConfigObserver configObserver = new MainConfigObserver(this);
  public QQCustomDialog customDialog = null;
  /**
   * Runs pendingTask 1000 ms after onCreate; onDestroy removes that callback so it cannot run
   * after the activity is gone.
   */
  public Handler handler = new MainHandler(this);
  private ContactBindObserver contactBindObserver = new MainContactBindObserver(this);
  private FMObserver fmObserver = new MainFMObserver(this);
  private GameCenterObserver gameCenterObserver = new MainGameCenterObserver(this);
  private MessageObserver messageObserver = new MainMessageObserver(this);
  private MsgTabUnreadListener msgTabUnreadListener = new MainMsgTabUnreadListener(this);
  /**
   * Incremented in onResume each time the app reports a login; used only in log lines here.
   */
  public int pauseCount = 0;
  private Runnable pendingTask = new PendingTaskRunnable(this);
  private ResourcePluginListener pluginListener = new MainPluginListener(this);
  private ResourcePluginListener resourcePluginListener = new MainResourcePluginListener(this);
  private QZoneObserver qzoneObserver = new MainQZoneObserver(this);
  /**
   * Receiver for media mount and removal broadcasts, registered in onCreate with uiHandler and
   * unregistered in onDestroy when set.
   */
  private SdCardChangeListener sdCardListener;
  final int stateEleven = 11;
  final int stateOne = 1;
  final int stateTen = 10;
  final int stateThree = 3;
  final int stateTwelve = 12;
  /**
   * Filled by initTabs with seven entries: a dot view for each of the four tabs, the leba number
   * and new views, and the conversation number view. Update methods call get(tag) and then a view
   * method directly, so a tag outside these keys, or any call before initTabs, fails with a
   * NullPointerException.
   */
  private HashMap<String, View> tabViews;
  private QQTabWidget.onTabWidgetTouchMoveListener tabWidgetTouch = new MainTabWidgetTouchMoveListener(this);
  /**
   * Receives the delayed plugin check, the public-account runnables and media-state messages from
   * sdCardListener.
   */
  public Handler uiHandler = new MainUiHandler(this);
  
  public MainActivity() {}
  
  /**
   * Reports the heap memory class both as the value and inside param_FailCode as 89000 plus that
   * class; a class of 64 gives the code string "89064".
   */
  private void reportMemCacheSize(StatisticCollector paramStatisticCollector)
  {
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    int i = (int)BaseApplicationImpl.sMemoryClass;
    localHashMap.put("param_FailCode", Integer.toString(i + 89000));
    paramStatisticCollector.collectPerformance(this.app.getCurrentAccountUin(), "report_mem_cache_size", false, i, 0L, localHashMap, "");
  }
  
  /**
   * Uses fail code 89050 when SkinEngine.IS_PROBLEM_MIUI is set and 89051 otherwise; the reported
   * success flag is true only when themes are supported and that flag is clear.
   */
  private void reportSkinEngine(StatisticCollector paramStatisticCollector)
  {
    HashMap<String, String> localHashMap = new HashMap<String, String>();
    int i = SkinEngine.IS_PROBLEM_MIUI ? 89050 : 89051;
    localHashMap.put("param_FailCode", Integer.toString(i));
    boolean bool = (BaseApplicationImpl.IS_SUPPORT_THEME) && (!SkinEngine.IS_PROBLEM_MIUI);
    paramStatisticCollector.collectPerformance(this.app.getCurrentAccountUin(), "report_skin_engine_enable", bool, 0L, 0L, localHashMap, "");
  }
  
  /**
   * Zeroes every in-memory counter and the per-account values kept by other classes. The per-tab
   * click keys in preferences are not rewritten here; they take the zeros at the next
   * saveClickCounts.
   */
  public void resetClickCounts()
  {
    sConversationClickCount = 0;
    sContactClickCount = 0;
    sLebaClickCount = 0;
    sSettingClickCount = 0;
    Contacts.sFriendTabCount = 0;
    Contacts.sTroopTabCount = 0;
    Contacts.sDiscussionTabCount = 0;
    Contacts.sSearchClickCount = 0;
    Contacts.sAddContactClickCount = 0;
    Leba.sPluginMgrClickCount = 0;
    AssistantSettingActivity.sClearPicBufferCount = 0;
    ChatOptionActivity.resetShareDiscussionUrlStatistics();
    MttBrowerWrapper.sDiscussionUrlClickCount = 0;
    // commit writes synchronously, so the zero is on disk before the next statistics reset runs.
    getSharedPreferences("mobileQQ", 0).edit().putInt("online_friend_enter_count_" + this.app.getCurrentAccountUin(), 0).commit();
    StatisticTroopAssist.reset(getActivity(), this.app.getCurrentAccountUin());
    StatisticAssist.reset(this.app, getActivity(), this.app.getCurrentAccountUin());
    Conversation.setRefleshRecentListCount(getActivity(), this.app.getCurrentAccountUin(), 0);
    QQSetting.setLogoutExitClickCount(getActivity(), this.app.getCurrentAccountUin(), 0);
    setMenuExitClickCount(getActivity(), this.app.getCurrentAccountUin(), 0);
    ThemeDownloadAndSetActivity.resetThemeSwitchTimes(getActivity(), this.app.getCurrentAccountUin());
    ChatBackgroundSettingActivity.resetBgSwitchTimes(getActivity(), this.app.getCurrentAccountUin());
  }
  
  /**
   * Stores the exit-menu count under "menu_quit_" plus the account in the "mobileQQ" preferences,
   * the same key getMenuExitClickCount reads.
   */
  public static void setMenuExitClickCount(Context paramContext, String paramString, int paramInt)
  {
    SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("mobileQQ", 0).edit();
    localEditor.putInt("menu_quit_" + paramString, paramInt);
    localEditor.commit();
  }
  
  /**
   * Asks the launcher for a home-screen shortcut that opens a chat with the given uin; the intent
   * carries account, uin, name, type 0 and a shortcut marker.
   */
  public void createShortcut(String paramString1, String paramString2)
  {
    Intent localIntent1 = new Intent("com.tencent.qqjp.action.CHAT");
    localIntent1.putExtra("account", this.app.getCurrentAccountUin());
    localIntent1.putExtra("uin", paramString1);
    // fall back to the uin when no display name is given
    if ((paramString2 == null) || (paramString2.trim().length() == 0)) {
      paramString2 = paramString1;
    }
    // The shortcut is only requested when SplashActivity reports no shortcut with this display
    // name, so a second call with the same name does nothing.
    if (!SplashActivity.hasShortCut(this, new String[] { paramString2 }))
    {
      localIntent1.putExtra("uinname", paramString2);
      localIntent1.putExtra("uintype", 0);
      localIntent1.putExtra("shortcut", true);
      Intent localIntent2 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
      localIntent2.putExtra("android.intent.extra.shortcut.INTENT", localIntent1);
      localIntent2.putExtra("android.intent.extra.shortcut.NAME", paramString2);
      // Extra asking the launcher not to create a second copy of the shortcut.
      localIntent2.putExtra("duplicate", false);
      Bitmap localBitmap = SkinUtils.getDrawableBitmap(this.app.getFaceDrawable(0, paramString1, false, false));
      // Icon side is 48 dp converted to pixels and truncated: at density 2.0 this gives 96, at 1.5
      // it gives 72.
      int i = (int)(48.0F * getResources().getDisplayMetrics().density);
      localIntent2.putExtra("android.intent.extra.shortcut.ICON", Bitmap.createScaledBitmap(localBitmap, i, i, false));
      localIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
      getActivity().sendOrderedBroadcast(localIntent2, null);
      // Confirms with a short toast made of the display name followed by a string resource.
      Toast.makeText(this, paramString2 + getString(2131495307), 0).show();
    }
  }
  
  /**
   * Any exception from dismiss is swallowed, and the field is set to null either way, so
   * showExitDialog can build a fresh dialog.
   */
  public void dismissExitDialog()
  {
    if (this.confirmDialog != null)
    {
      if (this.confirmDialog.isShowing()) {
        try
        {
          this.confirmDialog.dismiss();
        }
        catch (Exception localException) {}
      }
      this.confirmDialog = null;
    }
  }
  
  /**
   * Same pattern as dismissExitDialog for the menu sheet; onPause and showMenuSheet both call it.
   */
  public void dismissMenuSheet()
  {
    if (this.menuDialog != null)
    {
      if (this.menuDialog.isShowing()) {
        try
        {
          this.menuDialog.dismiss();
        }
        catch (Exception localException) {}
      }
      this.menuDialog = null;
    }
  }
  
  /**
   * Resolves both string ids and hands them to createInfoDialog.
   */
  public Dialog createDialogFromResources(int paramInt1, int paramInt2, DialogInterface.OnDismissListener paramOnDismissListener)
  {
    return createInfoDialog(getResources().getString(paramInt1), getResources().getString(paramInt2), paramOnDismissListener);
  }
  
  /**
   * Builds a themed dialog holding a title, a message and two buttons. Each view lookup is
   * null-checked, so a layout lacking one of them still yields a dialog. The buttons get fixed
   * default labels that callers such as showExitDialog replace.
   */
  public Dialog createInfoDialog(String paramString1, String paramString2, DialogInterface.OnDismissListener paramOnDismissListener)
  {
    Dialog localDialog = new Dialog(this, 2131558688);
    localDialog.setContentView(2130903206);
    TextView localTextView1 = (TextView)localDialog.findViewById(2131297077);
    if (localTextView1 != null) {
      localTextView1.setText(paramString1);
    }
    TextView localTextView2 = (TextView)localDialog.findViewById(2131296398);
    if (localTextView2 != null) {
      localTextView2.setText(paramString2);
    }
    TextView localTextView3 = (TextView)localDialog.findViewById(2131297080);
    if (localTextView3 != null) {
      localTextView3.setText(17039370);
    }
    TextView localTextView4 = (TextView)localDialog.findViewById(2131297081);
    if (localTextView4 != null) {
      localTextView4.setText(17039360);
    }
    localDialog.setOnDismissListener(paramOnDismissListener);
    return localDialog;
  }
  
  /**
   * Any previous exit dialog is dismissed first, so at most one is tracked in confirmDialog. The
   * two buttons get new labels and click listeners, and the dismiss listener is attached through
   * createInfoDialog.
   */
  public void showExitDialog()
  {
    dismissExitDialog();
    Dialog localDialog = createInfoDialog(getString(2131493607), getString(2131493608), new ExitDialogDismissListener(this));
    TextView localTextView = (TextView)localDialog.findViewById(2131297081);
    localTextView.setText(2131495602);
    if (localTextView != null) {
      localTextView.setOnClickListener(new ExitDialogCancelClickListener(this));
    }
    localTextView = (TextView)localDialog.findViewById(2131297080);
    localTextView.setText(2131495310);
    if (localTextView != null) {
      localTextView.setOnClickListener(new ExitDialogOkClickListener(this));
    }
    this.confirmDialog = localDialog;
    this.confirmDialog.show();
  }
  
  /**
   * The tab host tags tabs with the frame class name given to addFrame; this maps that name back
   * to the short tab tag. It returns null when no tab is selected or the class is not one of the
   * four.
   */
  private String getCurrentTabName()
  {
    String str1 = this.tabHost.getCurrentTabTag();
    String str2 = null;
    if (str1 != null)
    {
      if (str1.equals(Conversation.class.getName())) {
        str2 = "conversation";
      } else if (str1.equals(Contacts.class.getName())) {
        str2 = "contact";
      } else if (str1.equals(Leba.class.getName())) {
        str2 = "leba";
      } else if (str1.equals(QQSetting.class.getName())) {
        str2 = "setting";
      }
    }
    return str2;
  }
  
  /**
   * Creates the four tab views in index order and stores their badge views in tabViews. Only the
   * leba tab supplies the number and new views, and only the conversation tab supplies msgtab_num.
   */
  private void initTabs()
  {
    View localView1 = createTabView(2131495462, 2130840116);
    View localView2 = createTabView(2131495463, 2130840115);
    View localView3 = createTabView(2131495464, 2130840117);
    View localView4 = createTabView(2131495465, 2130840118);
    ((ImageView)localView1.findViewById(2131297609)).setImageResource(2130840114);
    ((ImageView)localView4.findViewById(2131297610)).setImageResource(2130840122);
    this.tabViews = new HashMap<String, View>();
    this.tabViews.put("conversation", localView1.findViewById(2131297613));
    this.tabViews.put("contact", localView2.findViewById(2131297613));
    this.tabViews.put("leba", localView3.findViewById(2131297613));
    this.tabViews.put("setting", localView4.findViewById(2131297613));
    View localView5 = localView3.findViewById(2131297614);
    this.tabViews.put("leba_msgnum", localView5);
    View localView6 = localView3.findViewById(2131297615);
    this.tabViews.put("leba_new", localView6);
    localView1.findViewById(2131297614);
    this.tabViews.put("msgtab_num", localView1.findViewById(2131297614));
    // The addFrame order fixes the tab indices that ConversationTab through SettingTab name.
    addFrame(Conversation.class, localView1);
    addFrame(Contacts.class, localView2);
    addFrame(Leba.class, localView3);
    addFrame(QQSetting.class, localView4);
    ((QQTabWidget)findViewById(16908307)).setTabWidgetMoveListener(this.tabWidgetTouch);
  }
  
  /**
   * Reads the flag that checkFirstIndividuationRun writes as false; a missing key counts as true.
   */
  private boolean isIndividuationNew()
  {
    return this.app.getAppContext().getSharedPreferences("mobileQQ", 0).getBoolean("individuation_newflag", true);
  }
  
  private boolean isLebaNew()
  {
    return GesturePWDUtils.getLebaNew(getActivity(), this.app.getCurrentAccountUin());
  }
  
  private boolean isPhoneBookNew()
  {
    return GesturePWDUtils.getPhoneBookNew(getActivity(), this.app.getCurrentAccountUin());
  }
  
  private boolean isNearbyNew()
  {
    return GesturePWDUtils.getNearbyNew(getActivity(), this.app.getCurrentAccountUin());
  }
  
  /**
   * Inflates a tab indicator with no parent and sets its label text and icon background from the
   * given resource ids.
   */
  private View createTabView(int paramInt1, int paramInt2)
  {
    View localView = getLayoutInflater().inflate(2130903393, null);
    ((TextView)localView.findViewById(2131297612)).setText(paramInt1);
    ((ImageView)localView.findViewById(2131297611)).setBackgroundResource(paramInt2);
    return localView;
  }
  
  /**
   * Acts on the "forward" extra: 1 opens a chat with the uin, type, voice flag and name passed on;
   * 2 opens the profile card from the AllInOne parcel with entry source 100 and profile source 6;
   * a missing extra gives -1 and nothing opens.
   */
  public void handleForwardIntent(Intent paramIntent)
  {
    switch (paramIntent.getIntExtra("forward", -1))
    {
    case 1: 
      Intent localIntent = new Intent(this, ChatActivity.class);
      localIntent.putExtra("uin", paramIntent.getStringExtra("uin"));
      localIntent.putExtra("uintype", paramIntent.getIntExtra("uintype", 0));
      localIntent.putExtra("yuyin", paramIntent.getBooleanExtra("yuyin", false));
      localIntent.putExtra("uinname", paramIntent.getStringExtra("uinname"));
      localIntent.putExtra("enterchatwin", true);
      startActivity(localIntent);
      getIntent().removeExtra("fromMsgBox");
      break;
    case 2: 
      ProfileActivity.AllInOne localAllInOne = (ProfileActivity.AllInOne)paramIntent.getParcelableExtra("AllInOne");
      localAllInOne.entrySource = 100;
      localAllInOne.profileSource = 6;
      ProfileActivity.openProfileCard(this, localAllInOne);
      break;
    default: 
      break;
    }
    // The extra is removed from the activity's own intent, so the next onResume, which passes
    // getIntent() here, does not open the same screen again.
    getIntent().removeExtra("forward");
  }
  
  /**
   * True only for the conversation tag, and only when app and message facade exist and the recent
   * unread count is above zero.
   */
  private boolean hasConversationUnread(String paramString)
  {
    return ("conversation".equals(paramString)) && (this.app != null) && (this.app.getMessageFacade() != null) && (this.app.getMessageFacade().getRecentUnreadCount() > 0);
  }
  
  /**
   * Shows or hides a tab's dot. Hiding takes effect for any tab. Showing is dropped when the tab
   * being updated is the one on screen, except as noted below. When the change applies, the
   * visibility is also stored under tag + account in the default preferences.
   */
  public void updateTabNotifyIcon(String paramString, boolean paramBoolean)
  {
    if (QLog.isColorLevel()) {
      QLog.d("MainActivity", 2, "updateTabNotifyIcon.tab=" + paramString + ",visiable=" + paramBoolean);
    }
    String str = getCurrentTabName();
    // the current tab only shows the icon for leba and setting
    if ((str == null) || (!str.equals(paramString)) || (!paramBoolean) || (str == "leba") || (str == "setting"))
    {
      if (paramBoolean) {
        this.tabViews.get(paramString).setVisibility(0);
      } else {
        this.tabViews.get(paramString).setVisibility(8);
      }
      PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(paramString + this.app.getAccount(), paramBoolean).commit();
    }
  }
  
  /**
   * Shows a tab's number badge. A positive count is drawn only when the view is a TextView, capped
   * as "99+": 150 shows "99+", 7 shows "7". Zero or a negative count hides the view. The raw count
   * is stored under tag + account in both cases.
   */
  void updateTabNumNotify(String paramString, int paramInt)
  {
    if (QLog.isColorLevel()) {
      QLog.d("MainActivity", 2, "updateTabNumNotify.tab=" + paramString + ",num=" + paramInt);
    }
    if (paramInt > 0)
    {
      View localView = this.tabViews.get(paramString);
      if ((localView instanceof TextView))
      {
        localView.setVisibility(0);
        if (paramInt > 99) {
          ((TextView)localView).setText("99+");
        } else {
          ((TextView)localView).setText("" + paramInt);
        }
      }
    }
    else
    {
      this.tabViews.get(paramString).setVisibility(8);
    }
    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(paramString + this.app.getAccount(), paramInt).commit();
  }
  
  /**
   * Shows or hides the "new" marker without the current-tab check of updateTabNotifyIcon, and
   * stores the flag under tag + account.
   */
  void updateTabNew(String paramString, boolean paramBoolean)
  {
    if (QLog.isColorLevel()) {
      QLog.d("MainActivity", 2, "updateTabNew.tab=" + paramString + ",visiable=" + paramBoolean);
    }
    if (paramBoolean) {
      this.tabViews.get(paramString).setVisibility(0);
    } else {
      this.tabViews.get(paramString).setVisibility(8);
    }
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(paramString + this.app.getAccount(), paramBoolean).commit();
  }
  
  /**
   * Refreshes the conversation tab number from the facade's total unread count: above 99 shows
   * "99+", 1 to 99 shows the number, 0 hides it. A sync broadcast is sent each time the facade
   * exists; with no facade nothing changes.
   */
  public void updateMsgTabNum()
  {
    View localView = this.tabViews.get("msgtab_num");
    if ((localView instanceof TextView))
    {
      TextView localTextView = (TextView)localView;
      QQMessageFacade localQQMessageFacade = this.app.getMessageFacade();
      if (localQQMessageFacade != null)
      {
        int i = localQQMessageFacade.getTotalUnreadCount();
        if (i > 99)
        {
          localTextView.setVisibility(0);
          localTextView.setText("99+");
        }
        else if (i > 0)
        {
          localTextView.setVisibility(0);
          localTextView.setText(String.valueOf(i));
        }
        else
        {
          localTextView.setVisibility(8);
        }
        Intent localIntent = new Intent("com.tencent.qqjp.syncQQMessage");
        this.app.getAppContext().sendBroadcast(localIntent);
      }
    }
  }
  
  /**
   * Rebuilds the leba badges at creation and account change. When a plugin config exists, a plugin
   * check is posted 200 ms later.
   */
  void updateLebaTabState()
  {
    if (this.app.pluginConfig != null) {
      this.uiHandler.postDelayed(new ResourcePluginCheckRunnable(this), 200L);
    }
    int i = getMySpaceFeedCount();
    // Evaluated before the early return, so the first-run flag is written on the first call
    // whichever branch runs.
    boolean bool3 = checkFirstIndividuationRun();
    // A positive own-space feed count wins: the number shows and the dot and new marker are
    // hidden.
    if (i > 0)
    {
      updateTabNumNotify("leba_msgnum", i);
      updateTabNotifyIcon("leba", false);
      updateTabNew("leba_new", false);
      return;
    }
    updateTabNumNotify("leba_msgnum", 0);
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    // Without a feed count, the dot comes back from its stored flag but is dropped unless a
    // friend-space feed or a game-center red dot exists; for example, a stored true with neither
    // source present hides it.
    boolean bool1 = localSharedPreferences.getBoolean("leba" + this.app.getAccount(), false);
    if ((bool1) && (!hasFriendSpaceFeed()) && (!hasGameCenterRedDot())) {
      bool1 = false;
    }
    updateTabNotifyIcon("leba", bool1);
    if (bool1)
    {
      updateTabNew("leba_new", false);
      return;
    }
    // When the dot is off, the remaining step only logs, and only on the first run at color level.
    boolean bool2 = localSharedPreferences.getBoolean("leba_new", false);
    if ((!(bool2 && hasGameCenterEntry())) && (bool3) && (QLog.isColorLevel())) {
      QLog.d("MainActivity", 2, "individuation.new....");
    }
  }
  
  // true only on the first call, which also stores the flag
  private boolean checkFirstIndividuationRun()
  {
    boolean bool = false;
    SharedPreferences localSharedPreferences = this.app.getAppContext().getSharedPreferences("mobileQQ", 0);
    // After the commit the key exists, so later calls skip this branch and return false.
    if (!localSharedPreferences.contains("individuation_newflag"))
    {
      localSharedPreferences.edit().putBoolean("individuation_newflag", false).commit();
      bool = true;
    }
    return bool;
  }
  
  /**
   * Returns 0 when the game-center manager is missing.
   */
  int getGameCenterCount()
  {
    GameCenterManagerImp localGameCenterManagerImp = (GameCenterManagerImp)this.app.getManager("GAMECENTER_MANAGER");
    if (localGameCenterManagerImp != null) {
      return localGameCenterManagerImp.getUnreadCount();
    }
    return 0;
  }
  
  /**
   * With argument 0, only a zero combined count acts, and the dot then follows the friend-space
   * feed. Any other argument shows the combined number and, when it is positive, hides the dot and
   * new marker; for example, 2 own-space feeds plus 3 game items show "5".
   */
  public void updateLebaTab(int paramInt)
  {
    int i = getMySpaceFeedCount() + getGameCenterCount();
    if (paramInt == 0)
    {
      if (i == 0)
      {
        boolean bool = hasFriendSpaceFeed();
        updateTabNotifyIcon("leba", bool);
        if (bool) {
          updateTabNew("leba_new", false);
        }
      }
    }
    else
    {
      updateTabNumNotify("leba_msgnum", i);
      if (i > 0)
      {
        updateTabNew("leba_new", false);
        updateTabNotifyIcon("leba", false);
      }
    }
  }
  
  /**
   * Always shows the combined own-space plus game-center count first, then adjusts the dot per
   * case. Case 0 hides dot and new when the count is positive. Case 1 hides the dot when the count
   * is zero and a new game entry exists. Case 4 with a zero count sets the dot from the
   * game-center red dot. Case 5 hides the dot when the count is zero and the individuation flag
   * reads true.
   */
  public void updateLebaBadge(int paramInt)
  {
    int i = getMySpaceFeedCount() + getGameCenterCount();
    updateTabNumNotify("leba_msgnum", i);
    switch (paramInt)
    {
    case 0: 
      if (i > 0)
      {
        updateTabNew("leba_new", false);
        updateTabNotifyIcon("leba", false);
      }
      break;
    case 1: 
      if ((i == 0) && (hasGameCenterEntry())) {
        updateTabNotifyIcon("leba", false);
      }
      break;
    case 4: 
      if (i == 0)
      {
        boolean bool = hasGameCenterRedDot();
        updateTabNotifyIcon("leba", bool);
        if (bool) {
          updateTabNew("leba_new", false);
        }
      }
      break;
    case 5: 
      if ((i == 0) && (isIndividuationNew())) {
        updateTabNotifyIcon("leba", false);
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Shows the combined count and hides the new marker and dot. Because hiding always applies in
   * updateTabNotifyIcon, the leba dot and its stored flag are false after every call; onResume and
   * onAccountChanged call this after the other leba updates.
   */
  public void refreshLebaTab()
  {
    updateTabNumNotify("leba_msgnum", getMySpaceFeedCount() + getGameCenterCount());
    updateTabNew("leba_new", false);
    updateTabNotifyIcon("leba", false);
  }
  
  /**
   * The setting dot follows QQSetting.isNeedShowUpgradeNewIcon.
   */
  public void updateSettingTabIcon()
  {
    if (QQSetting.isNeedShowUpgradeNewIcon(this.app)) {
      updateTabNotifyIcon("setting", true);
    } else {
      updateTabNotifyIcon("setting", false);
    }
  }
  
  /**
   * Returns true on the first plugin info with cLocalState 1, isNew 0 and uiResId not above zero;
   * an empty list gives false.
   */
  boolean hasNewResourcePlugin()
  {
    Iterator localIterator = this.app.getResourcePluginInfos().iterator();
    while (localIterator.hasNext())
    {
      ResourcePluginInfo localResourcePluginInfo = (ResourcePluginInfo)localIterator.next();
      if ((localResourcePluginInfo.cLocalState == 1) && (localResourcePluginInfo.isNew == 0) && (localResourcePluginInfo.uiResId <= 0L)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * True only when the manager exists and reports a positive friend-space unread count.
   */
  private boolean hasFriendSpaceFeed()
  {
    QZoneManagerImp localQZoneManagerImp = (QZoneManagerImp)this.app.getManager("QZONE_MANAGER");
    if (localQZoneManagerImp != null) {
      return localQZoneManagerImp.getUnreadCount(QZoneManager.FeedType.friendSpace) > 0;
    }
    return false;
  }
  
  /**
   * Own-space unread count, or 0 when the manager is missing.
   */
  int getMySpaceFeedCount()
  {
    int j = 0;
    QZoneManagerImp localQZoneManagerImp = (QZoneManagerImp)this.app.getManager("QZONE_MANAGER");
    int i = j;
    if (localQZoneManagerImp != null) {
      i = localQZoneManagerImp.getUnreadCount(QZoneManager.FeedType.mySpacefeed);
    }
    return i;
  }
  
  /**
   * False when the game-center manager is missing.
   */
  private boolean hasGameCenterRedDot()
  {
    GameCenterManagerImp localGameCenterManagerImp = (GameCenterManagerImp)this.app.getManager("GAMECENTER_MANAGER");
    if (localGameCenterManagerImp != null) {
      return localGameCenterManagerImp.hasRedDot();
    }
    return false;
  }
  
  /**
   * False when the game-center manager is missing.
   */
  private boolean hasGameCenterEntry()
  {
    GameCenterManagerImp localGameCenterManagerImp = (GameCenterManagerImp)this.app.getManager("GAMECENTER_MANAGER");
    if (localGameCenterManagerImp != null) {
      return localGameCenterManagerImp.hasNewEntry();
    }
    return false;
  }
  
  /**
   * Unlike the manager checks above, this does not guard against a missing red-dot manager.
   */
  private boolean isAppRedDot()
  {
    return this.app.getAppRedDotManager().hasRedDot();
  }
  
  /**
   * Dialog 0 stacks a message and a checkbox, checked by default, in a vertical layout with opaque
   * black text (0xFF000000). Both button listeners receive the checkbox so they can read its state
   * when clicked. Any other id yields null.
   */
  @Override
  protected Dialog onCreateDialog(int paramInt)
  {
    switch (paramInt)
    {
    case 0: 
      LinearLayout localLinearLayout = new LinearLayout(this);
      localLinearLayout.setOrientation(1);
      TextView localTextView = new TextView(this);
      localTextView.setTextColor(-16777216);
      localTextView.setTextSize(getResources().getInteger(2131623938));
      localTextView.setText(2131495892);
      localLinearLayout.addView(localTextView);
      CheckBox localCheckBox = new CheckBox(this);
      localCheckBox.setTextColor(-16777216);
      localCheckBox.setText(2131495893);
      localCheckBox.setChecked(true);
      localLinearLayout.addView(localCheckBox);
      return DialogUtil.createCustomDialog(this, 230).setTitleText(getString(2131495894)).setBodyView(localLinearLayout).setPositiveButton(2131495895, new PushToastDialogPositiveListener(this, localCheckBox)).setNegativeButton(2131495896, new PushToastDialogNegativeListener(this, localCheckBox));
    default: 
      return null;
    }
  }
  
  /**
   * The menu key (82) opens the menu sheet and back (4) is handled as below; both return true, and
   * other keys go to the superclass.
   */
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = true;
    if (paramInt == 82)
    {
      showMenuSheet();
    }
    else if (paramInt == 4)
    {
      // back sends the task to the background instead of finishing
      if ((!getCurrentFrame().onBackPressed()) && (moveTaskToBack(true))) {
        this.app.onMovedToBackground(this);
      }
    }
    else
    {
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return bool;
  }
  
  /**
   * Whatever the two stored flags hold, the item opens dialog 0. With no logged-in account the
   * flag keys use an empty suffix.
   */
  @Override
  public boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem)
  {
    if (paramMenuItem.getItemId() == 2131296726)
    {
      SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      String str = "";
      if (this.app.hasLoginAccount()) {
        str = this.app.getCurrentAccountUin();
      }
      boolean bool1 = localSharedPreferences.getBoolean("notToastPushMsg" + str, true);
      boolean bool2 = localSharedPreferences.getBoolean("login_auto" + str, false);
      if ((!bool1) && (bool2)) {
        showDialog(0);
      } else {
        showDialog(0);
      }
    }
    return false;
  }
  
  /**
   * Clears the session cache, then takes the new runtime and registers the qzone, resource-plugin,
   * plugin, message and unread listeners on it.
   */
  @Override
  protected void onAccountChanged()
  {
    super.onAccountChanged();
    this.app.getSessionCache().clear();
    this.app = ((QQAppInterface)getAppRuntime());
    if (this.app != null)
    {
      this.app.registObserver(this.qzoneObserver);
      this.app.addResourcePluginListener(this.resourcePluginListener);
      this.app.addPluginListener(this.pluginListener);
      this.app.addMessageObserver(this.messageObserver);
      this.app.setMsgTabUnreadListener(this.msgTabUnreadListener);
      if (QLog.isColorLevel()) {
        QLog.d("MainActivity", 2, "onAccountChange.check.new....");
      }
      updateLebaTabState();
      updateSettingTabIcon();
      refreshLebaTab();
      // Saving under the old accountUin must come before loading, or the static counters would be
      // overwritten before being stored.
      saveClickCounts(this.accountUin);
      loadClickCounts(this.app.getAccount());
      // When the account differs, the notifications with ids 120, 121 and 122 are cancelled; any
      // exception from the notification service is ignored.
      if (this.accountUin != this.app.getAccount()) {
        try
        {
          NotificationManager localNotificationManager = (NotificationManager)getSystemService("notification");
          localNotificationManager.cancel(120);
          localNotificationManager.cancel(121);
          localNotificationManager.cancel(122);
        }
        catch (Exception localException) {}
      }
      this.accountUin = this.app.getAccount();
    }
  }
  
  /**
   * Detaches the listeners from the app, stops the pending task and unregisters the media receiver
   * before saving click counts and notifying the statistics collector.
   */
  @Override
  protected void onDestroy()
  {
    if (this.app != null)
    {
      this.app.removeResourcePluginListener(this.resourcePluginListener);
      this.app.removePluginListener(this.pluginListener);
      this.app.removeMessageObserver(this.messageObserver);
      this.app.setMsgTabUnreadListener(null);
      this.app.removeConfigObserver(this.configObserver);
      this.app.getFileManagerNotifyCenter().deleteObserver(this.fmObserver);
    }
    this.handler.removeCallbacks(this.pendingTask);
    if (this.sdCardListener != null) {
      unregisterReceiver(this.sdCardListener);
    }
    saveClickCounts(this.app.getAccount());
    StatisticCollector.getInstance(BaseApplication.getContext()).onMainActivityDestroy(this.app.getCurrentAccountUin());
    super.onDestroy();
    // The app exits only when the activity is finishing and isNeedExit agrees; a destroy for a
    // configuration change keeps it running.
    if ((isFinishing()) && (isNeedExit())) {
      this.app.exitApp();
    }
  }
  
  @Override
  public void onUserLeaveHint()
  {
    super.onUserLeaveHint();
    this.isForeground = false;
  }
  
  /**
   * Besides clearing isForeground, any open menu sheet is dismissed so it does not outlive the
   * pause.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    this.isForeground = false;
    if (QLog.isColorLevel()) {
      QLog.e("MainActivity", 2, "pause count:" + this.pauseCount);
    }
    dismissMenuSheet();
  }
  
  /**
   * When no tab was restored, the conversation tab (index 0) is selected.
   */
  @Override
  protected void onPostCreate(Bundle paramBundle)
  {
    super.onPostCreate(paramBundle);
    if (this.tabHost.getCurrentTab() == -1) {
      this.tabHost.setCurrentTab(0);
    }
  }
  
  @Override
  public void onPostThemeChanged()
  {
    super.onPostThemeChanged();
  }
  
  /**
   * Refreshes the friend list, then opens the detail profile screen with request code 1007 while
   * the phone-registration flag is set in default preferences.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if (QLog.isColorLevel()) {
      QLog.e("MainActivity", 2, "on Resume");
    }
    refreshFriendList();
    if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("register_by_phone_and_first_login", false)).booleanValue()) {
      startActivityForResult(new Intent(getActivity(), DetailProfileActivity.class), 1007);
    }
    // isForeground and pauseCount change only when the app exists and is logged in.
    if ((this.app != null) && (this.app.isLogin()))
    {
      this.isForeground = true;
      this.pauseCount += 1;
      if (QLog.isColorLevel()) {
        QLog.e("MainActivity", 2, "onResume send msg count:" + this.pauseCount);
      }
    }
    // Clears stale dots: conversation when nothing is unread, and leba when there is neither a
    // friend-space feed nor a new game entry.
    if (!hasConversationUnread("conversation")) {
      updateTabNotifyIcon("conversation", false);
    }
    if ((!hasFriendSpaceFeed()) && (!hasGameCenterEntry())) {
      updateTabNotifyIcon("leba", false);
    }
    // Pending forward extras are handled on every resume, after which the setting, leba and
    // message badges are refreshed and the own-space unread count is requested again.
    handleForwardIntent(getIntent());
    updateSettingTabIcon();
    refreshLebaTab();
    updateMsgTabNum();
    QZoneManager localQZoneManager = (QZoneManager)this.app.getManager("QZONE_MANAGER");
    if (localQZoneManager != null)
    {
      if (QLog.isColorLevel()) {
        QLog.d(TAG, 2, "main onresume.test if get qzone unread.");
      }
      localQZoneManager.checkUnread();
    }
  }
  
  /**
   * Asks the friend-list business handler to refresh; the cast assumes handler 2 is a
   * FriendListHandler.
   */
  private void refreshFriendList()
  {
    ((FriendListHandler)this.app.getBusinessHandler(2)).refresh();
  }
  
  /**
   * Counts the click for the selected tab and hides its dot; two visits to contacts raise
   * sContactClickCount by 2.
   */
  @Override
  public void onTabChanged(String paramString)
  {
    super.onTabChanged(paramString);
    String str = null;
    if (paramString.equals(Conversation.class.getName()))
    {
      sConversationClickCount += 1;
      str = "conversation";
    }
    else if (paramString.equals(Contacts.class.getName()))
    {
      sContactClickCount += 1;
      str = "contact";
    }
    else if (paramString.equals(Leba.class.getName()))
    {
      // The leba tab also notifies its frame, clears the new marker and its stored flag, reports
      // the click and may show the guide.
      sLebaClickCount += 1;
      Frame localFrame = getCurrentFrame();
      if ((localFrame instanceof Leba)) {
        ((Leba)localFrame).onTabClicked();
      }
      updateTabNew("leba_new", false);
      GesturePWDUtils.setLebaNew(getApplicationContext(), this.app.getCurrentAccountUin(), false);
      reportTrendsTab();
      showLebaGuide();
      str = "leba";
    }
    else if (paramString.equals(QQSetting.class.getName()))
    {
      sSettingClickCount += 1;
      str = "setting";
    }
    if (str != null) {
      updateTabNotifyIcon(str, false);
    }
  }
  
  /**
   * Writes each counter under its name plus the given account and commits synchronously, then logs
   * the values.
   */
  private void saveClickCounts(String paramString)
  {
    SharedPreferences.Editor localEditor = getSharedPreferences("mobileQQ", 0).edit();
    localEditor.putInt("conversation_click_count_" + paramString, sConversationClickCount);
    localEditor.putInt("contact_click_count_" + paramString, sContactClickCount);
    localEditor.putInt("leba_click_count_" + paramString, sLebaClickCount);
    localEditor.putInt("setting_click_count_" + paramString, sSettingClickCount);
    localEditor.putInt("friend_click_count_" + paramString, Contacts.sFriendTabCount);
    localEditor.putInt("troop_click_count_" + paramString, Contacts.sTroopTabCount);
    localEditor.putInt("discussion_click_count_" + paramString, Contacts.sDiscussionTabCount);
    localEditor.putInt("search_click_count_" + paramString, Contacts.sSearchClickCount);
    localEditor.putInt("add_contact_click_count_" + paramString, Contacts.sAddContactClickCount);
    localEditor.putInt("plugin_manage_click_count_" + paramString, Leba.sPluginMgrClickCount);
    localEditor.putInt("clear_pic_buf_count_" + paramString, AssistantSettingActivity.sClearPicBufferCount);
    localEditor.putInt("share_disc_url_btn_click_count_" + paramString, ChatOptionActivity.sShareUrlBtnCount);
    localEditor.putInt("discussion_url_copy_count_" + paramString, ChatOptionActivity.sCopyBtnCount);
    localEditor.putInt("discussion_url_forward_count_" + paramString, ChatOptionActivity.sForwardBtnCount);
    localEditor.putInt("discussion_url_click_count_" + paramString, MttBrowerWrapper.sDiscussionUrlClickCount);
    localEditor.commit();
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "store data while exit app");
    }
    logClickCounts(paramString);
  }
  
  /**
   * Loads the counters for the given account; a missing key gives 0, so an account with no saved
   * counts starts from zero.
   */
  private void loadClickCounts(String paramString)
  {
    SharedPreferences localSharedPreferences = getSharedPreferences("mobileQQ", 0);
    sConversationClickCount = localSharedPreferences.getInt("conversation_click_count_" + paramString, 0);
    sContactClickCount = localSharedPreferences.getInt("contact_click_count_" + paramString, 0);
    sLebaClickCount = localSharedPreferences.getInt("leba_click_count_" + paramString, 0);
    sSettingClickCount = localSharedPreferences.getInt("setting_click_count_" + paramString, 0);
    Contacts.sFriendTabCount = localSharedPreferences.getInt("friend_click_count_" + paramString, 0);
    Contacts.sTroopTabCount = localSharedPreferences.getInt("troop_click_count_" + paramString, 0);
    Contacts.sDiscussionTabCount = localSharedPreferences.getInt("discussion_click_count_" + paramString, 0);
    Contacts.sAddContactClickCount = localSharedPreferences.getInt("add_contact_click_count_" + paramString, 0);
    Contacts.sSearchClickCount = localSharedPreferences.getInt("search_click_count_" + paramString, 0);
    Leba.sPluginMgrClickCount = localSharedPreferences.getInt("plugin_manage_click_count_" + paramString, 0);
    AssistantSettingActivity.sClearPicBufferCount = localSharedPreferences.getInt("clear_pic_buf_count_" + paramString, 0);
    ChatOptionActivity.sShareUrlBtnCount = localSharedPreferences.getInt("share_disc_url_btn_click_count", 0);
    ChatOptionActivity.sCopyBtnCount = localSharedPreferences.getInt("discussion_url_copy_count", 0);
    ChatOptionActivity.sForwardBtnCount = localSharedPreferences.getInt("discussion_url_forward_count", 0);
    MttBrowerWrapper.sDiscussionUrlClickCount = localSharedPreferences.getInt("discussion_url_click_count", 0);
  }
  
  /**
   * Only logs, and only at color level; it also reads the stored online-friend count for the
   * account and the widget flag.
   */
  public void logClickCounts(String paramString)
  {
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "uin : " + paramString);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Conversation Tab Click Count : " + sConversationClickCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Contact Tab Click Count : " + sContactClickCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Leba Tab Click Count : " + sLebaClickCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Setting Tab Click Count : " + sSettingClickCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Friend Tab Click Count : " + Contacts.sFriendTabCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Troop Tab Click Count : " + Contacts.sTroopTabCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Discussion Tab Click Count : " + Contacts.sDiscussionTabCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Search Button Button Click Count : " + Contacts.sSearchClickCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "AddFriend Button Click Count : " + Contacts.sAddContactClickCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Plugin Manage Button Click Count : " + Leba.sPluginMgrClickCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Clear Picture Buffer Count : " + AssistantSettingActivity.sClearPicBufferCount);
    }
    SharedPreferences localSharedPreferences = getSharedPreferences("mobileQQ", 0);
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Enter Online Friend Count : " + localSharedPreferences.getInt("online_friend_enter_count_" + paramString, 0));
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Widget Enabled : " + (getSharedPreferences("widget_stat_file", 0).getBoolean("widget_enabled", false) ? "on" : "off"));
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Share Disc Url Btn Click Count : " + ChatOptionActivity.sShareUrlBtnCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Discussion Url Copy Count : " + ChatOptionActivity.sCopyBtnCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Discussion Url Forward Count : " + ChatOptionActivity.sForwardBtnCount);
    }
    if (QLog.isColorLevel()) {
      QLog.d("ActionReport", 2, "Discussion Url Click Count : " + MttBrowerWrapper.sDiscussionUrlClickCount);
    }
  }
  
  /**
   * On SDK 11 and above the window's hardware-acceleration flag (0x01000000) is set; the window
   * background is removed after the content view is set.
   */
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    if (Build.VERSION.SDK_INT >= 11) {
      getWindow().setFlags(16777216, 16777216);
    }
    setContentView(2130903391);
    getWindow().setBackgroundDrawable(null);
    if (this.app != null)
    {
      // Counts are loaded and accountUin set before the tabs exist; initTabs must run before the
      // observers are registered, since their callbacks index tabViews.
      loadClickCounts(this.app.getAccount());
      this.accountUin = this.app.getAccount();
      initTabs();
      this.app.registObserver(this.qzoneObserver);
      this.app.registObserver(this.gameCenterObserver);
      this.app.registObserver(this.contactBindObserver);
      this.app.addResourcePluginListener(this.resourcePluginListener);
      this.app.addPluginListener(this.pluginListener);
      this.app.addMessageObserver(this.messageObserver);
      this.app.setMsgTabUnreadListener(this.msgTabUnreadListener);
      this.app.addConfigObserver(this.configObserver);
      this.app.getFileManagerNotifyCenter().addObserver(this.fmObserver);
      // Any earlier receiver is unregistered before a new one is made, so only one listener is
      // ever registered.
      if (this.sdCardListener != null) {
        unregisterReceiver(this.sdCardListener);
      }
      this.sdCardListener = new SdCardChangeListener(this.uiHandler);
      this.sdCardListener.setState(0);
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
      localIntentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
      localIntentFilter.addAction("android.intent.action.MEDIA_REMOVED");
      localIntentFilter.addAction("android.intent.action.MEDIA_EJECT");
      // Media broadcasts carry file URIs, so without the file scheme the filter would match none
      // of them.
      localIntentFilter.addDataScheme("file");
      registerReceiver(this.sdCardListener, localIntentFilter);
      StatisticCollector.getInstance(BaseApplication.getContext()).onMainActivityCreate(this.app.getCurrentAccountUin());
      PreferenceManager.getDefaultSharedPreferences(this);
      if (QLog.isColorLevel()) {
        QLog.d("MainActivity", 2, "onCreat.check.flag....");
      }
      updateLebaTabState();
      // The pending task runs 1000 ms after creation on handler.
      this.handler.postDelayed(this.pendingTask, 1000L);
    }
    try
    {
      // Notifications 120, 121 and 122 are cancelled on every creation; a failure from the service
      // is ignored.
      NotificationManager localNotificationManager = (NotificationManager)getSystemService("notification");
      localNotificationManager.cancel(120);
      localNotificationManager.cancel(121);
      localNotificationManager.cancel(122);
    }
    catch (Exception localException) {}
    checkGestureLock();
    QLog.d("Version", 1, "QQ_Version:4.5.17.6009");
    QLog.sBuildNumber = "V 4.5.17.6009";
    // While the public-account flag is unset for this account, the two account runnables run 3000
    // ms later on uiHandler.
    SharedPreferences localSharedPreferences = getSharedPreferences(this.app.getCurrentAccountUin(), 0);
    if ((localSharedPreferences != null) && (!localSharedPreferences.getBoolean("qqi_public_account", false))) {
      this.uiHandler.postDelayed(new PublicAccountRunnable(this), 3000L);
    }
    if ((localSharedPreferences != null) && (!localSharedPreferences.getBoolean("qqi_public_account", false))) {
      this.uiHandler.postDelayed(new QQLifeAccountRunnable(this), 3000L);
    }
  }
  
  /**
   * Copies the guide flag onto the activity's own intent because showLebaGuide reads getIntent(),
   * which onNewIntent does not replace.
   */
  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    super.onNewIntent(paramIntent);
    if (paramIntent != null)
    {
      boolean bool = paramIntent.getBooleanExtra("plugin_is_show_mengban", false);
      getIntent().putExtra("plugin_is_show_mengban", bool);
    }
    checkGestureLock();
    if (paramIntent.getExtras() != null)
    {
      // finish() does not return early, so the rest of the intent is still processed.
      if (Boolean.valueOf(paramIntent.getExtras().getBoolean("EXIT", false)).booleanValue()) {
        finish();
      }
      if (paramIntent.getExtras().containsKey("tab_index"))
      {
        int i = paramIntent.getExtras().getInt("tab_index");
        // With four tabs, indices 0 to 3 are accepted and any other value is ignored.
        if ((i >= 0) && (i < this.tabHost.getTabWidget().getChildCount())) {
          this.tabHost.setCurrentTab(i);
        }
      }
      // When gesture unlock has failed for this account, a dialog is shown whose message depends
      // on the key_gesture_unlock_failed extra.
      if (GesturePWDUtils.getGestureUnlockFailed(this, this.app.getCurrentAccountUin()))
      {
        String str1 = getString(2131497234);
        String str2 = paramIntent.getBooleanExtra("key_gesture_unlock_failed", false) ? getString(2131497235) : getString(2131497236);
        DialogUtil.createCustomDialog(getActivity(), 230, str1, str2, 2131495310, 2131497233, new GestureUnlockFailedConfirmListener(this), new GestureUnlockFailedCancelListener(this)).show();
      }
      if (paramIntent.getIntExtra("forward", -1) == 2)
      {
        ProfileActivity.AllInOne localAllInOne = (ProfileActivity.AllInOne)paramIntent.getParcelableExtra("AllInOne");
        localAllInOne.entrySource = 100;
        localAllInOne.profileSource = 6;
        ProfileActivity.openProfileCard(this, localAllInOne);
      }
      paramIntent.removeExtra("forward");
      // Request type 10 sends an image to the listed uins; a missing valid_time or curType gives
      // 0.
      if (paramIntent.getIntExtra("requestType", -1) == 10)
      {
        ImageInfo localImageInfo = (ImageInfo)paramIntent.getExtras().getParcelable("imageInfo");
        if (localImageInfo != null)
        {
          String str3 = paramIntent.getStringExtra("fileKey");
          int j = paramIntent.getExtras().getInt("valid_time");
          boolean bool = paramIntent.getExtras().getBoolean("look_once");
          int k = paramIntent.getExtras().getInt("curType", 0);
          ArrayList localArrayList = (ArrayList)paramIntent.getExtras().getSerializable("uinlist");
          sendImageToUins(localImageInfo, str3, j, bool, k, localArrayList);
        }
      }
    }
    SharedPreferences localSharedPreferences = getSharedPreferences(this.app.getCurrentAccountUin(), 0);
    if ((localSharedPreferences != null) && (!localSharedPreferences.getBoolean("qqi_public_account", false))) {
      this.uiHandler.postDelayed(new NewIntentPublicAccountRunnable(this), 3000L);
    }
    if ((localSharedPreferences != null) && (!localSharedPreferences.getBoolean("qqi_public_account", false))) {
      this.uiHandler.postDelayed(new NewIntentQQLifeAccountRunnable(this), 3000L);
    }
  }
  
  /**
   * Logs the target uins and starts a SendSecretImageTask on the list, validity time, type and
   * look-once flag.
   */
  private void sendImageToUins(ImageInfo paramImageInfo, String paramString, int paramInt1, boolean paramBoolean, int paramInt2, ArrayList<String> paramArrayList)
  {
    if (QLog.isColorLevel()) {
      QLog.d(SecretFileContents.TAG, 2, "5> send file ");
    }
    if (QLog.isColorLevel()) {
      QLog.d(SecretFileContents.TAG, 2, "uins :" + Arrays.toString(paramArrayList.toArray()));
    }
    new SendSecretImageTask(this, paramImageInfo, paramArrayList, paramInt1, paramInt2, paramBoolean).execute(new Void[0]);
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu)
  {
    return true;
  }
  
  /**
   * Replaces any open sheet with a new one whose content fills the sheet (-1 is MATCH_PARENT) and
   * closes on an outside touch.
   */
  private void showMenuSheet()
  {
    dismissMenuSheet();
    Object localObject = getLayoutInflater().inflate(2130903392, null);
    ((View)localObject).setOnClickListener(new MenuSheetClickListener(this));
    MenuSheet localMenuSheet = MenuSheet.create(this);
    localMenuSheet.setSheetContent((View)localObject, new LinearLayout.LayoutParams(-1, -1));
    localMenuSheet.setOnDismissListener(new MenuSheetDismissListener(this));
    localMenuSheet.setCanceledOnTouchOutside(true);
    // The field is set before show, so dismissMenuSheet can clear the sheet even when show throws
    // and the exception is swallowed.
    this.menuDialog = localMenuSheet;
    localObject = this.menuDialog;
    try
    {
      ((Dialog)localObject).show();
      return;
    }
    catch (Exception localException) {}
  }
  
  /**
   * Returns 0 when nothing is stored for the account.
   */
  public static int getMenuExitClickCount(Context paramContext, String paramString)
  {
    return paramContext.getSharedPreferences("mobileQQ", 0).getInt("menu_quit_" + paramString, 0);
  }
  
  /**
   * Clears the session cache, disables and releases the troop assistant and sets the loading state
   * to 1, then calls the superclass last so the app is still usable during cleanup.
   */
  @Override
  protected void onLogout(Constants.LogoutReason paramLogoutReason)
  {
    this.app.getSessionCache().clear();
    if (TroopAssistantManager.getInstance().isEnabled()) {
      TroopAssistantManager.getInstance().setEnabled(false);
    }
    TroopAssistantManager.getInstance().release(this.app);
    LoadingStateManager.getInstance().setState(1);
    super.onLogout(paramLogoutReason);
  }
  
  /**
   * When started from the splash screen, opens the gesture unlock screen once; the flag is reset
   * unconditionally so later calls skip it.
   */
  private void checkGestureLock()
  {
    if (GesturePWDUtils.getStartFromSplash(getActivity()))
    {
      if (QLog.isColorLevel()) {
        QLog.d("qqBaseActivity", 2, "gesturepwd auto islock true.");
      }
      Intent localIntent = new Intent(this, GesturePWDUnlockActivity.class);
      localIntent.putExtra("key_gesture_from_splash", true);
      startActivity(localIntent);
    }
    GesturePWDUtils.setStartFromSplash(getActivity(), false);
    // mCanLock is set false whenever the activity's intent carries a forward extra.
    if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("forward"))) {
      this.mCanLock = false;
    }
  }
  
  /**
   * Reports the trends-tab click first, then stops when there is no plugin config.
   */
  private void reportTrendsTab()
  {
    ReportController.reportClickEvent(this.app, "CliOper", "", "", "trends_tab", "click_trends_tab", 0, 0, "", "", "", "");
    if ((this.app == null) || (this.app.pluginConfig == null)) {
      return;
    }
    long l = 0L;
    // Takes the uiResId of the first plugin whose package name matches, leaving 0 when none does.
    Iterator localIterator = this.app.pluginConfig.getPluginInfos().iterator();
    while (localIterator.hasNext())
    {
      ResourcePluginInfo localResourcePluginInfo = (ResourcePluginInfo)localIterator.next();
      if ((!TextUtils.isEmpty(localResourcePluginInfo.strPkgName)) && (localResourcePluginInfo.strPkgName.equals("m.tx.apphelper.android")))
      {
        l = localResourcePluginInfo.uiResId;
        break;
      }
    }
    GameCenterManagerImp localGameCenterManagerImp = (GameCenterManagerImp)this.app.getManager("GAMECENTER_MANAGER");
    // Reports an exposure when the game-center manager marks app 601, or the found resource id
    // when positive, as new.
    if ((localGameCenterManagerImp != null) && ((localGameCenterManagerImp.isNewApp(601L)) || ((l > 0L) && (localGameCenterManagerImp.isNewApp(l)))))
    {
      ReportController.reportClickEvent(this.app, "CliOper", "", "", "app_center", "new_exposure", 0, 0, "", "", "", "");
      return;
    }
  }
  
  /**
   * Serializes a follow request for a fixed uin and sends it through PublicAccountServlet;
   * FollowObserver receives the result.
   */
  private void followPublicAccount()
  {
    QLog.d(TAG, 2, "follow");
    NewIntent localNewIntent = new NewIntent(this, PublicAccountServlet.class);
    localNewIntent.putExtra("cmd", "follow");
    mobileqq_mp.FollowRequest localFollowRequest = new mobileqq_mp.FollowRequest();
    localFollowRequest.setUin(1604674428);
    localNewIntent.putExtra("data", localFollowRequest.toByteArray());
    localNewIntent.setObserver(new FollowObserver(this));
    this.app.startServlet(localNewIntent);
    QLog.d(TAG, 2, "follow exit");
  }
  
  /**
   * Same request as followPublicAccount; only the result observer differs.
   */
  private void followQLifeAccount()
  {
    QLog.d(TAG, 2, "QLife follow");
    NewIntent localNewIntent = new NewIntent(this, PublicAccountServlet.class);
    localNewIntent.putExtra("cmd", "follow");
    mobileqq_mp.FollowRequest localFollowRequest = new mobileqq_mp.FollowRequest();
    localFollowRequest.setUin(1604674428);
    localNewIntent.putExtra("data", localFollowRequest.toByteArray());
    localNewIntent.setObserver(new QQLifeFollowObserver(this));
    this.app.startServlet(localNewIntent);
    QLog.d(TAG, 2, "follow exit");
  }
  
  /**
   * Allows at most five extra follow calls: counts 0 to 4 each send one, and the count is raised
   * after sending.
   */
  private void retryFollow()
  {
    QLog.d(TAG, 2, "retryFollow count = " + this.followRetryCount);
    if (this.followRetryCount < 5)
    {
      followQLifeAccount();
      this.followRetryCount += 1;
    }
  }
  
  /**
   * Adds an unread incoming message with the timestamps in seconds (milliseconds divided by 1000).
   * Long.valueOf throws NumberFormatException if the current account uin is not numeric.
   */
  private void sendWelcomeMessage()
  {
    QLog.d(TAG, 2, "mockWelcomeMessage");
    MessageRecord localMessageRecord = new MessageRecord();
    String str = getString(2131494094);
    localMessageRecord.init(Long.valueOf(this.app.getCurrentAccountUin()).longValue(), 1604674428L, 1604674428L, str, System.currentTimeMillis() / 1000L, -1000, 1008, System.currentTimeMillis() / 1000L);
    localMessageRecord.issend = 0;
    localMessageRecord.isread = false;
    this.app.getMessageFacade().addMessage(localMessageRecord, this.app.getCurrentAccountUin());
  }
  
  /**
   * Updates the cached entity when it was loaded with a real id; a failed update drops the whole
   * AccountDetail table. Otherwise the new detail becomes the cache and is persisted. The entity
   * manager is closed in both cases.
   */
  private void saveAccountDetail(AccountDetail paramAccountDetail)
  {
    QLog.d(TAG, 2, "saveCache");
    EntityManager localEntityManager = this.app.getEntityManagerFactory().createEntityManager();
    if ((this.accountDetail != null) && (this.accountDetail.getId() != -1L))
    {
      QLog.d(TAG, 2, paramAccountDetail.name);
      this.accountDetail.clone(paramAccountDetail);
      if (!localEntityManager.update(this.accountDetail)) {
        localEntityManager.dropTable(AccountDetail.class);
      }
    }
    else
    {
      this.accountDetail = paramAccountDetail;
      localEntityManager.persist(paramAccountDetail);
    }
    localEntityManager.close();
    QLog.d(TAG, 2, "saveCache exit");
  }
  
  /**
   * Builds a detail-info request for the given uin, sends it through PublicAccountServlet and
   * reports to DetailInfoObserver; any exception while setting the uin is ignored.
   */
  private void sendDetailInfoRequest(int paramInt)
  {
    QLog.d(TAG, 2, "sendDetailInfoRequest");
    NewIntent localNewIntent = new NewIntent(this, PublicAccountServlet.class);
    localNewIntent.putExtra("cmd", "get_detail_info");
    mobileqq_mp.GetPublicAccountDetailInfoRequest localGetPublicAccountDetailInfoRequest = new mobileqq_mp.GetPublicAccountDetailInfoRequest();
    if (this.accountDetail != null) {
      localGetPublicAccountDetailInfoRequest.setSeqno(this.accountDetail.seqno);
    } else {
      localGetPublicAccountDetailInfoRequest.setSeqno(0);
    }
    localGetPublicAccountDetailInfoRequest.setSeqno(0);
    try
    {
      localGetPublicAccountDetailInfoRequest.setUin(paramInt);
    }
    catch (Exception localException) {}
    localNewIntent.putExtra("data", localGetPublicAccountDetailInfoRequest.toByteArray());
    localNewIntent.setObserver(new DetailInfoObserver(this));
    this.app.startServlet(localNewIntent);
    QLog.d(TAG, 2, "sendDetailInfoRequest exit");
  }
  
  /**
   * Allows at most five detail-info retries for the fixed uin, raising the count after each send.
   */
  private void retryGetInfo()
  {
    QLog.d(TAG, 2, "retryGetInfo count = retryGetInfoCount");
    if (this.detailRetryCount < 5)
    {
      sendDetailInfoRequest(1604674428);
      this.detailRetryCount += 1;
    }
  }
  
  /**
   * Acts only when the intent's guide flag is set, and clears the flag at once so the guide is
   * attempted a single time per request. The cast assumes the current frame is Leba, which holds
   * when onTabChanged calls this for the leba tab.
   */
  public void showLebaGuide()
  {
    boolean bool1 = true;
    boolean bool2 = getIntent().getBooleanExtra("plugin_is_show_mengban", false);
    if (bool2)
    {
      getIntent().putExtra("plugin_is_show_mengban", false);
      Leba localLeba = (Leba)getCurrentFrame();
      // The guide needs the leba view measured with positive size and a guide location before it
      // can anchor.
      if ((localLeba.lebaView != null) && (localLeba.lebaView.getWidth() > 0) && (localLeba.lebaView.getHeight() > 0))
      {
        int[] arrayOfInt = localLeba.getGuideLocation();
        if (arrayOfInt != null)
        {
          if (this.guideDialog == null)
          {
            this.guideDialog = new GuideDialog(getActivity());
            this.guideDialog.setContentView(2130903380);
            this.guideDialog.setGuideListener(new LebaGuideListener(this, localLeba));
          }
          this.guideDialog.setAnchor(arrayOfInt[0], arrayOfInt[1], getTitleBarHeight());
          if (!this.guideDialog.isShowing())
          {
            // Showing the guide also stores a shown flag under "mengban" plus the account.
            this.guideDialog.show();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("mengban" + this.app.getCurrentAccountUin(), true).commit();
          }
          else
          {
            bool1 = false;
          }
        }
        else
        {
          bool1 = false;
        }
      }
      else
      {
        bool1 = false;
      }
      // retry once the layout has been measured
      if ((!bool1) && (localLeba.lebaView != null)) {
        localLeba.lebaView.getViewTreeObserver().addOnGlobalLayoutListener(new LebaGuideLayoutListener(this, localLeba, bool2));
      }
    }
  }
}
