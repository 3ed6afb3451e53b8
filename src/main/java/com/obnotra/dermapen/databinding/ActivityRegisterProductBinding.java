/*
 * Binds the activity_register_product layout to nine typed views: three ImageViews, two buttons, a
 * ProgressBar and three TextViews. Both inflate overloads funnel into bind, which looks the ids up
 * in alphabetical order, stops at the first absent one and throws with its name. Only after all
 * nine are found is the root cast to ConstraintLayout and passed, with the views, to the private
 * constructor. Callers can then toggle or update these views through the fields, with no null
 * checks.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * Holds typed references to the views with an id in activity_register_product that the code uses.
 * The root must be a ConstraintLayout; bind only builds an instance when all nine are found, so
 * every field is non-null.
 */
public final class ActivityRegisterProductBinding implements ViewBinding {
  /**
   * Same instance that bind received; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of three ImageView fields; each id must refer to an ImageView or a subclass.
   */
  @NonNull
  public final ImageView bluetoothImageView;

  @NonNull
  public final Button connectDeviceButton;

  @NonNull
  public final TextView deviceNameTextView;

  @NonNull
  public final Button searchAgainButton;

  @NonNull
  public final ImageView statusImageView;

  /**
   * Must be a ProgressBar in the layout for bind's cast at this lookup to succeed.
   */
  @NonNull
  public final ProgressBar statusProgressBar;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final ImageView tickImageView;

  /**
   * Takes the nine views in the same alphabetical order as the fields; only bind calls it, after
   * every lookup passed.
   */
  private ActivityRegisterProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bluetoothImageView, @NonNull Button connectDeviceButton,
      @NonNull TextView deviceNameTextView, @NonNull Button searchAgainButton,
      @NonNull ImageView statusImageView, @NonNull ProgressBar statusProgressBar,
      @NonNull TextView statusTextView, @NonNull TextView subtitleTextView,
      @NonNull ImageView tickImageView) {
    this.rootView = rootView;
    this.bluetoothImageView = bluetoothImageView;
    this.connectDeviceButton = connectDeviceButton;
    this.deviceNameTextView = deviceNameTextView;
    this.searchAgainButton = searchAgainButton;
    this.statusImageView = statusImageView;
    this.statusProgressBar = statusProgressBar;
    this.statusTextView = statusTextView;
    this.subtitleTextView = subtitleTextView;
    this.tickImageView = tickImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached root.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityRegisterProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_register_product, parent, false);
    // Attaches before bind, so a missing view leaves the root inside parent when the exception is
    // thrown.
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
  public static ActivityRegisterProductBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      // Checked first, so a layout missing several ids always reports bluetoothImageView.
      id = R.id.bluetoothImageView;
      ImageView bluetoothImageView = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothImageView == null) {
        break missingId;
      }

      id = R.id.connectDeviceButton;
      Button connectDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (connectDeviceButton == null) {
        break missingId;
      }

      id = R.id.deviceNameTextView;
      TextView deviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTextView == null) {
        break missingId;
      }

      id = R.id.searchAgainButton;
      Button searchAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (searchAgainButton == null) {
        break missingId;
      }

      id = R.id.statusImageView;
      ImageView statusImageView = ViewBindings.findChildViewById(rootView, id);
      if (statusImageView == null) {
        break missingId;
      }

      id = R.id.statusProgressBar;
      // Assigning the generic result to ProgressBar inserts a cast. A different view type under
      // this id throws ClassCastException rather than breaking out.
      ProgressBar statusProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (statusProgressBar == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.tickImageView;
      // Last lookup; only after it succeeds is the ConstraintLayout cast of the root attempted.
      ImageView tickImageView = ViewBindings.findChildViewById(rootView, id);
      if (tickImageView == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new ActivityRegisterProductBinding((ConstraintLayout) rootView, bluetoothImageView,
          connectDeviceButton, deviceNameTextView, searchAgainButton, statusImageView,
          statusProgressBar, statusTextView, subtitleTextView, tickImageView);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with only statusTextView absent, the exception message ends in
    // com.obnotra.dermapen:id/statusTextView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
