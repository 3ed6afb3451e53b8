// Stand-in for MSAL's AuthenticationCallback: how an interactive sign-in ends (success, error or
// cancel). Written from the app's AdAuthenticationCallback, which implements it.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface AuthenticationCallback {

    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
