/*
 * Binds the QQ account passed in the "uin" extra to the MSF service and then opens one of the tab
 * activities. loginToMsf returns a status code: 0 on success, 1 when there is no main user or the
 * SID refresh fails, 2 when the user is not logged in, and 9 on any exception. On success for the
 * requested uin, onCreate routes to the tab named by the "page" extra and finishes. On codes 1, 2
 * or 9, it sends an account-sync request, shows the loading dialog, and posts message 0 to
 * QCSyncAccountHandler after 2 seconds. With no uin it starts SplashActivity instead.
 */
package com.tencent.sc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.sync.AccountSyncHelper;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qq.kddi.activity.SplashActivity;
import com.tencent.sc.app.MsfManager;
import com.tencent.sc.app.ScAccountMgr;
import com.tencent.sc.app.ScAppStatusMgr;
import com.tencent.sc.app.ScPushMgr;
import com.tencent.sc.data.AccountInfo;
import com.tencent.sc.qzone.QZoneServiceImpl;

import unnamed.QCSyncAccountHandler;

public class QCSyncAccountActivity extends SCBaseActivity
{
  private static final int CODE_ERROR = 9;
  private static final int CODE_NEED_ACCOUNT_LIST = 1;
  private static final int CODE_NEED_LOGIN = 2;
  private static final int CODE_OK = 0;
  private static final int LOADING_DIALOG = 0;
  public boolean isFromQQ = false;
  private Handler timeoutHandler = new QCSyncAccountHandler(this);
  public String uin = null;

  public static int loginToMsf(String uin)
  {
    int code;
    try
    {
      QLog.d("QCSyncAccountActivity", "SimpleAccount mainUser = MsfManager.get().getHelper().getMainUser();");
      // The main user is set first, so the getMainUser call that follows reads back this uin's
      // account.
      MsfManager.get().getBaseServiceHelper().setMainUser(uin);
      SimpleAccount mainUser = MsfManager.get().getBaseServiceHelper().getMainUser();
      if (mainUser == null)
      {
        code = 1;
      }
      else if (!mainUser.isLogined())
      {
        code = 2;
      }
      else
      {
        // AccountInfo is filled from the login before refreshSid, which reads AccountInfo.uin.
        AccountInfo.initFromLogin(mainUser);
        if (MsfManager.get().refreshSid(AccountInfo.uin))
        {
          // The follow-up calls run only once the SID refresh succeeds: refreshing QZone's uin,
          // requesting simple info, and enabling message push.
          QZoneServiceImpl.get().refreshUin();
          MsfManager.get().requestSimpleInfo(AccountInfo.uin);
          ScPushMgr.setbRegisterMsgPush(true);
          code = 0;
        }
        else
        {
          code = 1;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      code = 9;
    }
    return code;
  }

  public final void routeToTab(Intent intent)
  {
    // The constant-first equals handles a missing "page" extra. A null or unknown page starts
    // nothing.
    String page = intent.getStringExtra("page");
    if ("tab_qzone".equals(page))
    {
      Intent tabIntent = new Intent(this, TabQzoneActivity.class);
      // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of the tab activity is
      // brought forward and activities above it are cleared.
      tabIntent.setFlags(67108864);
      tabIntent.putExtra("isFromQQ", this.isFromQQ);
      startActivity(tabIntent);
    }
    else if ("tab_remind".equals(page))
    {
      Intent tabIntent = new Intent(this, TabRemindActivity.class);
      tabIntent.setFlags(67108864);
      tabIntent.putExtra("isFromQQ", this.isFromQQ);
      startActivity(tabIntent);
    }
    else if ("tab_more".equals(page))
    {
      Intent tabIntent = new Intent(this, TabMoreActivity.class);
      tabIntent.setFlags(67108864);
      tabIntent.putExtra("isFromQQ", this.isFromQQ);
      startActivity(tabIntent);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog;
    switch (id)
    {
    // Case 0 is LOADING_DIALOG, a custom-styled dialog whose text view is set from a string
    // resource.
    case 0:
      dialog = new Dialog(this, 2131427357);
      dialog.setContentView(2130903041);
      ((TextView)dialog.findViewById(2131558405)).setText(getString(2131362054));
      break;
    default:
      dialog = super.onCreateDialog(id);
      break;
    }
    return dialog;
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    QLog.d("QCSyncAccountActivity", "QCSyncAccountAct onCreate");
    super.onCreate(bundle);
    this.uin = getIntent().getStringExtra("uin");
    this.isFromQQ = getIntent().getBooleanExtra("isFromQQ", false);
    if (this.uin == null)
    {
      QLog.v("main", String.valueOf(getClass()) + "start SplashActivity");
      Intent splashIntent = new Intent(this, SplashActivity.class);
      // 268435456 is FLAG_ACTIVITY_NEW_TASK. This activity finishes right after starting the
      // splash screen.
      splashIntent.addFlags(268435456);
      startActivity(splashIntent);
      finish();
    }
    else
    {
      int code = loginToMsf(this.uin);
      QLog.d("QCSyncAccountActivity", "loginToMsf code = " + code + "\t " + AccountInfo.uin + "?=" + this.uin);
      // Success also requires AccountInfo.uin to match the requested uin. A code 0 with a
      // different uin matches neither branch, so no routing, dialog or finish happens.
      if ((code == 0) && AccountInfo.uin.equals(this.uin))
      {
        if (this.isFromQQ)
          ScAppStatusMgr.addRunningApp(ScAppStatusMgr.APP_NAMES[1], this.uin);
        QLog.d("QCSyncAccountActivity", "QCSyncAccountAct loginToMsf = ok");
        routeToTab(getIntent());
        finish();
      }
      else if ((code == 1) || (code == 2) || (code == 9))
      {
        QLog.e("QCSyncAccountActivity", "QCSyncAccountAct loginToMsf != ok");
        try
        {
          // The flag is set before the request is sent, so it stays true even if
          // sendSyncAccountReq throws.
          ScAccountMgr.isSyncAccountRequestSent = true;
          AccountSyncHelper.sendSyncAccountReq("mobileqq.kddi.service", "0");
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        showDialog(0);
        // If loading is still in progress, QCSyncAccountHandler receives message 0 two seconds
        // after the dialog appears.
        this.timeoutHandler.sendEmptyMessageDelayed(0, 2000L);
      }
    }
  }

  @Override
  protected String setLastActivityName(boolean flag)
  {
    // The flag argument is ignored. The name comes from the "leftViewText" extra, falling back to
    // a string resource when that is empty or missing.
    String str = getIntent().getStringExtra("leftViewText");
    if (TextUtils.isEmpty(str))
      str = getString(2131362012);
    return str;
  }
}
