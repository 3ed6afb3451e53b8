/*
 * Binds the activity_edit_account layout and exposes ten views below its ConstraintLayout root as
 * public final fields. Among them are two DermapenEditText name inputs, a Button, a ProgressBar
 * and a nested ConstraintLayout. Callers get an instance only through inflate or bind. bind checks
 * each ID in turn and calls the private constructor once all ten are found. A failed lookup ends
 * bind with a NullPointerException naming the first absent ID, so no partly filled binding is ever
 * returned.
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

public final class ActivityEditAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountDetailsTextView;

  /**
   * A ConstraintLayout nested under the root and found by its own ID, separate from the private
   * rootView.
   */
  @NonNull
  public final ConstraintLayout dimmedBackground;

  /**
   * Declared as TextView, not as an editable type like firstNameEditText and lastNameEditText.
   */
  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final TextView emailTopTextView;

  /**
   * Must be a DermapenEditText in the layout; the assignment in bind checks the class.
   */
  @NonNull
  public final DermapenEditText firstNameEditText;

  @NonNull
  public final TextView firstNameTopTextView;

  @NonNull
  public final DermapenEditText lastNameEditText;

  @NonNull
  public final TextView lastNameTopTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button updateButton;

  /**
   * All eleven arguments arrive non-null from bind; the constructor only stores them.
   */
  private ActivityEditAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountDetailsTextView, @NonNull ConstraintLayout dimmedBackground,
      @NonNull TextView emailTextView, @NonNull TextView emailTopTextView,
      @NonNull DermapenEditText firstNameEditText, @NonNull TextView firstNameTopTextView,
      @NonNull DermapenEditText lastNameEditText, @NonNull TextView lastNameTopTextView,
      @NonNull ProgressBar progressBar, @NonNull Button updateButton) {
    this.rootView = rootView;
    this.accountDetailsTextView = accountDetailsTextView;
    this.dimmedBackground = dimmedBackground;
    this.emailTextView = emailTextView;
    this.emailTopTextView = emailTopTextView;
    this.firstNameEditText = firstNameEditText;
    this.firstNameTopTextView = firstNameTopTextView;
    this.lastNameEditText = lastNameEditText;
    this.lastNameTopTextView = lastNameTopTextView;
    this.progressBar = progressBar;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout root rather than the parent;
    // attaching is left to addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditAccountBinding bind(@NonNull View rootView) {
    // Set before every lookup so the exception code after the block can name the failing view.
    int id;
    missingId: {
      id = R.id.accountDetailsTextView;
      TextView accountDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountDetailsTextView == null) {
        break missingId;
      }

      id = R.id.dimmedBackground;
      ConstraintLayout dimmedBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimmedBackground == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.emailTopTextView;
      TextView emailTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTopTextView == null) {
        break missingId;
      }

      id = R.id.firstNameEditText;
      DermapenEditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.firstNameTopTextView;
      TextView firstNameTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTopTextView == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      DermapenEditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.lastNameTopTextView;
      TextView lastNameTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTopTextView == null) {
        break missingId;
      }

      // Looked up ninth, so a missing progressBar is reported only if the eight views before it
      // were all found.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout throws ClassCastException if the layout root has
      // another class.
      return new ActivityEditAccountBinding((ConstraintLayout) rootView, accountDetailsTextView,
          dimmedBackground, emailTextView, emailTopTextView, firstNameEditText, firstNameTopTextView,
          lastNameEditText, lastNameTopTextView, progressBar, updateButton);
    }
    // Example: with updateButton absent, the nine earlier lookups succeed, the tenth breaks with
    // id = R.id.updateButton, and the message ends in id/updateButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
