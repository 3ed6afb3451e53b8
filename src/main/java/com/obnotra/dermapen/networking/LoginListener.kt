/*
 * Forwards a JSON login reply to onSuccessCallback unless the reply contains a "message" field. In
 * that case the message text goes to onErrorCallback. The constructor takes the error callback
 * first.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject

class LoginListener(
    private val onErrorCallback: (String) -> Unit,
    private val onSuccessCallback: (JSONObject) -> Unit,
    private val context: Context
) : JSONObjectRequestListener {

    override fun onResponse(response: JSONObject?) {
        // A null body calls neither callback.
        if (response == null) return
        // Any body containing "message" counts as a failure, even if other fields are present too.
        if (response.has("message")) {
            onErrorCallback(response.getString("message"))
            return
        }

        onSuccessCallback(response)
    }

    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, "Failed to login"))
    }
}
