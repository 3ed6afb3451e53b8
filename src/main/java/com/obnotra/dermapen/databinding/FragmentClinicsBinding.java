/*
 * Gives typed, non-null access to the views of the fragment_clinics layout: a RecyclerView under
 * the id clinicRecyclerView and a SwipeRefreshLayout under swipeRefresh. Both inflate overloads
 * create the tree and end in bind, which may also be given an already inflated root. bind either
 * returns an instance with both fields set or throws, naming the first id it could not find.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * Holds typed references to the views with an id in fragment_clinics that the code uses. The root
 * must be a ConstraintLayout; bind only builds an instance when all two are found, so every field
 * is non-null.
 */
public final class FragmentClinicsBinding implements ViewBinding {
  /**
   * Private root, typed as ConstraintLayout through the cast in bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView clinicRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentClinicsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView clinicRecyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    // Fields are assigned once here and are final, so the binding always reflects the tree passed
    // to bind.
    this.rootView = rootView;
    this.clinicRecyclerView = clinicRecyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static FragmentClinicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_clinics, parent, false);
    // Attaching happens before binding, so a bind failure still leaves root added to parent.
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
  public static FragmentClinicsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      id = R.id.clinicRecyclerView;
      // If this id belongs to a view that is not a RecyclerView, the assignment throws
      // ClassCastException rather than reaching the missing-view path.
      RecyclerView clinicRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (clinicRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root is assumed to be a ConstraintLayout. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new FragmentClinicsBinding((ConstraintLayout) rootView, clinicRecyclerView,
          swipeRefresh);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with neither view present, the first check breaks, so only clinicRecyclerView is
    // named even though swipeRefresh is absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
