/*
 * Handles the JSON reply of a login request by handing the body's "token" field to
 * onSuccessCallback. A null body, a body without that field, or a failed request each produce
 * exactly one onErrorCallback call.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONException
import org.json.JSONObject

class LoginAdListener(
    private val onSuccessCallback: (String) -> Unit,
    private val onErrorCallback: (String) -> Unit,
    private val context: Context
) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject?) {
        if (response != null) {

            try {
                // return the token
                onSuccessCallback(response.getString("token"))
            } catch (e: JSONException) {
                onErrorCallback("JSON exception: missing token in response.  Likely user account has issues.")
            }

            // Returning here keeps the null-body error below from also firing after a handled
            // response.
            return
        }
        onErrorCallback("Failed to login via B2C")
    }

    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, "Failed to get firmware"))
    }
}
