/*
 * Gives typed, non-null access to the views of the activity_reset_password layout. Callers either
 * inflate the layout through inflate, which creates the tree and passes its root to bind, or hand
 * an already inflated root straight to bind. bind looks up all six ids and throws an exception
 * naming the first one that is absent. Otherwise it builds an instance whose final fields never
 * change, and getRoot returns the same root that was bound.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;
import com.obnotra.dermapen.subclasses.DermapenEditText;

/**
 * Holds typed references to the views with an id in activity_reset_password that the code uses.
 * The root must be a ConstraintLayout; bind only builds an instance when all six are found, so
 * every field is non-null.
 */
public final class ActivityResetPasswordBinding implements ViewBinding {
  /**
   * The bound root is kept private and reached only through getRoot, so the public fields cover
   * just the views that carry an id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DermapenEditText confirmPasswordEditText;

  @NonNull
  public final ConstraintLayout dimmedBackground;

  @NonNull
  public final DermapenEditText existingPasswordEditText;

  @NonNull
  public final DermapenEditText newPasswordEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button updateButton;

  /**
   * Private so that bind is the only way in, which keeps every field backed by a successful
   * lookup.
   */
  private ActivityResetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull DermapenEditText confirmPasswordEditText, @NonNull ConstraintLayout dimmedBackground,
      @NonNull DermapenEditText existingPasswordEditText,
      @NonNull DermapenEditText newPasswordEditText, @NonNull ProgressBar progressBar,
      @NonNull Button updateButton) {
    this.rootView = rootView;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.dimmedBackground = dimmedBackground;
    this.existingPasswordEditText = existingPasswordEditText;
    this.newPasswordEditText = newPasswordEditText;
    this.progressBar = progressBar;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view given to bind, narrowed to ConstraintLayout by the cast there.
    return rootView;
  }

  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the inflater has no parent to build layout parameters
    // from. The root's layout_ attributes therefore wait for whichever container it is later added
    // to.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_reset_password, parent, false);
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
  public static ActivityResetPasswordBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      // Lookups run in alphabetical field order, so when several views are missing, only the first
      // of them in that order is reported.
      id = R.id.confirmPasswordEditText;
      DermapenEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.dimmedBackground;
      ConstraintLayout dimmedBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimmedBackground == null) {
        break missingId;
      }

      id = R.id.existingPasswordEditText;
      DermapenEditText existingPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (existingPasswordEditText == null) {
        break missingId;
      }

      id = R.id.newPasswordEditText;
      DermapenEditText newPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEditText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Example: if a layout lacks updateButton, the first five lookups pass and id is left as
      // R.id.updateButton. The exception text then ends in that resource name, such as
      // com.obnotra.dermapen:id/updateButton.
      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new ActivityResetPasswordBinding((ConstraintLayout) rootView, confirmPasswordEditText,
          dimmedBackground, existingPasswordEditText, newPasswordEditText, progressBar, updateButton);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than a null returned, so callers never receive a
    // partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
