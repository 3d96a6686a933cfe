/*
 * Receives the device location for the map screen while it is picking a place, moving the map
 * there and filling in the address text.
 */
package unnamed;

import android.view.View;

import com.google.android.maps.GeoPoint;
import com.tencent.qq.kddi.activity.QQMapActivity;
import com.tencent.qq.kddi.app.LBSObserver;

/**
 * The device location for the map screen in pick mode: the map moves there and its address shows
 * (the one the server gave, else it is looked up); without a location the screen offers to try
 * again.
 */
public class LocationObserver extends LBSObserver
{
  final QQMapActivity activity;

  public LocationObserver(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  protected void onGetLocation(boolean isSuccess, int latitude, int longitude, String address)
  {
    // When the screen shows a sent location, the fix is not needed and is dropped.
    if (this.activity.hasCoordinates)
      return;
    // The locating dialog is removed in every remaining case, whether the fix succeeded or failed.
    this.activity.removeDialog(QQMapActivity.LOCATING_POS);
    if (!isSuccess)
    {
      this.activity.onLocatingStart();
      return;
    }
    this.activity.onLocatingDone();
    // latitude and longitude are passed straight to GeoPoint, so they are taken as microdegrees.
    GeoPoint point = new GeoPoint(latitude, longitude);
    this.activity.mapController.animateTo(point);
    if ((address != null) && (address.length() > 0))
    {
      this.activity.lastAddress = address;
      this.activity.addressText.setText(address);
      this.activity.addressText.setVisibility(View.VISIBLE);
      this.activity.startPinAnimation();
    }
    else
    {
      // A null or empty server address falls back to an address lookup for the point.
      this.activity.loadAddress(point, this.activity.addressText, true);
    }
  }
}
