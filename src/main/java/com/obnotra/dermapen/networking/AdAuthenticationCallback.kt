/*
 * Turns the result of an MSAL interactive sign-in into plain strings for the caller. On success it
 * reads the signed-in account's token claims and passes them to onSuccessCallback in this order:
 * user id, extension user id, access token, first email, country, first name, last name. A missing
 * result or missing claims, and any MSAL error, end in one onErrorCallback call with a message.
 * Cancellation is only logged.
 */
package com.obnotra.dermapen.networking

import android.util.Log
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.exception.MsalException
import net.minidev.json.JSONArray

class AdAuthenticationCallback(
    private val onSuccessCallback: (String, String?, String, String, String, String, String) -> Unit,
    private val onErrorCallback: (String) -> Unit
) : AuthenticationCallback {

    override fun onSuccess(authenticationResult: IAuthenticationResult?) {
        Log.i("MSAL", "AuthenticationCallback Result: $authenticationResult")

        // Set only after onSuccessCallback has run, so each result fires exactly one of the two
        // callbacks.
        var handled = false

        authenticationResult?.let {
            val accessToken = it.accessToken
            val claims: Map<String, *>? = it.account.claims
            if (claims != null) {
                // Only the first entry of the emails array is used. A missing claim, a non-array
                // value or an empty array throws here instead of reaching onErrorCallback.
                val emailArray = claims["emails"] as JSONArray
                val email = emailArray[0] as String

                val firstName = claims["given_name"] as String
                val lastName = claims["family_name"] as String
                val userId = claims["oid"] as String
                // Country is optional: a missing or non-string value becomes "", while the
                // extension user id below stays nullable.
                var country = claims["country"] as? String
                if (country == null) {
                    country = ""
                }
                val belleUserId = claims["extension_BelleUserID"] as? String

                // everything done, return authorization variables
                onSuccessCallback(userId, belleUserId, accessToken, email, country, firstName, lastName)
                handled = true
            }
        }

        // no result or no claims to read
        if (!handled) {
            onErrorCallback("Authentication result did not exist.")
        }
    }

    override fun onError(exception: MsalException?) {
        /* Failed to acquireToken */
        Log.i("MSAL", "AuthenticationCallback Error: $exception")
        onErrorCallback("Failed to login. $exception")
    }

    /**
     * Neither callback runs here, so a caller waiting on one of them gets no signal.
     */
    override fun onCancel() {
        /* User canceled the authentication */
        Log.i("MSAL", "AuthenticationCallback cancelled")
    }

}
