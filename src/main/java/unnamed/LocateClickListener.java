/*
 * Handles the location button: the map recentres on the coordinates being shown, or a fresh device
 * fix is requested.
 */
package unnamed;

import android.view.View;

import com.google.android.maps.GeoPoint;
import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * The "my location" button: in pick mode the device is located again; when a sent location is
 * shown, the map goes back to it.
 */
public class LocateClickListener implements View.OnClickListener
{
  final QQMapActivity activity;

  public LocateClickListener(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  public void onClick(View paramView)
  {
    // GeoPoint takes microdegrees, so a lat of 12.5 becomes 12500000; the int cast drops any
    // further fraction.
    if (this.activity.hasCoordinates)
      this.activity.mapController.animateTo(new GeoPoint((int)(this.activity.lat * 1000000), (int)(this.activity.lng * 1000000)));
    else
      this.activity.requestLocation();
  }
}
