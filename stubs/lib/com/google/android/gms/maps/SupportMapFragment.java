// Stand-in for Google Maps' SupportMapFragment: a real androidx Fragment (so layouts and
// findFragmentById find it) whose view is an empty FrameLayout; getMapAsync hands the callback
// its stand-in GoogleMap on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                map().onLaidOut(right - left, bottom - top));
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A callback that runs while the fragment is not added is dropped, whereas Google Maps
            // keeps it until the map is ready.
            if (isAdded()) {
                callback.onMapReady(map());
            }
        });
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(requireContext().getApplicationContext());
        }
        return map;
    }
}
