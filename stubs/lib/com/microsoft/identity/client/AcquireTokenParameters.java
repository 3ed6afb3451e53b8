// Stand-in for MSAL's AcquireTokenParameters and its Builder: what an interactive sign-in is
// asked for (activity, authority, extra query-string parameters, callback, scopes). Only the
// builder calls the app makes, plus getters the stand-in and tests read.
package com.microsoft.identity.client;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AcquireTokenParameters {

    private final Activity activity;
    private final String authority;
    private final List<Pair<String, String>> authorizationQueryStringParameters;
    private final AuthenticationCallback callback;
    private final List<String> scopes;

    private AcquireTokenParameters(Builder builder) {
        activity = builder.activity;
        authority = builder.authority;
        authorizationQueryStringParameters = Collections.unmodifiableList(
                new ArrayList<>(builder.authorizationQueryStringParameters));
        callback = builder.callback;
        scopes = Collections.unmodifiableList(new ArrayList<>(builder.scopes));
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAuthority() {
        return authority;
    }

    public List<Pair<String, String>> getAuthorizationQueryStringParameters() {
        return authorizationQueryStringParameters;
    }

    public AuthenticationCallback getCallback() {
        return callback;
    }

    public List<String> getScopes() {
        return scopes;
    }

    /**
     * Only the five calls the app makes; MSAL's builder also takes an account, a login hint, a
     * prompt and other options.
     */
    public static class Builder {

        private Activity activity;
        private String authority;
        private List<Pair<String, String>> authorizationQueryStringParameters = new ArrayList<>();
        private AuthenticationCallback callback;
        private List<String> scopes = new ArrayList<>();

        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withAuthorizationQueryStringParameters(List<Pair<String, String>> parameters) {
            this.authorizationQueryStringParameters = parameters;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = scopes;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
