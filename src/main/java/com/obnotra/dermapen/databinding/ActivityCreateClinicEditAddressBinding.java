/*
 * Binds the activity_create_clinic_edit_address layout, exposing its address input fields, their
 * labels, the next button, a progress bar and a dimmed background layer as typed final fields. The
 * inflate overloads inflate the layout and pass its root to bind, and bind returns an instance
 * only after it has found each of the fifteen required children. getRoot returns the
 * ConstraintLayout at the top of the tree.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;
import com.obnotra.dermapen.subclasses.DermapenEditText;

public final class ActivityCreateClinicEditAddressBinding implements ViewBinding {
    /**
     * Top of the tree, distinct from dimmedBackground, which is a ConstraintLayout found below it
     * by ID.
     */
    private final ConstraintLayout rootView;
    public final DermapenEditText cityEditText;
    public final TextView cityTextView;
    public final TextView clinicDetailsTextView;
    public final TextView countryTextView;
    public final TextView countryValueTextView;
    public final ConstraintLayout dimmedBackground;
    public final Button nextButton;
    public final DermapenEditText postcodeEditText;
    public final TextView postcodeTextView;
    public final ProgressBar progressBar;
    public final DermapenEditText regionEditText;
    public final TextView regionTextView;
    public final TextView streetAddressTopTextView;
    public final DermapenEditText streetLine1EditText;
    public final DermapenEditText streetLine2EditText;

    /**
     * Only bind calls this; parameter order must match bind's argument list, since same-typed
     * neighbours such as the two street line fields would swap without a compile error.
     */
    private ActivityCreateClinicEditAddressBinding(ConstraintLayout rootView, DermapenEditText cityEditText,
            TextView cityTextView, TextView clinicDetailsTextView, TextView countryTextView,
            TextView countryValueTextView, ConstraintLayout dimmedBackground, Button nextButton,
            DermapenEditText postcodeEditText, TextView postcodeTextView, ProgressBar progressBar,
            DermapenEditText regionEditText, TextView regionTextView, TextView streetAddressTopTextView,
            DermapenEditText streetLine1EditText, DermapenEditText streetLine2EditText) {
        this.rootView = rootView;
        this.cityEditText = cityEditText;
        this.cityTextView = cityTextView;
        this.clinicDetailsTextView = clinicDetailsTextView;
        this.countryTextView = countryTextView;
        this.countryValueTextView = countryValueTextView;
        this.dimmedBackground = dimmedBackground;
        this.nextButton = nextButton;
        this.postcodeEditText = postcodeEditText;
        this.postcodeTextView = postcodeTextView;
        this.progressBar = progressBar;
        this.regionEditText = regionEditText;
        this.regionTextView = regionTextView;
        this.streetAddressTopTextView = streetAddressTopTextView;
        this.streetLine1EditText = streetLine1EditText;
        this.streetLine2EditText = streetLine2EditText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityCreateClinicEditAddressBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as calling the three-argument overload with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    public static ActivityCreateClinicEditAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached from parent; the root is attached below only when asked, so the same
        // object is both added to parent and bound.
        View root = inflater.inflate(R.layout.activity_create_clinic_edit_address, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCreateClinicEditAddressBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that after a break it names the view that was not found.
        int id;
        missingId:
        {
            // cityEditText is checked first, so if it and any later view are both absent, the
            // exception names cityEditText.
            id = R.id.cityEditText;
            DermapenEditText cityEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (cityEditText == null) break missingId;

            id = R.id.cityTextView;
            TextView cityTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cityTextView == null) break missingId;

            id = R.id.clinicDetailsTextView;
            TextView clinicDetailsTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (clinicDetailsTextView == null) break missingId;

            id = R.id.countryTextView;
            TextView countryTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countryTextView == null) break missingId;

            id = R.id.countryValueTextView;
            TextView countryValueTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countryValueTextView == null) break missingId;

            id = R.id.dimmedBackground;
            // The cast requires dimmedBackground to be a ConstraintLayout in the layout; another
            // view type under this ID throws ClassCastException rather than the missing-view
            // exception.
            ConstraintLayout dimmedBackground = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (dimmedBackground == null) break missingId;

            id = R.id.nextButton;
            Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) break missingId;

            id = R.id.postcodeEditText;
            DermapenEditText postcodeEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (postcodeEditText == null) break missingId;

            id = R.id.postcodeTextView;
            TextView postcodeTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (postcodeTextView == null) break missingId;

            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) break missingId;

            id = R.id.regionEditText;
            DermapenEditText regionEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (regionEditText == null) break missingId;

            id = R.id.regionTextView;
            TextView regionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (regionTextView == null) break missingId;

            id = R.id.streetAddressTopTextView;
            TextView streetAddressTopTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (streetAddressTopTextView == null) break missingId;

            id = R.id.streetLine1EditText;
            DermapenEditText streetLine1EditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (streetLine1EditText == null) break missingId;

            id = R.id.streetLine2EditText;
            DermapenEditText streetLine2EditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (streetLine2EditText == null) break missingId;

            // Reached only when none of the lookups returned null; the root cast requires the
            // tree's top view to be a ConstraintLayout.
            return new ActivityCreateClinicEditAddressBinding((ConstraintLayout) rootView, cityEditText,
                    cityTextView, clinicDetailsTextView, countryTextView, countryValueTextView,
                    dimmedBackground, nextButton, postcodeEditText, postcodeTextView, progressBar,
                    regionEditText, regionTextView, streetAddressTopTextView, streetLine1EditText,
                    streetLine2EditText);
        }
        // getResourceName gives the package:type/entry form of the failed ID, so the message reads
        // like an XML ID reference rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
