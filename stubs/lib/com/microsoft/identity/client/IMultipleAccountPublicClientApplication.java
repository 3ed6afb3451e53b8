// Stand-in for MSAL's IMultipleAccountPublicClientApplication: the application object on which
// the app starts an interactive sign-in (acquireToken).
package com.microsoft.identity.client;

/**
 * Only acquireToken; MSAL's interface also lists, removes and silently refreshes accounts.
 */
public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {

    void acquireToken(AcquireTokenParameters acquireTokenParameters);
}
