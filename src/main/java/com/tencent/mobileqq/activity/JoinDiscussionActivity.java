/*
 * Shows a screen for joining a discussion identified by a signature taken from the launching
 * intent, and joins it when the user asks. onCreate cleans the signature, registers two observers
 * that are removed again in onDestroy, builds the views and sends the info request through the
 * discussion handler. Both the info request and the join check the network first, show loading,
 * and otherwise report through showError. showError maps an error code, together with the request
 * type (0 for info, 1 for join), to a toast or to the error layout.
 */
package com.tencent.mobileqq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.biz.qrcode.activity.ScannerActivity;
import com.tencent.mobileqq.app.DiscussionHandler;
import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.DiscussionEventReceiver;
import unnamed.DiscussionStatusReceiver;
import unnamed.FinishOnClickListener;

public class JoinDiscussionActivity extends IphoneTitleBarActivity
  implements View.OnClickListener
{
  private static final int ERROR_NETWORK = -160;
  static final int ERROR_CODE_OTHER = -161;
  private Button joinButton;
  private RelativeLayout contentLayout;
  private RelativeLayout errorLayout;
  private DiscussionEventReceiver discussionEventReceiver;
  private DiscussionStatusReceiver statusReceiver;
  public long discussionUin;
  public String discussionName;
  public List memberList;
  public TextView descView;
  public ImageView avatarView;
  public TextView nameView;
  int joinSource = 0;
  public long discussionCode;
  public String remark = "";
  public String tip = "";
  public int count = 0;
  public String source = "";
  public ArrayList members = new ArrayList();
  public DiscussionHandler discussionHandler;
  public String sig;
  String innerSig;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903249);
    Bundle bundle = getIntent().getExtras();
    this.statusReceiver = new DiscussionStatusReceiver(this, null);
    this.discussionEventReceiver = new DiscussionEventReceiver(this, null);
    addObserver(this.statusReceiver);
    addObserver(this.discussionEventReceiver);
    // The source value is later passed along with the join request.
    this.joinSource = bundle.getInt(ScannerActivity.EXTRA_SOURCE);
    this.sig = bundle.getString("sig");
    this.innerSig = bundle.getString("innerSig");
    // An inner sig that is a URL keeps the intent's sig, so it is only requested directly when
    // that sig is empty.
    if (this.innerSig != null)
    {
      String upperCase = this.innerSig.toUpperCase();
      // an inner sig that is not a URL is used as the sig itself
      if ((this.innerSig != null) && (!upperCase.startsWith("HTTP://")) && (!upperCase.startsWith("HTTPS://"))) {
        this.sig = this.innerSig;
      }
    }
    // A trailing "#flyticket" marker is dropped, so "abc#flyticket" becomes "abc".
    if ((this.sig != null) && (this.sig.endsWith("#flyticket"))) {
      this.sig = this.sig.substring(0, this.sig.length() - "#flyticket".length());
    }
    initViews();
    initListeners();
    // The handler must be set before requestDiscussionInfo runs, as that method calls it straight
    // away.
    this.discussionHandler = ((DiscussionHandler)app.getBusinessHandler(6));
    requestDiscussionInfo();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The observers are removed here to match their registration in onCreate.
    removeObserver(this.statusReceiver);
    removeObserver(this.discussionEventReceiver);
  }
  
  @Override
  public void finish()
  {
    super.finish();
    // Passing 0 as the enter animation means only the exit animation is played.
    overridePendingTransition(0, 2130968590);
  }
  
  private void initViews()
  {
    this.contentLayout = ((RelativeLayout)findViewById(2131231887));
    this.avatarView = ((ImageView)findViewById(2131231888));
    this.nameView = ((TextView)findViewById(2131231889));
    this.descView = ((TextView)findViewById(2131231890));
    this.joinButton = ((Button)findViewById(2131231891));
    this.errorLayout = ((RelativeLayout)findViewById(2131231893));
  }
  
  private void initListeners()
  {
    setTitle(getString(2131559077));
    setRightButton(2131561739, this);
    // INVISIBLE (4) hides the left view but keeps its space in the title bar.
    this.leftView.setVisibility(4);
    this.joinButton.setOnClickListener(new FinishOnClickListener(this));
  }
  
  private void requestDiscussionInfo()
  {
    if (NetworkUtil.isNetworkAvailable(this))
    {
      showLoading();
      // A non-empty sig takes precedence over the inner sig.
      if ((this.sig != null) && (this.sig.length() > 0)) {
        this.discussionHandler.requestInfoBySig(this.sig);
      } else if ((this.innerSig != null) && (this.innerSig.length() > 0)) {
        this.discussionHandler.requestInfoByInnerSig(this.innerSig);
      }
    }
    else
    {
      // Type 0 marks the info request, so the default message names that step.
      showError(0, -160);
    }
  }
  
  public void joinDiscussion()
  {
    if (NetworkUtil.isNetworkAvailable(this))
    {
      showLoading();
      this.discussionHandler.joinDiscussion(this.sig, this.joinSource);
    }
    else
    {
      // Type 1 marks the join step, which selects the join-failure text for unmapped errors.
      showError(1, -160);
    }
  }
  
  /**
   * -160 is the local no-network code; 1, 4 and 7 get their own messages; any other code falls
   * back to a message chosen by type.
   */
  public void showError(int type, int error)
  {
    hideLoading();
    String msg = "";
    switch (error)
    {
    case -160: 
      msg = getString(2131559081);
      break;
    case 1: 
      msg = getResources().getString(2131559078);
      break;
    case 4: 
      msg = getResources().getString(2131559079);
      break;
    case 7: 
      msg = getResources().getString(2131559080);
      break;
    case 8: 
      // Code 8 swaps the content for the error layout (GONE then VISIBLE) and returns without a
      // toast.
      this.contentLayout.setVisibility(8);
      this.errorLayout.setVisibility(0);
      return;
    default: 
      if (type == 1) {
        msg = getString(2131559082);
      } else if (type == 0) {
        msg = getString(2131559083);
      }
      break;
    }
    // The toast is placed below the title bar using its height.
    QQToast.makeText(this, msg, 0).show(getTitleBarHeight());
  }
  
  @Override
  public void onClick(View v)
  {
    finish();
  }
  
  /**
   * Calls the inherited hideLoading and returns its result, so code outside the class can reach
   * it.
   */
  public static boolean isReady(JoinDiscussionActivity activity)
  {
    return activity.hideLoading();
  }
  
  public static boolean isReadyCheck(JoinDiscussionActivity activity)
  {
    return activity.hideLoading();
  }
}
