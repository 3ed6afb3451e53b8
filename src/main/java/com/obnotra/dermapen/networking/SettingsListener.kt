/*
 * Passes the product settings JSON array to onSuccessCallback. A null body or a failed request
 * leads to onErrorCallback with a "Failed to get product settings" text. For request failures that
 * text is the fallback given to APICalls.errorMessage.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONArrayRequestListener
import org.json.JSONArray

class SettingsListener(
    private val onSuccessCallback: (JSONArray) -> Unit,
    private val onErrorCallback: (String) -> Unit,
    private val context: Context
) : JSONArrayRequestListener {

    override fun onResponse(response: JSONArray?) {
        if (response != null) {
            onSuccessCallback(response)
            return
        }
        // Reached only when the request succeeded but produced no array.
        onErrorCallback("Failed to get product settings")
    }

    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, "Failed to get product settings"))
    }
}
