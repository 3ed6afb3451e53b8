/*
 * Binds the views of the activity_create_account_end layout to typed fields: text labels, three
 * DermapenEditText inputs, an AutoCompleteTextView for country, two buttons, a RadioButton with
 * its RadioGroup, and a ProgressBar. inflate creates the layout and hands its root to bind, which
 * can also be called on an existing root. bind resolves seventeen child views by id in a fixed
 * order, building the binding only when all are found and otherwise throwing with the name of the
 * first absent id. The root is cast to ScrollView, so the layout's top view must be one.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;
import com.obnotra.dermapen.subclasses.DermapenEditText;

/**
 * Instances come only from bind through the private constructor, so none of the seventeen public
 * fields can be null.
 */
public final class ActivityCreateAccountEndBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other view is reached through the public fields.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView cityBottomTextView;

  @NonNull
  public final DermapenEditText cityEditText;

  @NonNull
  public final TextView cityTopTextView;

  @NonNull
  public final TextView companyNameBottomText;

  @NonNull
  public final DermapenEditText companyNameEditText;

  @NonNull
  public final TextView companyNameTopText;

  /**
   * Typed as AutoCompleteTextView rather than DermapenEditText like the other inputs, so its
   * adapter and dropdown methods are available through this field without a cast.
   */
  @NonNull
  public final AutoCompleteTextView countryEditText;

  @NonNull
  public final TextView countryTopTextView;

  @NonNull
  public final Button createAccountButton;

  @NonNull
  public final Button openPrivacyPolicyButton;

  @NonNull
  public final DermapenEditText phoneEditText;

  @NonNull
  public final TextView phoneTopText;

  @NonNull
  public final TextView phoneTopTopText;

  /**
   * The RadioButton and the RadioGroup are each looked up by their own id, so both can be used
   * directly; bind does not check that one sits inside the other.
   */
  @NonNull
  public final RadioButton privacyPolicyButton;

  @NonNull
  public final RadioGroup privacyPolicyGroup;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleTextView;

  /**
   * Only assigns; nullness and type are settled in bind before this runs.
   */
  private ActivityCreateAccountEndBinding(@NonNull ScrollView rootView,
      @NonNull TextView cityBottomTextView, @NonNull DermapenEditText cityEditText,
      @NonNull TextView cityTopTextView, @NonNull TextView companyNameBottomText,
      @NonNull DermapenEditText companyNameEditText, @NonNull TextView companyNameTopText,
      @NonNull AutoCompleteTextView countryEditText, @NonNull TextView countryTopTextView,
      @NonNull Button createAccountButton, @NonNull Button openPrivacyPolicyButton,
      @NonNull DermapenEditText phoneEditText, @NonNull TextView phoneTopText,
      @NonNull TextView phoneTopTopText, @NonNull RadioButton privacyPolicyButton,
      @NonNull RadioGroup privacyPolicyGroup, @NonNull ProgressBar progressBar,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.cityBottomTextView = cityBottomTextView;
    this.cityEditText = cityEditText;
    this.cityTopTextView = cityTopTextView;
    this.companyNameBottomText = companyNameBottomText;
    this.companyNameEditText = companyNameEditText;
    this.companyNameTopText = companyNameTopText;
    this.countryEditText = countryEditText;
    this.countryTopTextView = countryTopTextView;
    this.createAccountButton = createAccountButton;
    this.openPrivacyPolicyButton = openPrivacyPolicyButton;
    this.phoneEditText = phoneEditText;
    this.phoneTopText = phoneTopText;
    this.phoneTopTopText = phoneTopTopText;
    this.privacyPolicyButton = privacyPolicyButton;
    this.privacyPolicyGroup = privacyPolicyGroup;
    this.progressBar = progressBar;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateAccountEndBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller must add getRoot() to a hierarchy, for example through
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAccountEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params, with attachToRoot false. The
    // returned view is therefore the layout root that bind expects, not parent, and attaching
    // happens through addView below.
    View root = inflater.inflate(R.layout.activity_create_account_end, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView before
    // bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAccountEndBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block to the error path. The checks run in field order,
    // so a layout missing both cityEditText and titleTextView reports only cityEditText.
    missingId: {
      id = R.id.cityBottomTextView;
      TextView cityBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (cityBottomTextView == null) {
        break missingId;
      }

      id = R.id.cityEditText;
      // findChildViewById is generic, so the result takes the declared type without an explicit
      // cast. A view with this id but another class fails here with ClassCastException, not with
      // the missing-view message.
      DermapenEditText cityEditText = ViewBindings.findChildViewById(rootView, id);
      if (cityEditText == null) {
        break missingId;
      }

      id = R.id.cityTopTextView;
      TextView cityTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (cityTopTextView == null) {
        break missingId;
      }

      id = R.id.companyNameBottomText;
      TextView companyNameBottomText = ViewBindings.findChildViewById(rootView, id);
      if (companyNameBottomText == null) {
        break missingId;
      }

      id = R.id.companyNameEditText;
      DermapenEditText companyNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (companyNameEditText == null) {
        break missingId;
      }

      id = R.id.companyNameTopText;
      TextView companyNameTopText = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTopText == null) {
        break missingId;
      }

      id = R.id.countryEditText;
      AutoCompleteTextView countryEditText = ViewBindings.findChildViewById(rootView, id);
      if (countryEditText == null) {
        break missingId;
      }

      id = R.id.countryTopTextView;
      TextView countryTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (countryTopTextView == null) {
        break missingId;
      }

      id = R.id.createAccountButton;
      Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.openPrivacyPolicyButton;
      Button openPrivacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (openPrivacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      DermapenEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.phoneTopText;
      TextView phoneTopText = ViewBindings.findChildViewById(rootView, id);
      if (phoneTopText == null) {
        break missingId;
      }

      id = R.id.phoneTopTopText;
      TextView phoneTopTopText = ViewBindings.findChildViewById(rootView, id);
      if (phoneTopTopText == null) {
        break missingId;
      }

      id = R.id.privacyPolicyButton;
      RadioButton privacyPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyButton == null) {
        break missingId;
      }

      id = R.id.privacyPolicyGroup;
      RadioGroup privacyPolicyGroup = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyGroup == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // All seventeen views were found; the cast of rootView to ScrollView throws
      // ClassCastException if the layout root is any other view type.
      return new ActivityCreateAccountEndBinding((ScrollView) rootView, cityBottomTextView,
          cityEditText, cityTopTextView, companyNameBottomText, companyNameEditText,
          companyNameTopText, countryEditText, countryTopTextView, createAccountButton,
          openPrivacyPolicyButton, phoneEditText, phoneTopText, phoneTopTopText, privacyPolicyButton,
          privacyPolicyGroup, progressBar, titleTextView);
    }
    // The id left by the failed lookup is resolved to its full resource name. When phoneEditText
    // is absent, the message reads "Missing required view with ID: " followed by a name ending in
    // id/phoneEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
