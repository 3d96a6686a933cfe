/*
 * Shows a captcha image passed in through the launching Intent, collects the typed code and sends
 * submit, refresh and cancel requests to the runtime's VerifyCodeManager. onCreate inflates the
 * layout, finds the image view and then calls handleIntent, which reads the extras, seeds the
 * shared observer with seq and key, and wires the views to listeners. Every request passes the
 * same verifyObserver, and setLoadingVisible swaps the image for a progress view while a request
 * is pending. close drops both references before finishing.
 */
package com.tencent.mobileqq.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.app.IphoneTitleBarActivity;

import mqq.manager.VerifyCodeManager;
import mqq.observer.ServerNotifyObserver;

import unnamed.BackClickListener2;
import unnamed.CodeTextWatcher2;
import unnamed.CodeVerifyObserver;
import unnamed.RefreshClickListener;
import unnamed.SubmitClickListener;

public class VerifyCodeActivity extends IphoneTitleBarActivity
{
  private TextView noteView;
  public boolean submitting;
  public EditText codeInput;
  public ImageView captchaView;
  public TextView refreshView;
  final int codeLength = 4;
  
  private View loadingView;
  public ServerNotifyObserver verifyObserver = new CodeVerifyObserver(this);
  VerifyCodeManager verifyManager;
  
  View.OnClickListener clickHandler = new RefreshClickListener(this);

  private void initTitleBar()
  {
    setTitle(2131495417);
    setLeftButton(2131495310, new BackClickListener2(this));
    setRightHighlightButton(2131496172, new SubmitClickListener(this));
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    getWindow().setBackgroundDrawableResource(2130837660);
    setContentView(2130903839);
    // captchaView has to be found before handleIntent runs, because handleIntent sets its bitmap
    // and click listener.
    this.captchaView = ((ImageView)findViewById(2131299167));
    this.noteView = ((TextView)findViewById(2131299170));
    handleIntent(getIntent());
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KEYCODE_BACK; the null check skips cancelVerify once close has cleared
    // verifyManager.
    if (paramInt == 4 && this.verifyManager != null)
      cancelVerify();
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  private void handleIntent(Intent paramIntent)
  {
    initTitleBar();
    byte[] arrayOfByte = paramIntent.getByteArrayExtra("image");
    // A missing seq defaults to 0, and a missing key becomes the empty string below, so the
    // observer never receives a null key.
    int i = paramIntent.getIntExtra("seq", 0);
    String str1 = paramIntent.getStringExtra("key");
    String str2 = paramIntent.getStringExtra("note");
    if (!TextUtils.isEmpty(str2))
      this.noteView.setText(str2);
    if (str1 == null)
      str1 = "";
    // Without an image extra the view keeps whatever the layout gives it.
    if (arrayOfByte != null)
      this.captchaView.setImageBitmap(BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length));
    this.verifyObserver.setSeq(i);
    this.verifyObserver.setKey(str1);
    this.codeInput = ((EditText)findViewById(2131299169));
    this.codeInput.addTextChangedListener(new CodeTextWatcher2(this));
    this.loadingView = findViewById(2131296777);
    this.refreshView = ((TextView)findViewById(2131299168));
    this.verifyManager = ((VerifyCodeManager)getAppRuntime().getManager("verifycode.manager"));
    // The refresh label and the captcha image share one listener, so tapping either one runs the
    // same handler.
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
    // With both references cleared, onKeyDown's null check treats the activity as already closed.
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
