// Stand-in for Google Maps' LatLngBounds: a box from its south-west to its north-east corner
// (it may cross the 180th meridian).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Corners are unchecked here; Google Maps throws IllegalArgumentException if the north-east
     * latitude is below the south-west one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Width in degrees of longitude, eastward from the south-west corner. */
    private double longitudeSpan() {
        double span = northeast.longitude - southwest.longitude;
        return span < 0 ? span + 360.0 : span;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2.0,
                southwest.longitude + longitudeSpan() / 2.0);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
