/*
 * Builds a settings screen whose switches mirror values kept in the default shared preferences and
 * in the status manager, and whose items clear cached files or open other pages. onCreate reads
 * the account id and status manager, then initViews binds every view to its stored value and
 * listener, and finally a servlet report is requested. The report comes back through onReceive,
 * which turns the per-key byte counts into one total shown in a text view. Cache clearing deletes
 * the direct children of a fixed list of directories, then clears in-memory caches and messages
 * other screens' handlers. onDestroy removes the observers and listeners that onCreate added.
 */
package com.tencent.mobileqq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.CardHandler;
import com.tencent.mobileqq.app.FriendListObserver;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.international.LocaleUtil;
import com.tencent.mobileqq.richstatus.IStatusListener;
import com.tencent.mobileqq.richstatus.StatusManager;
import com.tencent.mobileqq.servlet.ReportServlet;
import com.tencent.mobileqq.streamtransfile.StreamDataManager;
import com.tencent.mobileqq.transfile.URLDrawableHelper;
import com.tencent.mobileqq.util.SkinUtils;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.Switch;

import java.io.File;

import mqq.app.NewIntent;
import mqq.observer.BusinessObserver;

import unnamed.AutoDownloadSwitchListener;
import unnamed.SettingsCallback;
import unnamed.ItemClickListener;
import unnamed.ChatBackgroundClickListener;
import unnamed.OnlineCheckedListener;
import unnamed.ChatBgResultCallback;
import unnamed.FriendObserver;
import unnamed.UiHandler;
import unnamed.StatusListener;
import unnamed.HideCheckedListener;
import unnamed.ShowSwitchListener;
import unnamed.SwitchListenerC;
import unnamed.SwitchListenerD;
import unnamed.ClearCacheClickListener;
import unnamed.ClearPhotoClickListener;
import unnamed.ClearTempClickListener;
import unnamed.ClearPttClickListener;
import unnamed.RefreshClickListener2;

