// Stand-in for Google Maps' Marker: a marker kept on the stand-in map (nothing is drawn).
package com.google.android.gms.maps.model;

/**
 * Position and title are fixed; a Google Maps Marker can be moved, retitled and removed.
 */
public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + "}";
    }
}
