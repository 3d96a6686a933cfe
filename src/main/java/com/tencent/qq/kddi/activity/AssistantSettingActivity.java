/*
 * Shows a settings screen whose four check rows mirror boolean values in the default shared
 * preferences and whose two buttons start cache or history clearing. onCreate picks the account
 * id, reads each preference into its row and attaches a listener object that receives this
 * activity and the preferences. The clear buttons and the confirm/loading/finish dialogs from
 * onCreateDialog call back into the public clearing methods. Those methods delete files under the
 * account's storage folders, clear recent-contact and message data through the app's message
 * facade, then ask the contact tab's handler to refresh.
 */
package com.tencent.qq.kddi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.qq.kddi.app.AppConstants;
import com.tencent.qq.kddi.app.IphoneTitleBarActivity;
import com.tencent.qq.kddi.app.QQMessageFacade;
import com.tencent.qq.kddi.app.SQLiteDatabase;
import com.tencent.qq.kddi.data.RecentUser;
import com.tencent.qq.kddi.streamtransfile.StreamDataManager;
import com.tencent.qq.kddi.widget.CheckBoxLinearLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import unnamed.AutoPlayCheckListener;
import unnamed.CancelDeleteListener;
import unnamed.ChatBackgroundCheckListener;
import unnamed.ClearAllClickListener;
import unnamed.ClearRecordsClickListener;
import unnamed.ConfirmDeleteListener;
import unnamed.DeleteCheckListener;
import unnamed.NotifyCheckListener;

public class AssistantSettingActivity extends IphoneTitleBarActivity
{
  private static final int DELETE_RES_DIALOG = 0;
  private static final int FINISH_DIALOG = 2;
  private static final int LOADING_DIALOG = 1;
  public View clearAllButton;
  private CheckBoxLinearLayout autoPlayLayout;
  private CheckBoxLinearLayout chatBackgroundLayout;
  private CheckBoxLinearLayout notifyLayout;
  private CheckBoxLinearLayout deleteLayout;
  private View clearRecordsButton;
  public String currentUin = "";
  public Dialog loadingDialog;
  public Dialog finishDialog;

