/*
 * Starts interactive sign-in once MSAL has finished creating a multiple-account client
 * application. The new application is asked for a token from the given authority with the
 * configured scopes and the device language. It gets an AdAuthenticationCallback that wraps the
 * same two lambdas. The caller therefore sees success or failure through one pair of callbacks,
 * whether app creation or sign-in fails.
 */
package com.obnotra.dermapen.networking

import android.app.Activity
import android.util.Log
import android.util.Pair
import com.obnotra.dermapen.utils.B2CConfiguration
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import java.util.ArrayList
import java.util.Locale

class AdScreenAppCreatedListener(
    private val activity: Activity,
    private val authority: String,
    private val onSuccessCallback: (String, String?, String, String, String, String, String) -> Unit,
    private val onErrorCallback: (String) -> Unit
): IPublicClientApplication.IMultipleAccountApplicationCreatedListener {

    override fun onCreated(application: IMultipleAccountPublicClientApplication) {
        val authQueryStringArray = ArrayList<Pair<String, String>>()
        // Sent as ui_locales so the sign-in page matches the device language, e.g. "fr" on a
        // French-language device.
        val language = Locale.getDefault().language
        authQueryStringArray.add(Pair("ui_locales", language))
        application.acquireToken(
            AcquireTokenParameters.Builder()
                .startAuthorizationFromActivity(activity).fromAuthority(authority)
                .withAuthorizationQueryStringParameters(authQueryStringArray)
                .withCallback(AdAuthenticationCallback(onSuccessCallback, onErrorCallback))
                .withScopes(B2CConfiguration.getScopes())
                .build()
        )
    }

    /**
     * A creation failure ends the flow here, and acquireToken is never called.
     */
    override fun onError(exception: MsalException) {
        Log.i("MSAL", "CreateMultipleAccountPublicClientApplication Error: $exception")
        onErrorCallback("Failed to create MSAL Application. $exception")
    }
}
