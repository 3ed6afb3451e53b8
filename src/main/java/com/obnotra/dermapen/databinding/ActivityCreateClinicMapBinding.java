/*
 * Binds the activity_create_clinic_map layout, exposing its title and coordinate labels and its
 * drop-pin and next buttons as typed final fields. The inflate overloads inflate the layout and
 * hand its root to bind, which either returns a fully populated instance or throws naming the
 * first required view it could not find.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * Each field holds a view that bind has confirmed is present, fixed for the life of the object.
 */
public final class ActivityCreateClinicMapBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView clinicCoordinatesDetailsTextView;
    public final TextView clinicCoordinatesTextView;
    public final TextView clinicDetailsTextView;
    public final TextView coordinatesLabelTextView;
    public final TextView coordinatesValueTextView;
    public final Button dropPinButton;
    public final Button nextButton;
    public final TextView subtitleTextView;
    public final TextView titleTextView;

    /**
     * The two Button parameters sit side by side, so swapping dropPinButton and nextButton in
     * bind's call would compile and silently exchange the buttons.
     */
    private ActivityCreateClinicMapBinding(ConstraintLayout rootView, TextView clinicCoordinatesDetailsTextView,
            TextView clinicCoordinatesTextView, TextView clinicDetailsTextView, TextView coordinatesLabelTextView,
            TextView coordinatesValueTextView, Button dropPinButton, Button nextButton, TextView subtitleTextView,
            TextView titleTextView) {
        this.rootView = rootView;
        this.clinicCoordinatesDetailsTextView = clinicCoordinatesDetailsTextView;
        this.clinicCoordinatesTextView = clinicCoordinatesTextView;
        this.clinicDetailsTextView = clinicDetailsTextView;
        this.coordinatesLabelTextView = coordinatesLabelTextView;
        this.coordinatesValueTextView = coordinatesValueTextView;
        this.dropPinButton = dropPinButton;
        this.nextButton = nextButton;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityCreateClinicMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCreateClinicMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root, not parent; attaching
        // is done separately below.
        View root = inflater.inflate(R.layout.activity_create_clinic_map, parent, false);
        if (attachToParent) {
            // parent must be non-null here, since attachToParent true dereferences it.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the nine required children in ID-name order; if dropPinButton and titleTextView were
     * both missing, the break at dropPinButton comes first and only it is reported.
     */
    public static ActivityCreateClinicMapBinding bind(@NonNull View rootView) {
        // Holds the ID of the last lookup tried, which after a break is the one that failed.
        int id;
        missingId:
        {
            id = R.id.clinicCoordinatesDetailsTextView;
            TextView clinicCoordinatesDetailsTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (clinicCoordinatesDetailsTextView == null) break missingId;

            id = R.id.clinicCoordinatesTextView;
            TextView clinicCoordinatesTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (clinicCoordinatesTextView == null) break missingId;

            id = R.id.clinicDetailsTextView;
            TextView clinicDetailsTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (clinicDetailsTextView == null) break missingId;

            id = R.id.coordinatesLabelTextView;
            TextView coordinatesLabelTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (coordinatesLabelTextView == null) break missingId;

            id = R.id.coordinatesValueTextView;
            TextView coordinatesValueTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (coordinatesValueTextView == null) break missingId;

            id = R.id.dropPinButton;
            Button dropPinButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (dropPinButton == null) break missingId;

            id = R.id.nextButton;
            Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) break missingId;

            id = R.id.subtitleTextView;
            TextView subtitleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) break missingId;

            id = R.id.titleTextView;
            TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) break missingId;

            // All nine lookups succeeded; the root cast throws ClassCastException if the top view
            // of the tree is not a ConstraintLayout.
            return new ActivityCreateClinicMapBinding((ConstraintLayout) rootView, clinicCoordinatesDetailsTextView,
                    clinicCoordinatesTextView, clinicDetailsTextView, coordinatesLabelTextView,
                    coordinatesValueTextView, dropPinButton, nextButton, subtitleTextView, titleTextView);
        }
        // Builds the message from the ID's resource name, for example one ending in
        // id/dropPinButton, so the missing view can be found in the layout file.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
