/*
 * Wraps the views of the activity_create_account_start layout in one object, so callers reach each
 * label, input field and the next button through a typed final field instead of an ID lookup. Both
 * inflate methods end in bind, and bind can also be called on a tree that already exists. bind
 * checks that every listed ID is present before it builds the instance, so a returned object never
 * holds a null field. getRoot gives back the ScrollView at the top of the tree for use as the
 * screen's content.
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
import com.obnotra.dermapen.subclasses.DermapenEditText;

public final class ActivityCreateAccountStartBinding implements ViewBinding {
    /**
     * Top of the bound tree, reachable only through getRoot; bind fills it from the view passed
     * in, cast to ScrollView.
     */
    private final ScrollView rootView;
    /**
     * Each public field is set once by the constructor to a view that bind has already checked for
     * null, so callers need no null checks.
     */
    public final TextView accountConfirmPasswordTopText;
    public final TextView accountConfirmPasswordTopTopText;
    public final TextView accountDetailsTextView;
    public final TextView accountEmailTopText;
    public final TextView accountEmailTopTopText;
    public final TextView accountPasswordTopText;
    public final TextView accountPasswordTopTopText;
    public final TextView emailAddressBottomTextView;
    public final DermapenEditText emailEditText;
    public final DermapenEditText firstNameEditText;
    public final TextView firstNameTopTextView;
    public final DermapenEditText lastNameEditText;
    public final TextView lastNameTopTextView;
    public final Button nextButton;
    public final DermapenEditText passwordConfirmEditText;
    public final DermapenEditText passwordEditText;
    public final TextView subtitleTextView;
    public final TextView titleTextView;

    /**
     * Private, so bind is the only way to build an instance; arguments are positional and most
     * share the TextView type, so swapping two of them in bind's call would still compile but wire
     * labels to the wrong fields.
     */
    private ActivityCreateAccountStartBinding(ScrollView rootView, TextView accountConfirmPasswordTopText,
            TextView accountConfirmPasswordTopTopText, TextView accountDetailsTextView, TextView accountEmailTopText,
            TextView accountEmailTopTopText, TextView accountPasswordTopText, TextView accountPasswordTopTopText,
            TextView emailAddressBottomTextView, DermapenEditText emailEditText, DermapenEditText firstNameEditText,
            TextView firstNameTopTextView, DermapenEditText lastNameEditText, TextView lastNameTopTextView,
            Button nextButton, DermapenEditText passwordConfirmEditText, DermapenEditText passwordEditText,
            TextView subtitleTextView, TextView titleTextView) {
        this.rootView = rootView;
        this.accountConfirmPasswordTopText = accountConfirmPasswordTopText;
        this.accountConfirmPasswordTopTopText = accountConfirmPasswordTopTopText;
        this.accountDetailsTextView = accountDetailsTextView;
        this.accountEmailTopText = accountEmailTopText;
        this.accountEmailTopTopText = accountEmailTopTopText;
        this.accountPasswordTopText = accountPasswordTopText;
        this.accountPasswordTopTopText = accountPasswordTopTopText;
        this.emailAddressBottomTextView = emailAddressBottomTextView;
        this.emailEditText = emailEditText;
        this.firstNameEditText = firstNameEditText;
        this.firstNameTopTextView = firstNameTopTextView;
        this.lastNameEditText = lastNameEditText;
        this.lastNameTopTextView = lastNameTopTextView;
        this.nextButton = nextButton;
        this.passwordConfirmEditText = passwordConfirmEditText;
        this.passwordEditText = passwordEditText;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
    }

    /**
     * Narrows ViewBinding's View return type to ScrollView, so callers get the concrete root
     * without a cast.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, which suits passing getRoot to an activity's
     * setContentView.
     */
    public static ActivityCreateAccountStartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, because it is then dereferenced.
     */
    public static ActivityCreateAccountStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater still builds the root's layout
        // parameters from parent but returns the layout root itself rather than parent, which is
        // what bind needs.
        View root = inflater.inflate(R.layout.activity_create_account_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child by ID and casts it to its field type; a cast throws
     * ClassCastException if the layout uses another view type for that ID.
     */
    public static ActivityCreateAccountStartBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the ID of the
        // lookup that came back null.
        int id;
        // A null lookup breaks out of this block, skipping the constructor call and falling
        // through to the exception; the only normal exit from the block is the return.
        missingId:
        {
            // Lookups follow the order of the ID names, which decides what is reported when
            // several are absent: with both nextButton and titleTextView missing, the break at
            // nextButton comes first and only it is named.
            id = R.id.accountConfirmPasswordTopText;
            TextView accountConfirmPasswordTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountConfirmPasswordTopText == null) break missingId;

            id = R.id.accountConfirmPasswordTopTopText;
            TextView accountConfirmPasswordTopTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountConfirmPasswordTopTopText == null) break missingId;

            id = R.id.accountDetailsTextView;
            TextView accountDetailsTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountDetailsTextView == null) break missingId;

            id = R.id.accountEmailTopText;
            TextView accountEmailTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountEmailTopText == null) break missingId;

            id = R.id.accountEmailTopTopText;
            TextView accountEmailTopTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountEmailTopTopText == null) break missingId;

            id = R.id.accountPasswordTopText;
            TextView accountPasswordTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountPasswordTopText == null) break missingId;

            id = R.id.accountPasswordTopTopText;
            TextView accountPasswordTopTopText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountPasswordTopTopText == null) break missingId;

            id = R.id.emailAddressBottomTextView;
            TextView emailAddressBottomTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emailAddressBottomTextView == null) break missingId;

            id = R.id.emailEditText;
            DermapenEditText emailEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (emailEditText == null) break missingId;

            id = R.id.firstNameEditText;
            DermapenEditText firstNameEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (firstNameEditText == null) break missingId;

            id = R.id.firstNameTopTextView;
            TextView firstNameTopTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (firstNameTopTextView == null) break missingId;

            id = R.id.lastNameEditText;
            DermapenEditText lastNameEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (lastNameEditText == null) break missingId;

            id = R.id.lastNameTopTextView;
            TextView lastNameTopTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (lastNameTopTextView == null) break missingId;

            id = R.id.nextButton;
            Button nextButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) break missingId;

            id = R.id.passwordConfirmEditText;
            DermapenEditText passwordConfirmEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordConfirmEditText == null) break missingId;

            id = R.id.passwordEditText;
            DermapenEditText passwordEditText = (DermapenEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordEditText == null) break missingId;

            id = R.id.subtitleTextView;
            TextView subtitleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) break missingId;

            id = R.id.titleTextView;
            TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) break missingId;

            // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException
            // if the tree's top view is not a ScrollView.
            return new ActivityCreateAccountStartBinding((ScrollView) rootView, accountConfirmPasswordTopText,
                    accountConfirmPasswordTopTopText, accountDetailsTextView, accountEmailTopText,
                    accountEmailTopTopText, accountPasswordTopText, accountPasswordTopTopText,
                    emailAddressBottomTextView, emailEditText, firstNameEditText, firstNameTopTextView,
                    lastNameEditText, lastNameTopTextView, nextButton, passwordConfirmEditText,
                    passwordEditText, subtitleTextView, titleTextView);
        }
        // Turns the numeric ID into its package:type/entry name, ending in id/nextButton for the
        // example above, so the message names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // The missing view is reported as a NullPointerException, so code catching that type also
        // catches a layout that lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
