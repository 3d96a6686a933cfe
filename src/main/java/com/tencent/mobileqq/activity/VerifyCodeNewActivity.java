/*
 * Runs the same captcha flow as VerifyCodeActivity, but the submit control is a button inside the
 * layout rather than a title-bar button. handleIntent decodes the image extra, seeds the shared
 * observer with seq and key, starts the submit button disabled and adds a text watcher to the
 * input. It then fetches VerifyCodeManager and routes taps on the refresh label and the image to
 * one listener. submitCode, refreshCode and cancelVerify all pass the same verifyObserver to the
 * manager, and setLoadingVisible hides the image behind a progress view while a request is
 * pending.
 */
package com.tencent.mobileqq.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.app.IphoneTitleBarActivity;

import mqq.manager.VerifyCodeManager;
import mqq.observer.ServerNotifyObserver;

import unnamed.NewBackClickListener;
import unnamed.NewCodeTextWatcher;
import unnamed.NewCodeVerifyObserver;
import unnamed.NewRefreshClickListener;
import unnamed.NewSubmitClickListener;

public class VerifyCodeNewActivity extends IphoneTitleBarActivity
{
  public Button submitButton;
  public boolean submitting;
  public EditText codeInput;
  public ImageView captchaView;
  public TextView refreshView;
  final int codeLength = 4;
  
  private View loadingView;
  public ServerNotifyObserver verifyObserver = new NewCodeVerifyObserver(this);
  VerifyCodeManager verifyManager;

  View.OnClickListener clickHandler = new NewRefreshClickListener(this);

  private void initTitleBar()
  {
    setTitle(2131495417);
    setLeftButton(2131494966, new NewBackClickListener(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903840);
    // captchaView has to be found before handleIntent runs, because handleIntent decodes the image
    // into it and sets its click listener.
    this.captchaView = ((ImageView)findViewById(2131299167));
    handleIntent(getIntent());
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KEYCODE_BACK; once close has nulled verifyManager, the check keeps a later
    // back press from calling cancelVerify again.
    if (paramInt == 4 && this.verifyManager != null)
      cancelVerify();
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  private void handleIntent(Intent paramIntent)
  {
    initTitleBar();
    byte[] arrayOfByte = paramIntent.getByteArrayExtra("image");
    // A missing seq defaults to 0, and a null key is replaced with the empty string before it
    // reaches the observer.
    int i = paramIntent.getIntExtra("seq", 0);
    String str = paramIntent.getStringExtra("key");
    if (str == null)
      str = "";
    this.captchaView.setImageBitmap(BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length));
    this.verifyObserver.setSeq(i);
    this.verifyObserver.setKey(str);
    this.submitButton = ((Button)findViewById(2131299172));
    // The button starts disabled, and no code in this class enables it again.
    this.submitButton.setEnabled(false);
    this.submitButton.setOnClickListener(new NewSubmitClickListener(this));
    this.codeInput = ((EditText)findViewById(2131299169));
    this.codeInput.addTextChangedListener(new NewCodeTextWatcher(this));
    this.loadingView = findViewById(2131296777);
    this.refreshView = ((TextView)findViewById(2131299168));
    this.verifyManager = ((VerifyCodeManager)getAppRuntime().getManager("verifycode.manager"));
    this.refreshView.setOnClickListener(this.clickHandler);
    this.captchaView.setOnClickListener(this.clickHandler);
  }

  public void submitCode(String paramString)
  {
    // The flag marks the pending request as a submit; refreshCode sets it false for a refresh.
    this.submitting = true;
    setLoadingVisible(true);
    this.verifyManager.submitVerifyCode(this.verifyObserver, paramString);
  }

  public void refreshCode()
  {
    this.submitting = false;
    setLoadingVisible(true);
    this.verifyManager.refreVerifyCode(this.verifyObserver);
  }

  public void cancelVerify()
  {
    this.verifyManager.cancelVerifyCode(this.verifyObserver);
    close();
  }

  public void close()
  {
    // Clearing both references is what onKeyDown's null check relies on to see that the activity
    // is closed.
    this.verifyObserver = null;
    this.verifyManager = null;
    finish();
  }

  // Shows the progress view in place of the captcha image (0 = VISIBLE, 8 = GONE).
  public void setLoadingVisible(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.loadingView.setVisibility(0);
      this.captchaView.setVisibility(8);
      return;
    }
    this.loadingView.setVisibility(8);
    this.captchaView.setVisibility(0);
  }
}
