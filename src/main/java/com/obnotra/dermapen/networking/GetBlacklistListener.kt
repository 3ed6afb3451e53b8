/*
 * Passes a blacklist JSON array to onSuccess unchanged, and reports a null array or a request
 * error to onError with the same default text.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import org.json.JSONArray

class GetBlacklistListener(val onSuccess: (JSONArray) -> Unit,
                           val onError: (String) -> Unit,
                           val context: Context): JSONArrayRequestListener {
    override fun onResponse(response: JSONArray?) {
        if (response != null) {
            onSuccess(response)
        } else {
            onError("Failed to get blacklist")
        }
    }

    /**
     * Within this override, onError(...) refers to the lambda property, because its argument is a
     * String.
     */
    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to get blacklist"))
    }
}
