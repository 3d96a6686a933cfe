// Stand-in for the Google Maps v1 add-on (not served by any registry): moves and zooms a MapView.
package com.google.android.maps;

/**
 * Moves and zooms its MapView (there is no animation: animateTo moves at once).
 */
public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        this.mapView.setCenter(point);
    }

    public void animateTo(GeoPoint point) {
        this.mapView.setCenter(point);
    }

    /** Returns the zoom level set (kept within 1 and the maximum). */
    public int setZoom(int zoomLevel) {
        return this.mapView.setZoom(zoomLevel);
    }

    public boolean zoomIn() {
        int before = this.mapView.getZoomLevel();
        return this.mapView.setZoom(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = this.mapView.getZoomLevel();
        return this.mapView.setZoom(before - 1) != before;
    }
}
