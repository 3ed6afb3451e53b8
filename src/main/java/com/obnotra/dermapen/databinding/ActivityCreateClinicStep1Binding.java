/*
 * Binds the activity_create_clinic_step1 layout and exposes fifteen views below its ScrollView
 * root as public final fields: TextViews, three DermapenEditText inputs, an AutoCompleteTextView
 * and a Button. inflate builds the tree and hands it to bind. bind resolves each ID in declaration
 * order and passes the results to the private constructor, so a returned binding never holds a
 * null field. If any lookup fails, bind throws a NullPointerException carrying the resource name
 * of the first absent ID, and no binding is returned.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;
import com.obnotra.dermapen.subclasses.DermapenEditText;

public final class ActivityCreateClinicStep1Binding implements ViewBinding {
  /**
   * Narrowed to ScrollView so getRoot can return it without a cast at the call site; it is set
   * from the ScrollView cast in bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView clinicCountryTopTextView;

  @NonNull
  public final TextView clinicDetails;

  /**
   * Declared as DermapenEditText, so for bind to succeed the layout view under this ID must be
   * that class or a subclass of it.
   */
  @NonNull
  public final DermapenEditText clinicNameEditText;

  @NonNull
  public final TextView clinicNameTopTextView;

  @NonNull
  public final DermapenEditText clinicPhoneEditText;

  @NonNull
  public final TextView clinicPhoneExampleTextView;

  @NonNull
  public final TextView clinicPhoneTopTextView;

  @NonNull
  public final TextView clinicPhoneTopTopTextView;

  @NonNull
  public final DermapenEditText clinicUrlEditText;

  /**
   * Typed as a plain TextView, so only the TextView API is reachable through this field.
   */
  @NonNull
  public final TextView clinicUrlExampleEditText;

  @NonNull
  public final TextView clinicUrlTopTextView;

  /**
   * An AutoCompleteTextView rather than one of the DermapenEditText inputs, so
   * AutoCompleteTextView methods such as setAdapter are available directly on this field.
   */
  @NonNull
  public final AutoCompleteTextView countryEditText;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Sixteen parameters, root first, in the same order as the field declarations; only bind calls
   * it.
   */
  private ActivityCreateClinicStep1Binding(@NonNull ScrollView rootView,
      @NonNull TextView clinicCountryTopTextView, @NonNull TextView clinicDetails,
      @NonNull DermapenEditText clinicNameEditText, @NonNull TextView clinicNameTopTextView,
      @NonNull DermapenEditText clinicPhoneEditText,
      @NonNull TextView clinicPhoneExampleTextView, @NonNull TextView clinicPhoneTopTextView,
      @NonNull TextView clinicPhoneTopTopTextView, @NonNull DermapenEditText clinicUrlEditText,
      @NonNull TextView clinicUrlExampleEditText, @NonNull TextView clinicUrlTopTextView,
      @NonNull AutoCompleteTextView countryEditText, @NonNull Button nextButton,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.clinicCountryTopTextView = clinicCountryTopTextView;
    this.clinicDetails = clinicDetails;
    this.clinicNameEditText = clinicNameEditText;
    this.clinicNameTopTextView = clinicNameTopTextView;
    this.clinicPhoneEditText = clinicPhoneEditText;
    this.clinicPhoneExampleTextView = clinicPhoneExampleTextView;
    this.clinicPhoneTopTextView = clinicPhoneTopTextView;
    this.clinicPhoneTopTopTextView = clinicPhoneTopTopTextView;
    this.clinicUrlEditText = clinicUrlEditText;
    this.clinicUrlExampleEditText = clinicUrlExampleEditText;
    this.clinicUrlTopTextView = clinicUrlTopTextView;
    this.countryEditText = countryEditText;
    this.nextButton = nextButton;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateClinicStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is built without parent layout params
    // and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateClinicStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater whatever attachToParent says, so this call always returns
    // the inflated root itself; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_create_clinic_step1, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateClinicStep1Binding bind(@NonNull View rootView) {
    int id;
    // A labeled block in place of nested ifs. Each failed lookup jumps past the return to the
    // exception code after the block, with id left at the failing ID.
    missingId: {
      id = R.id.clinicCountryTopTextView;
      TextView clinicCountryTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicCountryTopTextView == null) {
        break missingId;
      }

      id = R.id.clinicDetails;
      TextView clinicDetails = ViewBindings.findChildViewById(rootView, id);
      if (clinicDetails == null) {
        break missingId;
      }

      id = R.id.clinicNameEditText;
      // The result is checked as DermapenEditText on assignment, so a plain EditText under this ID
      // throws ClassCastException instead of reaching the null check.
      DermapenEditText clinicNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (clinicNameEditText == null) {
        break missingId;
      }

      id = R.id.clinicNameTopTextView;
      TextView clinicNameTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicNameTopTextView == null) {
        break missingId;
      }

      id = R.id.clinicPhoneEditText;
      DermapenEditText clinicPhoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (clinicPhoneEditText == null) {
        break missingId;
      }

      id = R.id.clinicPhoneExampleTextView;
      TextView clinicPhoneExampleTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicPhoneExampleTextView == null) {
        break missingId;
      }

      id = R.id.clinicPhoneTopTextView;
      TextView clinicPhoneTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicPhoneTopTextView == null) {
        break missingId;
      }

      id = R.id.clinicPhoneTopTopTextView;
      TextView clinicPhoneTopTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicPhoneTopTopTextView == null) {
        break missingId;
      }

      id = R.id.clinicUrlEditText;
      DermapenEditText clinicUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (clinicUrlEditText == null) {
        break missingId;
      }

      id = R.id.clinicUrlExampleEditText;
      TextView clinicUrlExampleEditText = ViewBindings.findChildViewById(rootView, id);
      if (clinicUrlExampleEditText == null) {
        break missingId;
      }

      id = R.id.clinicUrlTopTextView;
      TextView clinicUrlTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (clinicUrlTopTextView == null) {
        break missingId;
      }

      // Looked up twelfth. If it is absent, the eleven views already found are discarded along
      // with the failed call.
      id = R.id.countryEditText;
      AutoCompleteTextView countryEditText = ViewBindings.findChildViewById(rootView, id);
      if (countryEditText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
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

      // The cast is needed because bind accepts any View while the constructor and the rootView
      // field require a ScrollView.
      return new ActivityCreateClinicStep1Binding((ScrollView) rootView, clinicCountryTopTextView,
          clinicDetails, clinicNameEditText, clinicNameTopTextView, clinicPhoneEditText,
          clinicPhoneExampleTextView, clinicPhoneTopTextView, clinicPhoneTopTopTextView,
          clinicUrlEditText, clinicUrlExampleEditText, clinicUrlTopTextView, countryEditText,
          nextButton, subtitleTextView, titleTextView);
    }
    // getResourceName turns the int ID back into a name of the form package:id/entry, for example
    // one ending in id/nextButton when that is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
