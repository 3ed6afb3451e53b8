/*
 * Binds the views of the clinic screen layout to typed fields so callers reach them without
 * repeated lookups. inflate creates the layout and passes its root to bind, and bind can also be
 * called on an existing root. bind looks up ten child views by id in a fixed order, then either
 * builds the binding with all of them or throws naming the first id that was absent. The root must
 * be a ScrollView, since bind casts it.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * The constructor is private, so instances come only from bind, and none of the public fields can
 * be null.
 */
public final class ActivityClinicBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView clinicAddressTextView;

  @NonNull
  public final TextView clinicDetailsTextView;

  @NonNull
  public final TextView clinicNameTextView;

  @NonNull
  public final TextView clinicPhoneNumberTextView;

  @NonNull
  public final TextView clinicUrlTextView;

  @NonNull
  public final Button deregisterButton;

  @NonNull
  public final ConstraintLayout dimmedBackground;

  @NonNull
  public final Button editClinicButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button viewWebsiteButton;

  /**
   * Only assigns; every lookup and null check has already happened in bind.
   */
  private ActivityClinicBinding(@NonNull ScrollView rootView, @NonNull TextView clinicAddressTextView,
      @NonNull TextView clinicDetailsTextView, @NonNull TextView clinicNameTextView,
      @NonNull TextView clinicPhoneNumberTextView, @NonNull TextView clinicUrlTextView,
      @NonNull Button deregisterButton, @NonNull ConstraintLayout dimmedBackground,
      @NonNull Button editClinicButton, @NonNull ProgressBar progressBar,
      @NonNull Button viewWebsiteButton) {
    this.rootView = rootView;
    this.clinicAddressTextView = clinicAddressTextView;
    this.clinicDetailsTextView = clinicDetailsTextView;
    this.clinicNameTextView = clinicNameTextView;
    this.clinicPhoneNumberTextView = clinicPhoneNumberTextView;
    this.clinicUrlTextView = clinicUrlTextView;
    this.deregisterButton = deregisterButton;
    this.dimmedBackground = dimmedBackground;
    this.editClinicButton = editClinicButton;
    this.progressBar = progressBar;
    this.viewWebsiteButton = viewWebsiteButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClinicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClinicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, while passing parent still lets the inflater build layout
    // params for it. With true, inflate would return parent instead of the layout's own root,
    // which is the view bind needs, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_clinic, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly and
    // null throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClinicBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A break skips the return and falls to the exception below. The ids are tried in field order,
    // so a layout missing both progressBar and viewWebsiteButton reports only progressBar.
    missingId: {
      id = R.id.clinicAddressTextView;
      TextView clinicAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicAddressTextView == null) {
        break missingId;
      }

      id = R.id.clinicDetailsTextView;
      TextView clinicDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicDetailsTextView == null) {
        break missingId;
      }

      id = R.id.clinicNameTextView;
      TextView clinicNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicNameTextView == null) {
        break missingId;
      }

      id = R.id.clinicPhoneNumberTextView;
      TextView clinicPhoneNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicPhoneNumberTextView == null) {
        break missingId;
      }

      id = R.id.clinicUrlTextView;
      TextView clinicUrlTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicUrlTextView == null) {
        break missingId;
      }

      id = R.id.deregisterButton;
      Button deregisterButton = ViewBindings.findChildViewById(rootView, id);
      if (deregisterButton == null) {
        break missingId;
      }

      id = R.id.dimmedBackground;
      ConstraintLayout dimmedBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimmedBackground == null) {
        break missingId;
      }

      id = R.id.editClinicButton;
      Button editClinicButton = ViewBindings.findChildViewById(rootView, id);
      if (editClinicButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.viewWebsiteButton;
      Button viewWebsiteButton = ViewBindings.findChildViewById(rootView, id);
      if (viewWebsiteButton == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast throws ClassCastException if the root
      // view is not a ScrollView.
      return new ActivityClinicBinding((ScrollView) rootView, clinicAddressTextView,
          clinicDetailsTextView, clinicNameTextView, clinicPhoneNumberTextView, clinicUrlTextView,
          deregisterButton, dimmedBackground, editClinicButton, progressBar, viewWebsiteButton);
    }
    // getResourceName turns the failed id into a full name of the form package:id/entry, so the
    // message names the view, for example one ending in id/deregisterButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
