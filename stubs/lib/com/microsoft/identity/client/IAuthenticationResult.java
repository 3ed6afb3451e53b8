// Stand-in for MSAL's IAuthenticationResult: the outcome of a completed sign-in, of which the app
// reads the access token and the account.
package com.microsoft.identity.client;

/**
 * Only these two; MSAL's result also gives expiry and scopes.
 */
public interface IAuthenticationResult {

    String getAccessToken();

    IAccount getAccount();
}
