/*
 * Binds the activity_create_clinic_step2 layout, whose root is a ConstraintLayout, and exposes
 * nine views below it as typed final fields. Both inflate overloads end in bind. bind looks up the
 * views one at a time and builds an instance only when all nine are present. Otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

public final class ActivityCreateClinicStep2Binding implements ViewBinding {
  /**
   * Typed ConstraintLayout to match the cast in bind; getRoot returns it with that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An AutoCompleteTextView and the only text input this binding exposes; the other eight views
   * are six TextViews and two Buttons.
   */
  @NonNull
  public final AutoCompleteTextView addressEditText;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final TextView clinicAddressTextView;

  @NonNull
  public final TextView clinicDetailsTextView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView typeAddressTextView;

  private ActivityCreateClinicStep2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView addressEditText, @NonNull TextView addressTextView,
      @NonNull TextView clinicAddressTextView, @NonNull TextView clinicDetailsTextView,
      @NonNull Button nextButton, @NonNull Button previousButton,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView,
      @NonNull TextView typeAddressTextView) {
    this.rootView = rootView;
    this.addressEditText = addressEditText;
    this.addressTextView = addressTextView;
    this.clinicAddressTextView = clinicAddressTextView;
    this.clinicDetailsTextView = clinicDetailsTextView;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
    this.typeAddressTextView = typeAddressTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateClinicStep2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is unattached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateClinicStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach set to false gives the root layout params from the
    // parent while keeping it detached until addView below.
    View root = inflater.inflate(R.layout.activity_create_clinic_step2, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateClinicStep2Binding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup; after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.addressEditText;
      AutoCompleteTextView addressEditText = ViewBindings.findChildViewById(rootView, id);
      if (addressEditText == null) {
        break missingId;
      }

      id = R.id.addressTextView;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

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

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.typeAddressTextView;
      TextView typeAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (typeAddressTextView == null) {
        break missingId;
      }

      // Reached only if all nine lookups returned non-null. A root that is not a ConstraintLayout
      // fails at this cast with ClassCastException.
      return new ActivityCreateClinicStep2Binding((ConstraintLayout) rootView, addressEditText,
          addressTextView, clinicAddressTextView, clinicDetailsTextView, nextButton, previousButton,
          subtitleTextView, titleTextView, typeAddressTextView);
    }
    // Example: if addressTextView is absent, the second lookup breaks with id =
    // R.id.addressTextView and the message ends in id/addressTextView; the seven later lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
