// Stand-in for the Google Maps v1 add-on (not served by any registry): the activity that shows a MapView.
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity holding a MapView. The subclass says whether it shows a route.
 */
public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();

    protected boolean isLocationDisplayed() {
        return false;
    }
}
