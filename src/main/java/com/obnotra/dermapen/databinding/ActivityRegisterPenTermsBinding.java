/*
 * Binds the activity_register_pen_terms layout to three typed views: a button, a RadioButton and a
 * TextView. inflate creates the tree detached, attaches it only on request, then calls bind. bind
 * resolves the ids in field order and constructs the binding only when all three exist under a
 * ConstraintLayout root.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * Holds typed references to the views with an id in activity_register_pen_terms that the code
 * uses. The root must be a ConstraintLayout; bind only builds an instance when all three are
 * found, so every field is non-null.
 */
public final class ActivityRegisterPenTermsBinding implements ViewBinding {
  /**
   * The exact view passed to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button nextButton;

  /**
   * Declared as RadioButton; the layout's view with this id must be one, or bind throws
   * ClassCastException at its lookup.
   */
  @NonNull
  public final RadioButton termsOfUseButton;

  @NonNull
  public final TextView termsOfUseText;

  /**
   * Reached only from bind, so no argument can be null.
   */
  private ActivityRegisterPenTermsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button nextButton, @NonNull RadioButton termsOfUseButton,
      @NonNull TextView termsOfUseText) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.termsOfUseButton = termsOfUseButton;
    this.termsOfUseText = termsOfUseText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPenTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller attaches the returned root.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityRegisterPenTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_register_pen_terms, parent, false);
    // Attachment precedes bind, so a bind failure leaves the view inside parent.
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
  public static ActivityRegisterPenTermsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      // Checked first; a layout missing several ids is reported as missing nextButton.
      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.termsOfUseButton;
      RadioButton termsOfUseButton = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseButton == null) {
        break missingId;
      }

      id = R.id.termsOfUseText;
      TextView termsOfUseText = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseText == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new ActivityRegisterPenTermsBinding((ConstraintLayout) rootView, nextButton,
          termsOfUseButton, termsOfUseText);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing termsOfUseText gives a message ending in id/termsOfUseText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
