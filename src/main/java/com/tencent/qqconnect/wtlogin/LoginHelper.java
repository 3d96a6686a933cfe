/*
 * Starts a password-free ticket request for the app's current account as soon as it is
 * constructed, keeping the caller's callback and passing an observer bound to this helper to that
 * request. getSkey2 separately reads the current account's skey from the app's ticket manager.
 */
package com.tencent.qqconnect.wtlogin;

import android.content.Context;

import com.tencent.common.app.AppInterface;

import mqq.manager.TicketManager;
import mqq.observer.SSOAccountObserver;

import unnamed.LoginHelperObserver;

public class LoginHelper
{
  protected static final String TAG = "LoginHelper";
  public LoginHelper$Callback callback;
  private SSOAccountObserver ssoObserver = new LoginHelperObserver(this);

  public LoginHelper(Context paramContext, AppInterface paramAppInterface, LoginHelper$Callback paramLoginHelperCallback)
  {
    this.callback = paramLoginHelperCallback;
    paramAppInterface.ssoGetTicketNoPasswd(paramAppInterface.getAccount(), 4096, this.ssoObserver);
  }

  public static String getSkey2(AppInterface paramAppInterface)
  {
    return ((TicketManager)paramAppInterface.getManager(2)).getSkey(paramAppInterface.getAccount());
  }
}
