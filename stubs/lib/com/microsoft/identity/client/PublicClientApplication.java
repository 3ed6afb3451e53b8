// Stand-in for MSAL's PublicClientApplication (Azure AD B2C sign-in). No sign-in service is
// contacted and no credentials are checked: a run or a test hands it, through giveSignIn, the
// access token and ID-token claims a sign-in is to complete with; each acquireToken then calls
// onSuccess with them. With nothing given, the sign-in is cancelled (onCancel), as when the user
// closes the sign-in page. Callbacks arrive on the main thread.
package com.microsoft.identity.client;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PublicClientApplication implements IMultipleAccountPublicClientApplication {

    private static String givenAccessToken;
    private static Map<String, ?> givenClaims;
    private static AcquireTokenParameters lastParameters;

    private PublicClientApplication() {
    }

    /**
     * Set by a run or test: every later sign-in completes with this token and these claims, until
     * clearSignIn (null claims: later sign-ins are cancelled).
     */
    public static synchronized void giveSignIn(String accessToken, Map<String, ?> claims) {
        givenAccessToken = accessToken;
        givenClaims = claims == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(claims));
    }

    /** Forgets the given sign-in (later sign-ins are cancelled) and the last request. */
    public static synchronized void clearSignIn() {
        givenAccessToken = null;
        givenClaims = null;
        lastParameters = null;
    }

    /** What the app last asked for (authority, scopes, query parameters), or null. */
    public static synchronized AcquireTokenParameters getLastParameters() {
        return lastParameters;
    }

    /** Reads that the configuration resource exists, then hands the listener an application. */
    public static void createMultipleAccountPublicClientApplication(
            Context context,
            int configFileResId,
            IPublicClientApplication.IMultipleAccountApplicationCreatedListener listener) {
        MsalException error = null;
        try (InputStream in = context.getResources().openRawResource(configFileResId)) {
            // Only the first byte is read: the configuration is not parsed, so its contents and
            // account mode are never checked, whereas MSAL fails creation when the configuration
            // is invalid or not set for multiple accounts.
            in.read();
        } catch (Resources.NotFoundException | IOException e) {
            error = new MsalException("invalid_configuration",
                    "The MSAL configuration resource could not be read: " + e.getMessage());
        }
        final MsalException failure = error;
        onMainThread(() -> {
            if (failure != null) {
                listener.onError(failure);
            } else {
                listener.onCreated(new PublicClientApplication());
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void acquireToken(AcquireTokenParameters acquireTokenParameters) {
        // The activity, authority, scopes and query parameters are only stored in lastParameters;
        // no sign-in page is opened, whereas MSAL shows one from the given activity.
        final String accessToken;
        final Map<String, ?> claims;
        synchronized (PublicClientApplication.class) {
            lastParameters = acquireTokenParameters;
            accessToken = givenAccessToken;
            claims = givenClaims;
        }
        final AuthenticationCallback callback = acquireTokenParameters.getCallback();
        onMainThread(() -> {
            if (claims == null) {
                callback.onCancel();
                return;
            }
            final IAccount account = () -> claims;
            callback.onSuccess(new IAuthenticationResult() {
                @Override
                public String getAccessToken() {
                    return accessToken;
                }

                @Override
                public IAccount getAccount() {
                    return account;
                }
            });
        });
    }
}
