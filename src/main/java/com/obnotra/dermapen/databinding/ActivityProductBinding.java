/*
 * Binds the activity_product layout, the one binding here whose root is a ScrollView. Both inflate
 * overloads route through bind, which resolves nine views in alphabetical order: buttons, several
 * TextViews and one ImageView. It stops at the first missing id. Only when all nine exist is the
 * root cast and the immutable instance built, so callers can write into the text views and set
 * click listeners on the buttons without null checks.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * Holds typed references to the views with an id in activity_product that the code uses. The root
 * must be a ScrollView; bind only builds an instance when all nine are found, so every field is
 * non-null.
 */
public final class ActivityProductBinding implements ViewBinding {
  /**
   * Declared as ScrollView rather than ConstraintLayout, so getRoot returns a ScrollView. A layout
   * that changes its root type breaks bind at the cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button connectAndSyncButton;

  @NonNull
  public final TextView daysSinceLastSyncValue;

  @NonNull
  public final TextView daysToLastSyncValue;

  @NonNull
  public final Button deregisterButton;

  @NonNull
  public final TextView firmwareTextView;

  /**
   * The only ImageView here; its id must name an ImageView or a subclass.
   */
  @NonNull
  public final ImageView productImageView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView serialNumberTextView;

  @NonNull
  public final TextView syncDescription;

  /**
   * Private, with arguments in field order; bind supplies all of them after checking each for
   * null.
   */
  private ActivityProductBinding(@NonNull ScrollView rootView, @NonNull Button connectAndSyncButton,
      @NonNull TextView daysSinceLastSyncValue, @NonNull TextView daysToLastSyncValue,
      @NonNull Button deregisterButton, @NonNull TextView firmwareTextView,
      @NonNull ImageView productImageView, @NonNull TextView productNameTextView,
      @NonNull TextView serialNumberTextView, @NonNull TextView syncDescription) {
    this.rootView = rootView;
    this.connectAndSyncButton = connectAndSyncButton;
    this.daysSinceLastSyncValue = daysSinceLastSyncValue;
    this.daysToLastSyncValue = daysToLastSyncValue;
    this.deregisterButton = deregisterButton;
    this.firmwareTextView = firmwareTextView;
    this.productImageView = productImageView;
    this.productNameTextView = productNameTextView;
    this.serialNumberTextView = serialNumberTextView;
    this.syncDescription = syncDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the returned root is detached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    // Attaches before binding, so if a view is missing the root is already in parent when bind
    // throws.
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
  public static ActivityProductBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      // First in the fixed order, so it is reported ahead of any other missing id.
      id = R.id.connectAndSyncButton;
      Button connectAndSyncButton = ViewBindings.findChildViewById(rootView, id);
      if (connectAndSyncButton == null) {
        break missingId;
      }

      id = R.id.daysSinceLastSyncValue;
      TextView daysSinceLastSyncValue = ViewBindings.findChildViewById(rootView, id);
      if (daysSinceLastSyncValue == null) {
        break missingId;
      }

      id = R.id.daysToLastSyncValue;
      TextView daysToLastSyncValue = ViewBindings.findChildViewById(rootView, id);
      if (daysToLastSyncValue == null) {
        break missingId;
      }

      id = R.id.deregisterButton;
      Button deregisterButton = ViewBindings.findChildViewById(rootView, id);
      if (deregisterButton == null) {
        break missingId;
      }

      id = R.id.firmwareTextView;
      TextView firmwareTextView = ViewBindings.findChildViewById(rootView, id);
      if (firmwareTextView == null) {
        break missingId;
      }

      id = R.id.productImageView;
      // Assigning the generic result to ImageView inserts a cast. A different view type under this
      // id throws ClassCastException rather than the missing-view exception.
      ImageView productImageView = ViewBindings.findChildViewById(rootView, id);
      if (productImageView == null) {
        break missingId;
      }

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.serialNumberTextView;
      TextView serialNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberTextView == null) {
        break missingId;
      }

      id = R.id.syncDescription;
      // Last of the nine; the ScrollView cast is attempted only after this lookup succeeds.
      TextView syncDescription = ViewBindings.findChildViewById(rootView, id);
      if (syncDescription == null) {
        break missingId;
      }

      // The root is assumed to be a ScrollView. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new ActivityProductBinding((ScrollView) rootView, connectAndSyncButton,
          daysSinceLastSyncValue, daysToLastSyncValue, deregisterButton, firmwareTextView,
          productImageView, productNameTextView, serialNumberTextView, syncDescription);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first absent view by resource name. For example, with both firmwareTextView and
    // syncDescription missing, the message ends in id/firmwareTextView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
