// Stand-in for the Google Maps v1 add-on (not served by any registry): a point on the map.
package com.google.android.maps;

/**
 * A latitude and longitude in microdegrees (degrees * 1e6).
 */
public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return this.latitudeE6;
    }

    public int getLongitudeE6() {
        return this.longitudeE6;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) o;
        return other.latitudeE6 == this.latitudeE6 && other.longitudeE6 == this.longitudeE6;
    }

    @Override
    public int hashCode() {
        return this.latitudeE6 * 31 + this.longitudeE6;
    }

    @Override
    public String toString() {
        return this.latitudeE6 + "," + this.longitudeE6;
    }
}
