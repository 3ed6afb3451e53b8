// Stand-in for Google Maps' CameraUpdateFactory: the two camera moves the app makes (to a point
// at a zoom, to fit bounds with a padding in pixels).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Only these two moves; Google Maps' factory also has others, such as zoomIn and
 * newCameraPosition.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.toPoint(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return CameraUpdate.toBounds(bounds, padding);
    }
}
