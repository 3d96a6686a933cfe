/*
 * Each instance runs one address lookup: doInBackground calls the activity's
 * getLocationNameWithRetries on a worker thread. onPostExecute, back on the main thread, stores
 * the result in activity.lastAddress and writes it into textView. RightViewClickListener reads
 * that same lastAddress as the description it returns.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.activity.QQMapActivity;

/**
 * Looks up the address of a map point off the main thread and shows it in textView; it is also
 * what the pick mode sends ("description"). In show mode the bubble's marker appears with it.
 */
public class ReverseGeocodeTask extends AsyncTask<GeoPoint, Void, String>
{
  /**
   * The screen whose lookup method is called and whose fields and views are updated; the task
   * holds it until it finishes.
   */
  final QQMapActivity activity;
  /**
   * Fallback point, used only when execute is called with no arguments.
   */
  final GeoPoint point;
  final TextView textView;

  public ReverseGeocodeTask(QQMapActivity paramQQMapActivity, GeoPoint paramGeoPoint, TextView paramTextView)
  {
    this.activity = paramQQMapActivity;
    this.point = paramGeoPoint;
    this.textView = paramTextView;
  }

  /**
   * Runs off the main thread, so the lookup may block. A point passed to execute wins over the one
   * given to the constructor, and only the first passed point is used.
   */
  protected String doInBackground(GeoPoint... paramArrayOfGeoPoint)
  {
    return this.activity.getLocationNameWithRetries(paramArrayOfGeoPoint.length > 0 ? paramArrayOfGeoPoint[0] : this.point);
  }

  protected void onPostExecute(String paramString)
  {
    // The result can arrive after the screen has started closing; then nothing is stored or shown.
    if (this.activity.isFinishing())
      return;
    this.activity.lastAddress = paramString;
    this.textView.setText(paramString);
    // An empty address hides the text, but INVISIBLE keeps its space in the layout.
    this.textView.setVisibility(paramString.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    // The marker icon and its shadow are shown once a lookup has returned, whether or not it found
    // a name.
    if (this.activity.locationBubble != null)
    {
      this.activity.locationBubble.findViewById(R.id.locationBubbleIcon).setVisibility(View.VISIBLE);
      this.activity.locationBubble.findViewById(R.id.locationBubbleShadow).setVisibility(View.VISIBLE);
    }
  }
}
