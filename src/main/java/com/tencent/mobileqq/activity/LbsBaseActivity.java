/*
 * Serves as a base activity for location features: a subclass hands an action to one of the
 * require methods and it runs at once, or only after the user has dealt with a GPS or network
 * dialog. The location check runs the action unless GPS is off on a device with a ready SIM on a
 * CDMA cell, and in that case it shows the GPS dialog instead. The dialogs are built by
 * createDialog from string resources, kept in fields so doOnDestroy can dismiss any that are still
 * showing, and exposed to the listener classes through static accessors. Subclasses can hook
 * onBeforeGpsDialog, onLocationReset, onNetworkChanged and getNetworkMessageRes.
 */
package com.tencent.mobileqq.activity;

import android.app.Dialog;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mobileqq.app.IphoneTitleBarActivity;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import unnamed.GpsDialogCancelListener;
import unnamed.GpsDialogConfirmListener;
import unnamed.GpsDismissListener;
import unnamed.LocationDialogCancelListener;
import unnamed.LocationDialogConfirmListener;
import unnamed.NetworkCancelListener;
import unnamed.NetworkConfirmListener;
import unnamed.NetworkDismissListener;

public class LbsBaseActivity extends IphoneTitleBarActivity
{
  protected static final int LOCATION_REQUEST_CODE = 10;
  private Dialog gpsDialog;
  private Dialog networkDialog;
  private Dialog locationDialog;
  
  public void onLocationReset() {}
  
  public void onNetworkChanged() {}
  
  @Override
  public boolean doOnCreate(Bundle savedInstanceState)
  {
    super.doOnCreate(savedInstanceState);
    return true;
  }
  
  @Override
  public void doOnDestroy()
  {
    // Dismissing a dialog that is still showing before the activity is torn down keeps its window
    // from outliving the activity.
    if ((this.gpsDialog != null) && (this.gpsDialog.isShowing())) {
      this.gpsDialog.dismiss();
    }
    if ((this.networkDialog != null) && (this.networkDialog.isShowing())) {
      this.networkDialog.dismiss();
    }
    if ((this.locationDialog != null) && (this.locationDialog.isShowing())) {
      this.locationDialog.dismiss();
    }
    super.doOnDestroy();
  }
  
  protected void requireLocation(Runnable action)
  {
    checkLocationAndRun(action);
  }
  
  /**
   * When the app is not ready, the action goes to the network dialog's dismiss listener instead of
   * being run.
   */
  protected void requireLocationOrNetwork(Runnable action)
  {
    if (isAppReady()) {
      checkLocationAndRun(action);
    } else {
      showNetworkDialog(action);
    }
  }
  
  /**
   * Unlike requireLocationOrNetwork, nothing happens and the action is dropped when the app is not
   * ready.
   */
  protected void requireLocationIfReady(Runnable action)
  {
    if (isAppReady()) {
      checkLocationAndRun(action);
    }
  }
  
  protected void onBeforeGpsDialog() {}
  
  public void showToast(int what, int resId)
  {
    // Toasts are shown only while the activity is resumed, so calls made in the background are
    // ignored.
    if (isResume()) {
      QQToast.makeText(this, what, getResources().getString(resId), 0).show(getTitleBarHeight());
    }
  }
  
  public void showToast(int what, String msg)
  {
    if (isResume()) {
      QQToast.makeText(this, what, msg, 0).show(getTitleBarHeight());
    }
  }
  
  protected void showLocationDialog(Runnable action)
  {
    // A new dialog is built on each call and replaces the field, so the accessor returns the
    // latest one.
    this.locationDialog = createDialog(2131561828, 2131561444, 2131561739, 2131561911, new LocationDialogCancelListener(
      this), new LocationDialogConfirmListener(this, action));
    this.locationDialog.show();
  }
  
  private void checkGpsAndRun(Runnable action)
  {
    // Shows the GPS dialog when GPS is off and otherwise runs the action right away, with no CDMA
    // test.
    if (!isGpsEnabled()) {
      showGpsDialog(action);
    } else {
      action.run();
    }
  }
  
  private boolean isGpsEnabled()
  {
    LocationManager manager = (LocationManager)app.getApplication().getSystemService("location");
    boolean GPSOpen = false;
    try
    {
      GPSOpen = manager.isProviderEnabled("gps");
    }
    catch (Throwable e) {}
    if (QLog.isColorLevel()) {
      QLog.i("LBS", 2, "GPS Open " + GPSOpen);
    }
    return GPSOpen;
  }
  
