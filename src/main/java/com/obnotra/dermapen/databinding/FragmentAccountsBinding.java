/*
 * Gives typed, non-null access to the nine views that carry an id in the fragment_accounts layout,
 * whose root is a ScrollView. inflate creates the tree and passes its root to bind. bind looks up
 * the four text views and five buttons in alphabetical order and throws on the first one not
 * found. Otherwise it builds an instance whose fields are final. getRoot returns the ScrollView,
 * and the fields give direct access to the labels and buttons inside it.
 */
package com.obnotra.dermapen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotra.dermapen.R;

/**
 * Holds typed references to the views with an id in fragment_accounts that the code uses. The root
 * must be a ScrollView; bind only builds an instance when all nine are found, so every field is
 * non-null.
 */
public final class FragmentAccountsBinding implements ViewBinding {
  /**
   * The ScrollView root, private so callers reach it only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView countryTextView;

  @NonNull
  public final Button deleteAccountButton;

  @NonNull
  public final Button editAccountButton;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final Button signOutButton;

  @NonNull
  public final TextView versionTextView;

  @NonNull
  public final Button watchVideoButton;

  /**
   * Private; bind supplies every argument, each already checked against null.
   */
  private FragmentAccountsBinding(@NonNull ScrollView rootView, @NonNull TextView countryTextView,
      @NonNull Button deleteAccountButton, @NonNull Button editAccountButton,
      @NonNull TextView emailTextView, @NonNull TextView nameTextView,
      @NonNull Button resetPasswordButton, @NonNull Button signOutButton,
      @NonNull TextView versionTextView, @NonNull Button watchVideoButton) {
    this.rootView = rootView;
    this.countryTextView = countryTextView;
    this.deleteAccountButton = deleteAccountButton;
    this.editAccountButton = editAccountButton;
    this.emailTextView = emailTextView;
    this.nameTextView = nameTextView;
    this.resetPasswordButton = resetPasswordButton;
    this.signOutButton = signOutButton;
    this.versionTextView = versionTextView;
    this.watchVideoButton = watchVideoButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView object on every call; no view is created here.
    return rootView;
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root's layout parameters to whichever
    // container later adds it.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only while attachToParent is false,
   * because a true flag with a null parent fails at addView.
   */
  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so parent only supplies layout parameters. Attaching is done only
    // by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so when attachToParent is true and a view is missing, the
    // inflated root stays added to parent even though the exception is thrown.
    return bind(root);
  }

  /**
   * Resolves each required view below rootView in field order and fails fast on the first one not
   * found.
   */
  @NonNull
  public static FragmentAccountsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Any break leaves this block with id still set to the lookup that failed.
    missingId: {
      // Text views and buttons are interleaved because the lookups follow alphabetical field
      // order, not a grouping by type.
      id = R.id.countryTextView;
      TextView countryTextView = ViewBindings.findChildViewById(rootView, id);
      if (countryTextView == null) {
        break missingId;
      }

      // If this id sits on a view that is not a Button, the assignment throws ClassCastException
      // instead of taking the missing-view path.
      id = R.id.deleteAccountButton;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.editAccountButton;
      Button editAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountButton == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.resetPasswordButton;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      Button signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Example: a layout with every view except watchVideoButton passes eight checks and breaks
      // at this last one. Even a nearly complete layout yields no instance, and the error names
      // watchVideoButton.
      id = R.id.watchVideoButton;
      Button watchVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (watchVideoButton == null) {
        break missingId;
      }

      // The root is assumed to be a ScrollView. A layout with another root type passes every
      // lookup and then fails here with a ClassCastException.
      return new FragmentAccountsBinding((ScrollView) rootView, countryTextView,
          deleteAccountButton, editAccountButton, emailTextView, nameTextView, resetPasswordButton,
          signOutButton, versionTextView, watchVideoButton);
    }
    // Turns the numeric id into its resource name so the error says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries only the first missing id, so supplying that view may reveal a later
    // missing one on the next run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
