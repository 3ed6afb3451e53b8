/*
 * Maps the activity_login layout onto typed fields, two of them the app's own DermapenEditText.
 * Both inflate overloads create the view tree detached and then pass it to bind. bind resolves
 * seven ids in alphabetical field order and builds the instance only when all are present,
 * otherwise it throws with the first missing name. Callers then read the fields directly and use
 * getRoot as the content view, with no further lookups.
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

/**
 * Holds typed references to the views with an id in activity_login that the code uses. The root
 * must be a ConstraintLayout; bind only builds an instance when all seven are found, so every
 * field is non-null.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout. getRoot returns it as is.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dimmedBackground;

  /**
   * Typed as DermapenEditText, so the layout must declare that class or a subclass for this id. A
   * plain EditText under the id fails the cast in bind.
   */
  @NonNull
  public final DermapenEditText emailEditText;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final DermapenEditText passwordEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final TextView subtitleTextView;

  /**
   * Only bind calls this, so every argument has been checked to be non-null before it arrives.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dimmedBackground, @NonNull DermapenEditText emailEditText,
      @NonNull Button loginButton, @NonNull DermapenEditText passwordEditText,
      @NonNull ProgressBar progressBar, @NonNull Button resetPasswordButton,
      @NonNull TextView subtitleTextView) {
    this.rootView = rootView;
    this.dimmedBackground = dimmedBackground;
    this.emailEditText = emailEditText;
    this.loginButton = loginButton;
    this.passwordEditText = passwordEditText;
    this.progressBar = progressBar;
    this.resetPasswordButton = resetPasswordButton;
    this.subtitleTextView = subtitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching. The caller must add the returned root to a window
    // or group itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Adds the view as parent's last child before binding. A bind failure therefore leaves a view
    // attached that no binding refers to.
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
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      // Checked first, so when several ids are missing, the error always names dimmedBackground.
      id = R.id.dimmedBackground;
      ConstraintLayout dimmedBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimmedBackground == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      DermapenEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      // Same type rule as emailEditText: a view that is not a DermapenEditText throws
      // ClassCastException at this assignment, not the missing-view exception.
      DermapenEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resetPasswordButton;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new ActivityLoginBinding((ConstraintLayout) rootView, dimmedBackground, emailEditText,
          loginButton, passwordEditText, progressBar, resetPasswordButton, subtitleTextView);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package-qualified name. For example, a missing
    // resetPasswordButton produces "Missing required view with ID:
    // com.obnotra.dermapen:id/resetPasswordButton".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
