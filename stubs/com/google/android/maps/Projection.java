// Stand-in for the Google Maps v1 add-on (not served by any registry): screen pixels <-> map points.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between map points and the pixels of a MapView, for its current center and zoom.
 */
public interface Projection {

    Point toPixels(GeoPoint point, Point out);

    GeoPoint fromPixels(int x, int y);
}
