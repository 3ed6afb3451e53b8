/*
 * Passes the user details JSON object to onSuccessCallback. A null body or a failed request leads
 * to onErrorCallback with a "Failed to get user details" text. For request failures that text is
 * the fallback given to APICalls.errorMessage.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject

class UserDetailsListener(
    private val onSuccessCallback: (JSONObject) -> Unit,
    private val onErrorCallback: (String) -> Unit,
    private val context: Context
) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject?) {
        if (response != null) {
            onSuccessCallback(response)
            return
        }
        // Reached only when the request succeeded but produced no object.
        onErrorCallback("Failed to get user details")
    }

    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, "Failed to get user details"))
    }
}
