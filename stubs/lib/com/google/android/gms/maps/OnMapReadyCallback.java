// Stand-in for Google Maps' OnMapReadyCallback: receives the map from
// SupportMapFragment.getMapAsync (a plain stand-in map that draws nothing, see GoogleMap).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
