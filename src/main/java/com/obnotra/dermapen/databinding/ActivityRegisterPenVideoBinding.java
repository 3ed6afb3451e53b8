/*
 * Wraps the activity_register_pen_video layout, whose single looked-up view is a media3
 * PlayerView. inflate detaches, optionally attaches, then binds. bind returns an instance only
 * when the player view exists and the root is a ConstraintLayout.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * Holds a typed reference to the one view of activity_register_pen_video that the code uses. The
 * root must be a ConstraintLayout; bind only builds an instance when the view is found, so the
 * field is non-null.
 */
public final class ActivityRegisterPenVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as androidx.media3.ui.PlayerView, so the layout must use that class for this id.
   */
  @NonNull
  public final PlayerView videoView;

  /**
   * Private; bind calls it only after the player view lookup succeeds.
   */
  private ActivityRegisterPenVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static ActivityRegisterPenVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_register_pen_video, parent, false);
    // The view joins parent before bind, so it stays attached even if bind throws.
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
  public static ActivityRegisterPenVideoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      // The only lookup. A view of another type under this id fails with ClassCastException here.
      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new ActivityRegisterPenVideoBinding((ConstraintLayout) rootView, videoView);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, an absent player view gives a message ending in id/videoView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
