/*
 * Wraps the view tree inflated from the activity_create_clinic_review_details layout and exposes
 * fourteen views below its root as typed, final fields. Both inflate overloads end in bind. bind
 * looks up each view by its R.id constant and calls the private constructor only after every
 * lookup succeeds, so each field of a returned instance is non-null. If a view is absent,
 * construction stops with a NullPointerException naming the first absent ID. Nothing changes after
 * construction: the object only holds references into the tree whose root getRoot returns.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

public final class ActivityCreateClinicReviewDetailsBinding implements ViewBinding {
  /**
   * Kept private and typed as ScrollView. bind casts the passed view to ScrollView, so a root of
   * any other class fails with ClassCastException before this is assigned.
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
  public final Button createClinicButton;

  @NonNull
  public final ConstraintLayout dimmedBackground;

  @NonNull
  public final Button openTermsOfUseButton;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleTextView;

  /**
   * A RadioButton, unlike openTermsOfUseButton, which is a plain Button; the two are looked up
   * under separate IDs.
   */
  @NonNull
  public final RadioButton termsOfUseButton;

  @NonNull
  public final RadioGroup termsOfUseGroup;

  @NonNull
  public final TextView titleTextView;

  private ActivityCreateClinicReviewDetailsBinding(@NonNull ScrollView rootView,
      @NonNull TextView clinicAddressTextView, @NonNull TextView clinicDetailsTextView,
      @NonNull TextView clinicNameTextView, @NonNull TextView clinicPhoneNumberTextView,
      @NonNull TextView clinicUrlTextView, @NonNull Button createClinicButton,
      @NonNull ConstraintLayout dimmedBackground, @NonNull Button openTermsOfUseButton,
      @NonNull Button previousButton, @NonNull ProgressBar progressBar,
      @NonNull TextView subtitleTextView, @NonNull RadioButton termsOfUseButton,
      @NonNull RadioGroup termsOfUseGroup, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.clinicAddressTextView = clinicAddressTextView;
    this.clinicDetailsTextView = clinicDetailsTextView;
    this.clinicNameTextView = clinicNameTextView;
    this.clinicPhoneNumberTextView = clinicPhoneNumberTextView;
    this.clinicUrlTextView = clinicUrlTextView;
    this.createClinicButton = createClinicButton;
    this.dimmedBackground = dimmedBackground;
    this.openTermsOfUseButton = openTermsOfUseButton;
    this.previousButton = previousButton;
    this.progressBar = progressBar;
    this.subtitleTextView = subtitleTextView;
    this.termsOfUseButton = termsOfUseButton;
    this.termsOfUseGroup = termsOfUseGroup;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as passing no parent and false: the root gets no layout params from a parent and stays
   * unattached.
   */
  @NonNull
  public static ActivityCreateClinicReviewDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateClinicReviewDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent; the parent, when given, only supplies layout params, and attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.activity_create_clinic_review_details, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateClinicReviewDetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and reassigned before each lookup, so after any break it
    // still holds the ID whose lookup came back null.
    int id;
    missingId: {
      id = R.id.clinicAddressTextView;
      // findChildViewById searches the views below rootView. Its generic result is assigned to
      // TextView, so a view with this ID but another class throws ClassCastException here rather
      // than giving null.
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

      id = R.id.createClinicButton;
      Button createClinicButton = ViewBindings.findChildViewById(rootView, id);
      if (createClinicButton == null) {
        break missingId;
      }

      id = R.id.dimmedBackground;
      ConstraintLayout dimmedBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimmedBackground == null) {
        break missingId;
      }

      id = R.id.openTermsOfUseButton;
      Button openTermsOfUseButton = ViewBindings.findChildViewById(rootView, id);
      if (openTermsOfUseButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      Button previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.termsOfUseButton;
      RadioButton termsOfUseButton = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseButton == null) {
        break missingId;
      }

      id = R.id.termsOfUseGroup;
      RadioGroup termsOfUseGroup = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseGroup == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed.
      return new ActivityCreateClinicReviewDetailsBinding((ScrollView) rootView,
          clinicAddressTextView, clinicDetailsTextView, clinicNameTextView,
          clinicPhoneNumberTextView, clinicUrlTextView, createClinicButton, dimmedBackground,
          openTermsOfUseButton, previousButton, progressBar, subtitleTextView, termsOfUseButton,
          termsOfUseGroup, titleTextView);
    }
    // Example: if only clinicNameTextView is absent, the first two lookups succeed, the third
    // breaks with id = R.id.clinicNameTextView, and the message ends in id/clinicNameTextView; the
    // later views are never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