public class AssistantSettingActivity extends IphoneTitleBarActivity
    implements BusinessObserver
{
  static final int DELAY_TIME = 1000;
  static final int DISMISS_FINISH = 1;
  static final int DISMISS_LOADING = 0;
  static final int LOADING_DIALOG = 1;
  private static final int REQUEST_CODE_CHAT_BG_SET = 1;
  /**
   * Static, so it is shared by every instance; it is reset to zero only when the class is loaded.
   */
  public static int sClearPicBufferCount;
  View chatBackgroundItem;
  /**
   * One listener instance serves both the online-status toggle and the login-accounts toggle, so
   * it must tell them apart by the button it receives.
   */
  public CompoundButton.OnCheckedChangeListener checkedChangeListener = new OnlineCheckedListener(this);
  public QQProgressDialog loadingDialog;
  public CompoundButton loginAccountsToggle;
  private Switch autoDownloadSwitch;
  private String currentUin = "";
  private QQProgressDialog cacheDialog;
  private View clearCacheItem;
  private View clearPhotoItem;
  private View clearPttItem;
  private View clearTempItem;
  private Switch hideSwitch;
  /**
   * Kept in a field so setSwitchCheckedSilently can detach and reattach this exact listener.
   */
  private CompoundButton.OnCheckedChangeListener hideSwitchListener = new HideCheckedListener(this);
  /**
   * Built lazily by requestReport and reused afterwards; onReceive ignores any reply while this is
   * still null.
   */
  String[] reportTags = null;
  public CompoundButton onlineStatusToggle;
  private Switch showSwitch;
  private IStatusListener statusListener = new StatusListener(this);
  private StatusManager statusManager;
  private Switch switchC;
  private Switch switchD;
  FriendListObserver friendListObserver = new FriendObserver(this);
  public Handler uiHandler = new UiHandler(this);
  /**
   * Each key yields two report tags, the key itself and the key with "_bg" appended, so the tag
   * array is always twice this length.
   */
  String[] flowParamKeys = { "param_XGChatFlow", "param_XGPicFlow", "param_XGVoiceFlow", "param_XGVideoFlow", "param_XGFileFlow", "param_XGQZoneFlow" };

  static
  {
    sClearPicBufferCount = 0;
  }

  protected Dialog onCreateDialog(int paramInt)
  {
    Dialog localDialog;
    // Only id 1 is built here; every other id falls through to the superclass.
    switch (paramInt)
    {
    case 1:
      // A new dialog is built every time the system asks for id 1, and the field is replaced so
      // onDestroy checks the current instance.
      this.loadingDialog = null;
      this.loadingDialog = new QQProgressDialog(this, getTitleBarHeight());
      this.loadingDialog.setMessage(getString(2131495901));
      this.loadingDialog.setAnimated(true);
      this.loadingDialog.setTipVisible(false);
      this.loadingDialog.setDismissible(true);
      localDialog = this.loadingDialog;
      break;
    default:
      localDialog = super.onCreateDialog(paramInt);
    }
    return localDialog;
  }

  private void initViews()
  {
    this.autoDownloadSwitch = ((Switch)findViewById(2131296556));
    this.showSwitch = ((Switch)findViewById(2131296552));
    this.switchC = ((Switch)findViewById(2131296558));
    this.switchD = ((Switch)findViewById(2131296557));
    this.clearPttItem = findViewById(2131296550);
    this.clearPhotoItem = findViewById(2131296555);
    this.clearCacheItem = findViewById(2131296553);
    this.clearTempItem = findViewById(2131296554);
    this.hideSwitch = ((Switch)findViewById(2131296559));
    // Defaults matter on first run: the auto-download, third and fourth switches start off and the
    // show switch starts on when no value is stored yet.
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.app.getBaseApplication());
    boolean bool1 = localSharedPreferences.getBoolean(getString(2131497563), false);
    this.autoDownloadSwitch.setChecked(bool1);
    this.autoDownloadSwitch.setOnCheckedChangeListener(new AutoDownloadSwitchListener(this, localSharedPreferences));
    boolean bool2 = localSharedPreferences.getBoolean(getString(2131497561), true);
    this.showSwitch.setChecked(bool2);
    this.showSwitch.setOnCheckedChangeListener(new ShowSwitchListener(this, localSharedPreferences));
    boolean bool3 = localSharedPreferences.getBoolean(getString(2131497565), false);
    this.switchC.setChecked(bool3);
    this.switchC.setOnCheckedChangeListener(new SwitchListenerC(this, localSharedPreferences));
    boolean bool4 = localSharedPreferences.getBoolean(getString(2131497566), false);
    this.switchD.setChecked(bool4);
    this.switchD.setOnCheckedChangeListener(new SwitchListenerD(this, localSharedPreferences));
    this.clearCacheItem.setOnClickListener(new ClearCacheClickListener(this));
    this.clearPhotoItem.setOnClickListener(new ClearPhotoClickListener(this));
    this.clearTempItem.setOnClickListener(new ClearTempClickListener(this));
    this.clearPttItem.setOnClickListener(new ClearPttClickListener(this));
    findViewById(2131296547).setOnClickListener(new RefreshClickListener2(this));
    // Runs off the main thread; anything it does to views must be posted back.
    this.app.runOnSubThread(new SettingsCallback(this));
    findViewById(2131296539).setOnClickListener(new ItemClickListener(this));
    this.onlineStatusToggle = ((CompoundButton)findViewById(2131296544));
    // Any nonzero online-status setting counts as on.
    if (this.app.getOnlineStatusSetting() != 0)
      this.onlineStatusToggle.setChecked(true);
    else
      this.onlineStatusToggle.setChecked(false);
    this.onlineStatusToggle.setOnCheckedChangeListener(this.checkedChangeListener);
    this.loginAccountsToggle = ((CompoundButton)findViewById(2131296545));
    // The key embeds the current account id, so each account keeps its own value, defaulting to
    // true.
    boolean bool6 = PreferenceManager.getDefaultSharedPreferences(this.app.getBaseApplication()).getBoolean("login_accounts" + this.app.getCurrentAccountUin(), true);
    this.loginAccountsToggle.setChecked(bool6);
    this.loginAccountsToggle.setOnCheckedChangeListener(this.checkedChangeListener);
    this.chatBackgroundItem = findViewById(2131296546);
    this.chatBackgroundItem.setOnClickListener(new ChatBackgroundClickListener(this));
    // statusManager must already be set, which onCreate does before calling initViews.
    boolean bool7 = this.statusManager.isHideEnabled();
    this.hideSwitch.setChecked(bool7);
    this.hideSwitch.setOnCheckedChangeListener(this.hideSwitchListener);
  }

  private Bitmap loadBackgroundThumb(int paramInt1, int paramInt2)
  {
    // The name is matched against three special values below; any other value is treated as the
    // file name of a stored thumbnail.
    String str = ChatBackgroundSettingActivity.getCurrBgThumbName(this, ChatBackgroundSettingActivity.parseBgConfigXML(), this.app.getCurrentAccountUin());
    QLog.d("ThemeDownloadTrace", 2, "currBgThumbName is:" + str);
    Resources localResources = getResources();
    Bitmap localBitmap2 = null;
    if (str.equals("null"))
    {
      localBitmap2 = SkinUtils.getDrawableBitmap(localResources.getDrawable(2130839942));
    }
    else if (str.equals("none"))
    {
      localBitmap2 = SkinUtils.getDrawableBitmap(localResources.getDrawable(2130839936));
    }
    else if (str.equals("__other_thumb"))
    {
      String str1 = getSharedPreferences("chat_background_path_" + this.app.getCurrentAccountUin(), 0).getString("chat_uniform_bg", "null");
      File localFile = new File(str1);
      // A custom image is decoded twice: first for bounds only, then with a sample size, so a
      // large file is never loaded at full size.
      if (localFile.exists())
      {
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Density values are fixed so the decoder does not rescale, and the sample size alone sets
        // the loaded size.
        localOptions.inDensity = 160;
        localOptions.inTargetDensity = 160;
        localOptions.inScreenDensity = 160;
        localOptions.inJustDecodeBounds = true;
        try
        {
          BitmapFactory.decodeFile(str1, localOptions);
          localOptions.inSampleSize = calculateSampleSize(localOptions, paramInt1, paramInt2);
          QLog.d("ThemeDownloadTrace", 2, "sampleSize is:" + localOptions.inSampleSize);
          localOptions.inJustDecodeBounds = false;
          localBitmap2 = BitmapFactory.decodeFile(str1, localOptions);
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
          // no thumb when memory runs out
        }
      }
      else
      {
        QLog.d("ThemeDownloadTrace", 2, "custom pic does not exist,get default bg");
        localBitmap2 = SkinUtils.getDrawableBitmap(localResources.getDrawable(2130839942));
      }
    }
    else
    {
      File localFile = new File(AppConstants.PATH_SYSTEM_BACKGROUND_THUMBNAIL + str + ".png");
      if (localFile.exists())
      {
        localBitmap2 = BitmapFactory.decodeFile(AppConstants.PATH_SYSTEM_BACKGROUND_THUMBNAIL + str + ".png");
      }
      else
      {
        QLog.d("ThemeDownloadTrace", 2, "thumb does not exist,get default bg");
        localBitmap2 = SkinUtils.getDrawableBitmap(localResources.getDrawable(2130839942));
      }
    }
    // The corner radius is 4 density-independent pixels; on a screen with density 2.0 it is 8
    // pixels.
    return ImageUtil.round(getFixedBitmap2(localBitmap2, paramInt1, paramInt2), getResources().getDisplayMetrics().density * 4.0F);
  }

  /**
   * Returns null when the input is null or the target bitmap cannot be allocated; otherwise
   * returns a new bitmap of exactly the requested size.
   */
  private Bitmap getFixedBitmap2(Bitmap paramBitmap, int paramInt1, int paramInt2)
  {
    float f3 = 0.0F;
    if (paramBitmap != null)
    {
      Bitmap localBitmap;
      try
      {
        localBitmap = Bitmap.createBitmap(paramInt1, paramInt2, Bitmap.Config.ARGB_8888);
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
        QLog.d("ThemeDownloadTrace", 2, "getFixedBitmap(),oom occurs");
        localBitmap = null;
      }
      if (localBitmap != null)
      {
        int i = paramBitmap.getWidth();
        int j = paramBitmap.getHeight();
        float f1;
        float f2;
        // scale to cover the target and center the overflow
        if (i * paramInt2 > paramInt1 * j)
        {
          f1 = (float)paramInt2 / j;
          f2 = (paramInt1 - i * f1) * 0.5F;
        }
        else
        {
          // In this branch the source is relatively taller, so the width is fitted and the
          // vertical overflow is split evenly above and below.
          f1 = (float)paramInt1 / i;
          f2 = 0.0F;
          f3 = (paramInt2 - j * f1) * 0.5F;
        }
        Canvas localCanvas = new Canvas(localBitmap);
        Matrix localMatrix = new Matrix();
        localMatrix.setScale(f1, f1);
        // Adding 0.5 before the int cast rounds a positive offset to the nearest pixel, while a
        // negative offset is truncated toward zero.
        localMatrix.postTranslate((int)(f2 + 0.5F), (int)(f3 + 0.5F));
        localCanvas.drawBitmap(paramBitmap, localMatrix, null);
      }
      paramBitmap = localBitmap;
    }
    return paramBitmap;
  }

  /**
   * Needs options already filled by a bounds-only decode; a zero or -1 target size gives sample
   * size 1.
   */
  private int calculateSampleSize(BitmapFactory.Options paramOptions, int paramInt1, int paramInt2)
  {
    int i = 1;
    if ((paramInt1 != 0) && (paramInt2 != 0) && (paramInt1 != -1) && (paramInt2 != -1))
    {
      int j = paramOptions.outHeight;
      int k = paramOptions.outWidth;
      // Example: 800x600 image, target 200x150: both ratios are 4, so halve to 400x300 with size
      // 2; ratios 2, halve to 200x150 with size 4; the loop ends and 4 is returned.
      while ((j > paramInt2) || (k > paramInt1))
      {
        int m = Math.round((float)j / paramInt2);
        int n = Math.round((float)k / paramInt1);
        if (m > n)
          n = m;
        // Stops doubling once the larger rounded ratio is below 2, so the decoded image is never
        // made much smaller than the target.
        if (n < 2)
          return i;
        k /= 2;
        j /= 2;
        i *= 2;
      }
      return i;
    }
    return i;
  }

  public void openForwardPage()
  {
    String str1 = "http://forward.example:8080/forward.jsp?bid=589&sid=" + this.app.getSid() + "&currAppid=" + String.valueOf(this.app.getAppid());
    int i = LocaleUtil.getCurrentLanguageIndex(this);
    // Language index 2 adds "hant", index 3 adds no language parameter, and every other index adds
    // "en".
    if (i == 2)
      str1 = str1 + "&language=hant";
    else if (i != 3)
      str1 = str1 + "&language=en";
    Intent localIntent = new Intent(this, QQBrowserActivity.class);
    localIntent.putExtra("uin", this.app.getCurrentAccountUin());
    localIntent.putExtra("hide_more_button", true);
    localIntent.putExtra("reqType", 1);
    localIntent.putExtra("title", getString(2131494083));
    startActivity(localIntent.putExtra("url", str1));
  }

  public void showLoadingDialog(String paramString)
  {
    // The dialog is reused while it exists; dismissLoadingDialog clears the field so the next call
    // builds a fresh one.
    if (this.cacheDialog == null)
      this.cacheDialog = new QQProgressDialog(this, getTitleBarHeight());
    this.cacheDialog.setCancelable(true);
    this.cacheDialog.setMessage(paramString);
    this.cacheDialog.show();
  }

  public void dismissLoadingDialog()
  {
    try
    {
      if (this.cacheDialog != null)
      {
        this.cacheDialog.dismiss();
        // The field is set to null after both calls, and any throwable from them is swallowed so
        // teardown in onDestroy carries on.
        this.cacheDialog.cancel();
        this.cacheDialog = null;
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }

  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Request code 1 is the chat-background request; the follow-up runs whatever the result code
    // is, on a background thread.
    if (paramInt1 == 1)
      this.app.runOnSubThread(new ChatBgResultCallback(this));
  }

  private void clearImageCache()
  {
    // Does nothing when no disk cache path is set, including leaving the in-memory image cache
    // alone.
    if (URLDrawableHelper.diskCachePath != null)
    {
      deleteFilesIn(URLDrawableHelper.diskCachePath.getAbsolutePath());
      BaseApplication localBaseApplication = this.app.getBaseApplication();
      if (((localBaseApplication instanceof BaseApplicationImpl)) && (BaseApplicationImpl.sImageCache != null))
        BaseApplicationImpl.sImageCache.clear();
    }
  }

  /**
   * Order: stop stream auto-play tasks and clear memory before deleting files, then rebuild the
   * cache manager and finally notify the conversation handler if one is registered.
   */
  public void clearCache()
  {
    StreamDataManager.removeAllStreamAutoPlayTask();
    this.app.getCacheManager().clearMemoryCache();
    clearCacheDirs(true);
    clearPttCache();
    clearPhotoCache();
    clearCacheAndNotify();
    clearImageCache();
    Handler localHandler = this.app.getHandler(Conversation.class);
    if (localHandler != null)
      localHandler.sendEmptyMessage(1009);
  }

  public void clearCacheDirs(boolean paramBoolean)
  {
    // Passing true also removes the current account's photo directory; the other paths are removed
    // either way.
    if (paramBoolean)
      deleteFilesIn(AppConstants.SDCARD_PATH + this.currentUin + "/photo/");
    // One portrait directory per scale type, named by that type's integer value.
    for (int i = 0; i < CardHandler.imageScaleTypes.size(); i++)
      deleteFilesIn(CardHandler.TOP_PORTRAIT_PATH + CardHandler.imageScaleTypes.get(i).intValue() + "/");
    deleteFilesIn(CardHandler.TOP_PORTRAIT_PATH + "background/");
    deleteFilesIn(AppConstants.SDCARD_PATH + "temp/");
    deleteFilesIn(CardHandler.TOP_PORTRAIT_PATH + "temp/");
    deleteFilesIn(CardHandler.TOP_PORTRAIT_PATH + "HDAvatar/");
    deleteFilesIn(AppConstants.PATH_CARD_QZONE);
    deleteFilesIn(CardHandler.TOP_PORTRAIT_PATH + "voice/");
  }

  private void clearPttCache()
  {
    // Uses currentUin, which onCreate sets; before that it is an empty string.
    deleteFilesIn(AppConstants.SDCARD_PATH + this.currentUin + "/ptt/");
  }

  public void clearPhotoCache()
  {
    deleteFilesIn(AppConstants.SDCARD_PATH + "photo/");
  }

  private void clearCacheAndNotify()
  {
    try
    {
      // A failure while clearing is only printed, so reload and the contacts notification still
      // run.
      this.app.getCacheManager().clearCache();
      this.app.getCacheManager().clearMemoryCache();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    this.app.getCacheManager().reload();
    Handler localHandler = this.app.getHandler(Contacts.class);
    if (localHandler != null)
      localHandler.sendEmptyMessage(1003);
  }

  /**
   * Only direct children are removed; File.delete fails on a non-empty directory, so such
   * subdirectories stay, and a missing path or non-directory gives a null list and nothing
   * happens.
   */
  private void deleteFilesIn(String paramString)
  {
    File localFile = new File(paramString);
    if (localFile != null)
    {
      File[] arrayOfFile = localFile.listFiles();
      if (arrayOfFile != null)
      {
        for (int i = 0; i < arrayOfFile.length; i++)
        {
          boolean bool = arrayOfFile[i].delete();
          // The per-file result is only logged, never reported to the caller.
          if (QLog.isColorLevel())
          {
            QLog.d("AvatarUtil", 2, "path: " + arrayOfFile[i].getAbsolutePath());
            QLog.d("AvatarUtil", 2, "ret : " + bool);
          }
        }
      }
    }
  }

  protected String setLastActivityName()
  {
    return getString(2131495646);
  }

  public void requestReport()
  {
    NewIntent localNewIntent = new NewIntent(this.app.getApplication(), ReportServlet.class);
    localNewIntent.putExtra("sendType", 3);
    if (this.reportTags == null)
    {
      // Six keys give twelve tags laid out as key, key_bg, key, key_bg, and so on.
      this.reportTags = new String[2 * this.flowParamKeys.length];
      for (int i = 0; i < this.flowParamKeys.length; i++)
      {
        this.reportTags[(i * 2)] = this.flowParamKeys[i];
        this.reportTags[(1 + i * 2)] = (this.flowParamKeys[i] + "_bg");
      }
    }
    localNewIntent.putExtra("tags", this.reportTags);
    this.app.startServlet(localNewIntent);
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    // Only replies of send type 3 that succeeded are handled; the daily array length must match
    // the tag count before the totals are used.
    if ((3 == paramInt) && (paramBoolean))
    {
      long[] arrayOfLong1 = paramBundle.getLongArray("__base_tag_curentDay");
      long[] arrayOfLong2 = paramBundle.getLongArray("__base_tag_curentMonth");
      if ((this.reportTags != null) && (arrayOfLong1.length == this.reportTags.length))
        updateCacheSize(arrayOfLong1, arrayOfLong2);
    }
  }

  private void updateCacheSize(long[] paramArrayOfLong1, long[] paramArrayOfLong2)
  {
    if (paramArrayOfLong1 != null)
    {
      long l = 0L;
      for (int i = 0; i < this.flowParamKeys.length; i++)
      {
        // Uses the monthly array; entries 2i and 2i+1 are the counts for a key and its "_bg" tag.
        String str2 = FileUtils.byteCountToDisplaySize(1, paramArrayOfLong2[(i * 2)] + paramArrayOfLong2[(1 + i * 2)]);
        // The display string is turned back into bytes by dropping its last character and scaling
        // by its unit: "1.5M" becomes 1.5 * 1048576 = 1572864; with no K, M or G suffix the number
        // is taken as bytes.
        String str3 = str2.substring(0, -1 + str2.length());
        float f = Float.parseFloat(str3);
        if (str2.endsWith("K"))
          f *= 1024.0F;
        else if (str2.endsWith("M"))
          f *= 1048576.0F;
        else if (str2.endsWith("G"))
          f *= 1073741824.0F;
        // The float is narrowed when added, so any fractional part of a byte is lost.
        l += f;
      }
      String str1 = FileUtils.byteCountToDisplaySize(1, l);
      ((TextView)findViewById(2131296548)).setText(str1);
    }
  }

  private void showToast(int paramInt)
  {
    QQToast.makeText(getActivity(), paramInt, 0).show(getTitleBarHeight());
  }

  public void setSwitchCheckedSilently(boolean paramBoolean)
  {
    // Removing the listener first keeps a change made by code from being handled as a user toggle.
    this.hideSwitch.setOnCheckedChangeListener(null);
    this.hideSwitch.setChecked(paramBoolean);
    this.hideSwitch.setOnCheckedChangeListener(this.hideSwitchListener);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The content view must be set before initViews looks up its views.
    setContentView(2130903077);
    setTitle(2131495646);
    this.currentUin = this.app.getCurrentAccountUin();
    // Fetched before initViews, which reads isHideEnabled from it.
    this.statusManager = ((StatusManager)this.app.getManager("STATUS"));
    this.statusManager.addListener(this.statusListener);
    setVolumeControlStream(3);
    initViews();
    addObserver(this.friendListObserver);
    // Registering before requestReport means the servlet's reply can reach onReceive.
    this.app.registObserver(this);
    requestReport();
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onDestroy()
  {
    dismissLoadingDialog();
    removeObserver(this.friendListObserver);
    this.app.unRegistObserver(this);
    // dismissDialog is only called for a dialog that is showing, which avoids touching a dialog
    // the activity never created.
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
      dismissDialog(1);
    // Undoes the addListener in onCreate so the status manager keeps no reference to this
    // activity.
    this.statusManager.removeListener(this.statusListener);
    super.onDestroy();
  }
}
