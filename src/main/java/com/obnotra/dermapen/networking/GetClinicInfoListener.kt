/*
 * Forwards a clinic-information JSON object to onSuccess as it is, leaving its parsing to the
 * caller, and reports a null body or a request error as text to onError.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject

class GetClinicInfoListener(val onSuccess: (JSONObject) -> Unit,
                            val onError: (String) -> Unit,
                           val context: Context): JSONObjectRequestListener {
    override fun onResponse(response: JSONObject?) {
        // No field is checked here, so an empty object still counts as success.
        if (response != null) {
            onSuccess(response)
        } else {
            onError("Failed to get clinic information")
        }
    }

    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to get clinic information"))
    }
}
