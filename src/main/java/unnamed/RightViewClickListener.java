/*
 * Each click is checked in a fixed order: do nothing, retry the location request, or return the
 * map centre.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * The map screen's send button in pick mode: hands back the point under the pin (the map's
 * centre) as "latitude" and "longitude" in degrees and its address as "description". After a
 * failed locating it is the retry button.
 */
public class RightViewClickListener implements View.OnClickListener
{
  final QQMapActivity activity;

  public RightViewClickListener(QQMapActivity paramQQMapActivity)
  {
    this.activity = paramQQMapActivity;
  }

  public void onClick(View paramView)
  {
    // While hasCoordinates is set, the button does nothing at all.
    if (this.activity.hasCoordinates)
      return;
    // While isLocating is set, a click asks for the location again instead of returning a point.
    if (this.activity.isLocating)
    {
      this.activity.requestLocation();
      return;
    }
    GeoPoint point = this.activity.mapView.getMapCenter();
    Intent data = new Intent();
    // Map points are held in millionths of a degree, so dividing by 1E6 gives degrees; for
    // example, 39916527 becomes "39.916527".
    data.putExtra("latitude", String.valueOf(point.getLatitudeE6() / 1E6));
    data.putExtra("longitude", String.valueOf(point.getLongitudeE6() / 1E6));
    // The address ReverseGeocodeTask stored last, so the description matches the text shown on the
    // map.
    data.putExtra("description", this.activity.lastAddress);
    this.activity.setResult(QQMapActivity.RESULT_OK, data);
    this.activity.finish();
  }
}
