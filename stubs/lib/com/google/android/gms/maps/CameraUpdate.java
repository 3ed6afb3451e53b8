// Stand-in for Google Maps' CameraUpdate: a camera move made by CameraUpdateFactory, applied to
// the stand-in map's camera state by moveCamera or animateCamera (no animation, nothing drawn).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int paddingPx;

    private CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int paddingPx) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }

    static CameraUpdate toPoint(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    static CameraUpdate toBounds(LatLngBounds bounds, int paddingPx) {
        return new CameraUpdate(null, Float.NaN, bounds, paddingPx);
    }

    /**
     * The camera after this update. For bounds, the target is their centre and the zoom the
     * largest at which they fit the map's laid-out size less the padding (Web Mercator, 256 dp
     * world at zoom 0); before the map has a size, the zoom is kept.
     */
    CameraPosition applyTo(CameraPosition current, int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return new CameraPosition(target, clampZoom(zoom));
        }
        // On a map not yet laid out (zero size), the zoom is kept and only the target moves,
        // whereas Google Maps throws IllegalStateException for a bounds update before layout.
        float newZoom = current.zoom;
        double widthDp = (widthPx - 2.0 * paddingPx) / density;
        double heightDp = (heightPx - 2.0 * paddingPx) / density;
        if (widthDp > 0 && heightDp > 0) {
            double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lonSpan < 0) {
                lonSpan += 360.0;
            }
            double lonFraction = lonSpan / 360.0;
            double latFraction = (mercatorY(bounds.northeast.latitude)
                    - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double fitX = lonFraction > 0 ? log2(widthDp / 256.0 / lonFraction) : MAX_ZOOM;
            double fitY = latFraction > 0 ? log2(heightDp / 256.0 / latFraction) : MAX_ZOOM;
            newZoom = clampZoom((float) Math.min(fitX, fitY));
        }
        return new CameraPosition(bounds.getCenter(), newZoom);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