  private void checkLocationAndRun(Runnable action)
  {
    boolean GPSOpen = isGpsEnabled();
    TelephonyManager telephonyManager = (TelephonyManager)app.getApplication().getSystemService("phone");
    // SIM state 5 is SIM_STATE_READY
    boolean CDMAOpen = (telephonyManager != null) && (telephonyManager.getSimState() == 5) && ((telephonyManager.getCellLocation() instanceof CdmaCellLocation));
    // GPS on runs the action; so does a device that is not on a ready CDMA SIM. Only the
    // CDMA-without-GPS case shows the dialog; for example, SIM ready, CdmaCellLocation and GPS off
    // leads to showGpsDialog.
    if ((GPSOpen) || (!CDMAOpen)) {
      action.run();
    } else {
      showGpsDialog(action);
    }
  }
  
  private boolean isAppReady()
  {
    return app.isReady();
  }
  
  /**
   * The GPS dialog is built once and then reused; its dismiss listener is set on each call, so it
   * runs the action passed last.
   */
  private void showGpsDialog(Runnable action)
  {
    if (this.gpsDialog == null)
    {
      this.gpsDialog = createDialog(android.R.string.dialog_alert_title, 2131563087, 2131561082, 2131562539, new GpsDialogCancelListener(
        this), new GpsDialogConfirmListener(this));
    }
    this.gpsDialog.setOnDismissListener(new GpsDismissListener(this, action));
    // The subclass hook runs before every showing, including reuses of the same dialog.
    onBeforeGpsDialog();
    this.gpsDialog.show();
  }
  
  public void exitActivity()
  {
    finish();
  }
  
  protected int getNetworkMessageRes()
  {
    return 2131563277;
  }
  
  private void showNetworkDialog(Runnable action)
  {
    NetworkDismissListener listener = new NetworkDismissListener(this, action);
    // As with the location dialog, each call replaces networkDialog with a newly built instance.
    this.networkDialog = createDialog(2131562687, getNetworkMessageRes(), 2131562509, 2131562539, new NetworkCancelListener(
      this), new NetworkConfirmListener(this));
    this.networkDialog.setOnDismissListener(listener);
    this.networkDialog.show();
  }
  
  /**
   * Every view lookup is null-checked, so a layout without one of the ids still yields a dialog
   * with the remaining parts filled in; the content descriptions repeat the visible text for
   * accessibility.
   */
  protected Dialog createDialog(int title, int messageId, int positive, int negative, View.OnClickListener positiveListener, View.OnClickListener negativeListener)
  {
    String mTitle = getResources().getString(title);
    String mMessage = getResources().getString(messageId);
    String mPositive = getResources().getString(positive);
    String mNegative = getResources().getString(negative);
    Dialog mDialog = new Dialog(this, 2131624405);
    mDialog.setContentView(2130903162);
    TextView titleView = (TextView)mDialog.findViewById(2131231536);
    if (titleView != null)
    {
      titleView.setText(mTitle);
      titleView.setContentDescription(mTitle);
    }
    TextView messageView = (TextView)mDialog.findViewById(2131231024);
    if (messageView != null)
    {
      messageView.setText(mMessage);
      messageView.setContentDescription(mMessage);
    }
    TextView positiveView = (TextView)mDialog.findViewById(2131231539);
    if (positiveView != null)
    {
      positiveView.setText(mPositive);
      positiveView.setContentDescription(mPositive);
      positiveView.setOnClickListener(positiveListener);
    }
    TextView negativeView = (TextView)mDialog.findViewById(2131231540);
    if (negativeView != null)
    {
      negativeView.setText(mNegative);
      negativeView.setContentDescription(mNegative);
      negativeView.setOnClickListener(negativeListener);
    }
    return mDialog;
  }
  
  protected int getTitleBarBottom()
  {
    // Stays 0 when the lookup or the cast fails, so callers get 0 rather than an exception.
    int result = 0;
    try
    {
      // the title container id is internal to the platform, so it is looked up by reflection
      int id = ((Integer)Class.forName("com.android.internal.R$id").getField("title_container")
        .get(null)).intValue();
      result = ((ViewGroup)getWindow().findViewById(id)).getBottom();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * The static accessors below expose private state and the private check to code outside the
   * class.
   */
  public static boolean checkAppReady(LbsBaseActivity activity)
  {
    return activity.isAppReady();
  }
  
  public static Dialog getGpsDialog(LbsBaseActivity activity)
  {
    return activity.gpsDialog;
  }
  
  public static Dialog getLocationDialog(LbsBaseActivity activity)
  {
    return activity.locationDialog;
  }
  
  public static Dialog getNetworkDialog(LbsBaseActivity activity)
  {
    return activity.networkDialog;
  }
  
  public static void showLocationDialogWithRunnable(LbsBaseActivity activity, Runnable action)
  {
    // Runs the location check, which shows the GPS dialog only in the CDMA case; it does not open
    // the location dialog.
    activity.checkLocationAndRun(action);
  }
}
