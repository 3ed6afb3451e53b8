/*
 * Gives the code typed access to the activity_landing layout. Callers get an instance from either
 * inflate overload, or from bind on a view they already inflated. Both inflate paths end in bind,
 * which looks up six ids under the root in a fixed order and hands the found views to the private
 * constructor. The instance keeps nothing but these final references, so it can be held for the
 * view's lifetime and its fields read without null checks.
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

/**
 * Holds typed references to the views with an id in activity_landing that the code uses. The root
 * must be a ConstraintLayout; bind only builds an instance when all six are found, so every field
 * is non-null.
 */
public final class ActivityLandingBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; it is the same view object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView assureCorrectAppPrompt;

  @NonNull
  public final Button b2cLoginButton;

  @NonNull
  public final Button createAccountButton;

  /**
   * A nested ConstraintLayout, separate from rootView. The view carrying this id must be of that
   * type for bind to succeed.
   */
  @NonNull
  public final ConstraintLayout dimmedBackground;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so instances come only from bind, after every lookup has already succeeded.
   */
  private ActivityLandingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView assureCorrectAppPrompt, @NonNull Button b2cLoginButton,
      @NonNull Button createAccountButton, @NonNull ConstraintLayout dimmedBackground,
      @NonNull Button loginButton, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.assureCorrectAppPrompt = assureCorrectAppPrompt;
    this.b2cLoginButton = b2cLoginButton;
    this.createAccountButton = createAccountButton;
    this.dimmedBackground = dimmedBackground;
    this.loginButton = loginButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout parameters from a parent
    // until someone adds it to one.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_landing, parent, false);
    // The view is attached before bind runs, so if bind then throws, the unbound view stays in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view below rootView in field order and fails fast on the first one not
   * found.
   */
  @NonNull
  public static ActivityLandingBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      id = R.id.assureCorrectAppPrompt;
      // The generic lookup result is cast at this assignment. A view of the wrong type under this
      // id throws ClassCastException here instead of reaching the break.
      TextView assureCorrectAppPrompt = ViewBindings.findChildViewById(rootView, id);
      if (assureCorrectAppPrompt == null) {
        break missingId;
      }

      id = R.id.b2cLoginButton;
      Button b2cLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (b2cLoginButton == null) {
        break missingId;
      }

      id = R.id.createAccountButton;
      Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.dimmedBackground;
      ConstraintLayout dimmedBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimmedBackground == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new ActivityLandingBinding((ConstraintLayout) rootView, assureCorrectAppPrompt,
          b2cLoginButton, createAccountButton, dimmedBackground, loginButton, progressBar);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, even though nothing null was
    // dereferenced. For example, an absent progressBar gives a message ending in
    // com.obnotra.dermapen:id/progressBar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