  /**
   * Closes the loading (id 1) and finish (id 2) dialogs if they are still showing, so neither is
   * left attached to the window of the activity being destroyed.
   */
  protected void onDestroy()
  {
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
      dismissDialog(1);
    if ((this.finishDialog != null) && (this.finishDialog.isShowing()))
      dismissDialog(2);
    super.onDestroy();
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903055);
    setTitle(2131361989);
    // The extra sets the account id first, but the app's logged-in id overrides it whenever
    // account info and a current id both exist.
    if (getIntent().hasExtra("cur_uin"))
      this.currentUin = getIntent().getStringExtra("cur_uin");
    if ((this.app.getAccountInfo() != null) && (this.app.getCurrentUin() != null))
      this.currentUin = this.app.getCurrentUin();
    // Stream 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys change media volume on
    // this screen.
    setVolumeControlStream(3);
    this.autoPlayLayout = ((CheckBoxLinearLayout)findViewById(2131558481));
    this.chatBackgroundLayout = ((CheckBoxLinearLayout)findViewById(2131558482));
    this.notifyLayout = ((CheckBoxLinearLayout)findViewById(2131558484));
    this.deleteLayout = ((CheckBoxLinearLayout)findViewById(2131558483));
    this.clearAllButton = findViewById(2131558486);
    this.clearRecordsButton = findViewById(2131558485);
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.app
      .getContext());
    boolean bool = localSharedPreferences.getBoolean(getString(2131361990), false);
    this.autoPlayLayout.setChecked(bool);
    this.autoPlayLayout.setOnCheckedChangeListener(new AutoPlayCheckListener(this, localSharedPreferences));
    // This key has the account id appended, so the value is kept per account; the other three keys
    // are shared by all accounts. Every read defaults to false when the key is absent.
    bool = localSharedPreferences.getBoolean(getString(2131361992) + this.currentUin, false);
    this.chatBackgroundLayout.setChecked(bool);
    this.chatBackgroundLayout.setOnCheckedChangeListener(new ChatBackgroundCheckListener(this, localSharedPreferences));
    bool = localSharedPreferences.getBoolean(getString(2131361985), false);
    this.notifyLayout.setChecked(bool);
    this.notifyLayout.setOnCheckedChangeListener(new NotifyCheckListener(this, localSharedPreferences));
    bool = localSharedPreferences.getBoolean(getString(2131361996), false);
    this.deleteLayout.setChecked(bool);
    this.deleteLayout.setOnCheckedChangeListener(new DeleteCheckListener(this, localSharedPreferences));
    this.clearAllButton.setOnClickListener(new ClearAllClickListener(this));
    this.clearRecordsButton.setOnClickListener(new ClearRecordsClickListener(this));
  }

    /**
     * Called by the managed-dialog mechanism the first time an id is shown. Ids 1 and 2 are also
     * kept in fields so onDestroy can find and dismiss them; any other id goes to the superclass.
     */
    protected Dialog onCreateDialog(int paramInt)
    {
      Dialog localDialog;
      switch (paramInt) {
         case 0:
           localDialog = new AlertDialog.Builder(this).setTitle(2131362195).setMessage(2131362196).setPositiveButton(2131362011, new ConfirmDeleteListener(this)).setNegativeButton(2131362013, new CancelDeleteListener(this)).create();
           break;
         case 1:
           this.loadingDialog = new Dialog(this, 2131427357);
           this.loadingDialog.setContentView(2130903041);
           ((TextView)this.loadingDialog.findViewById(2131558405)).setText(getString(2131362197));
           localDialog = this.loadingDialog;
           break;
         case 2:
           this.finishDialog = new Dialog(this, 2131427357);
           this.finishDialog.setContentView(2130903095);
           localDialog = this.finishDialog;
           break;
         default:
           localDialog = super.onCreateDialog(paramInt);
           break;
      }

      return localDialog;
    }

    /**
     * Does the same view lookups and preference binding as onCreate, with the same ids and keys,
     * so a layout or key change must be made in both places.
     */
    private void initViews()
    {
      this.autoPlayLayout = ((CheckBoxLinearLayout)findViewById(2131558481));
      this.chatBackgroundLayout = ((CheckBoxLinearLayout)findViewById(2131558482));
      this.notifyLayout = ((CheckBoxLinearLayout)findViewById(2131558484));
      this.deleteLayout = ((CheckBoxLinearLayout)findViewById(2131558483));
      this.clearAllButton = findViewById(2131558486);
      this.clearRecordsButton = findViewById(2131558485);

      SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.app
        .getContext());
      boolean bool = localSharedPreferences.getBoolean(getString(2131361990), false);
      this.autoPlayLayout.setChecked(bool);
      this.autoPlayLayout.setOnCheckedChangeListener(new AutoPlayCheckListener(this, localSharedPreferences));
      bool = localSharedPreferences.getBoolean(getString(2131361992) + 
        this.currentUin, false);
      this.chatBackgroundLayout.setChecked(bool);
      this.chatBackgroundLayout.setOnCheckedChangeListener(new ChatBackgroundCheckListener(this, localSharedPreferences));
      bool = localSharedPreferences.getBoolean(getString(2131361985), false);
      this.notifyLayout.setChecked(bool);
      this.notifyLayout.setOnCheckedChangeListener(new NotifyCheckListener(this, localSharedPreferences));
      bool = localSharedPreferences.getBoolean(getString(2131361996), false);
      this.deleteLayout.setChecked(bool);
      this.deleteLayout.setOnCheckedChangeListener(new DeleteCheckListener(this, localSharedPreferences));
      this.clearAllButton.setOnClickListener(new ClearAllClickListener(this));
      this.clearRecordsButton.setOnClickListener(new ClearRecordsClickListener(this));
    }

  /**
   * Stops queued stream auto-play tasks, empties the account's photo and ptt folders and the
   * shared photo folder, then clears and saves the recent list. If clearing or saving throws, the
   * trace is printed and reload still runs, so the in-memory list matches what was stored.
   */
  public void clearChatCache()
  {
    StreamDataManager.removeAllStreamAutoPlayTask();
    deleteFiles(AppConstants.SDCARD_PATH + this.currentUin + "/photo/");
    deleteFiles(AppConstants.SDCARD_PATH + this.currentUin + "/ptt/");
    deleteFiles(AppConstants.SDCARD_PATH + "photo/");
    try {
      this.app.getMessageFacade().clearRecents();
      this.app.getMessageFacade().save();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    this.app.getMessageFacade().reload();

    // The contact screen is the local activity registered under id "0" in the home activity; it is
    // told to refresh only when the home activity and that child both exist.
    if ((HomeActivity.instance != null) && (HomeActivity.instance.getLocalActivityManager() != null))
    {
      Activity localActivity = HomeActivity.instance.getLocalActivityManager().getActivity(String.valueOf(0));
      if (localActivity != null)
        ((ContactActivity)localActivity).getHandler().sendEmptyMessage(1003);
    }
  }

  /**
   * Each of the next three helpers empties a single folder that clearChatCache also empties.
   */
  private void clearPhotoCache() {
    deleteFiles(AppConstants.SDCARD_PATH + this.currentUin + "/photo/");
  }

  private void clearPttCache() {
    deleteFiles(AppConstants.SDCARD_PATH + this.currentUin + "/ptt/");
  }

  private static void deleteGroupChatRes()
  {
    deleteFiles(AppConstants.SDCARD_PATH + "photo/");
  }

  /**
   * First removes every recent-user row through the facade, then deletes all rows from every table
   * whose name starts with "mr_", then saves. An exception at any step skips the remaining
   * database steps, but the in-memory reset below still runs.
   */
  public void clearRecentMessages()
  {
    try
    {
      QQMessageFacade localQQMessageFacade = this.app.getMessageFacade();

      RecentUser localRecentUser = new RecentUser();
      String str1 = localRecentUser.getTableName();

      String[] arrayOfString = { "uin", "type" };

      SQLiteDatabase localSQLiteDatabase = localQQMessageFacade.dbHelper.getWritableDatabase();
      if (localSQLiteDatabase != null)
      {
        Cursor localCursor = localSQLiteDatabase.query(str1, arrayOfString, null, null);
        if (localCursor != null) {
          // On an empty result getCount is 0, so the loop body never runs even though moveToFirst
          // failed.
          localCursor.moveToFirst();
          for (int j = 0; j < localCursor.getCount(); j++) {
            localQQMessageFacade.removeRecentUser(localCursor
              .getString(0), 
              localCursor.getInt(1));
            localCursor.moveToNext();
          }
        }

        String[] tables = localSQLiteDatabase.getTableNames();

        for (int i = 0; i < tables.length; i++) {
          str1 = tables[i];
          if (str1.startsWith("mr_"))
          {
            localSQLiteDatabase.delete(str1, (String) null, (String[]) null);
          }
        }

      }

      this.app.getMessageFacade().save();
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    // Zeroes the unread count of every cached conversation that has one and fills a map of id to
    // type from its key. A key of "12345&3" gives ("12345", 3); a key with no "&" gives type 1.
    QQMessageFacade localQQMessageFacade = this.app.getMessageFacade();
    Object localObject = localQQMessageFacade.messageMap.keySet();
    HashMap localHashMap = new HashMap();

    Iterator localIterator = ((Set)localObject).iterator();
    while (localIterator.hasNext())
    {
      localObject = (String)localIterator.next();
      if (((QQMessageFacade.Message)localQQMessageFacade.messageMap.get(localObject)).unreadNum > 0) {
        ((QQMessageFacade.Message)localQQMessageFacade.messageMap.get(localObject)).unreadNum = 0;
        String[] arrayOfString = ((String)localObject).split("&");
        localHashMap.put(arrayOfString[0], Integer.valueOf(arrayOfString.length > 1 ? Integer.valueOf(arrayOfString[1]).intValue() : 1));
      }
    }

    // The total unread counter is reset after the per-conversation counts so the two stay
    // consistent.
    localQQMessageFacade.unreadCount = 0;
    if ((HomeActivity.instance != null) && (HomeActivity.instance.getLocalActivityManager() != null))
    {
      localObject = HomeActivity.instance.getLocalActivityManager().getActivity(String.valueOf(0));
      if (localObject != null)
        ((ContactActivity)localObject).getHandler().sendEmptyMessage(1003);
    }
  }

  /**
   * Deletes only the direct children of the folder. listFiles returns null for a missing path or a
   * non-directory, so nothing happens then, and File.delete fails without an exception on a
   * non-empty subfolder.
   */
  public static void deleteFiles(String paramString)
  {
    File[] files = new File(paramString).listFiles();
    if (files != null)
      for (int j = 0; j < files.length; j++)
        files[j].delete();
  }
}
