// Stand-in for MSAL's IPublicClientApplication: here only the listener that receives the
// multiple-account application once it is created (see PublicClientApplication).
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Here only the creation listener; MSAL's interface also declares the token calls and a
 * configuration getter.
 */
public interface IPublicClientApplication {

    interface IMultipleAccountApplicationCreatedListener {

        void onCreated(IMultipleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
