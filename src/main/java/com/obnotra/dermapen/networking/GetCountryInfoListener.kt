/*
 * Forwards a country-information JSON object to onSuccess unparsed and passes request errors to
 * onError.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject

class GetCountryInfoListener(val onSuccess: (JSONObject) -> Unit,
                             val onError: (String) -> Unit,
                             val context: Context): JSONObjectRequestListener {
    override fun onResponse(response: JSONObject?) {
        if (response != null) {
            onSuccess(response)
        }
    }

    /**
     * The ANError, the context and a default message are handed to APICalls.errorMessage, and its
     * returned string goes to the onError lambda.
     */
    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to fetch place info"))
    }
}
