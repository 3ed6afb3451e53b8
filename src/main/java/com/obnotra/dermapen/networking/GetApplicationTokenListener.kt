/*
 * Extracts an access token from a JSON object response and hands it to onSuccess, while failures
 * go to onError with a string-resource message.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.obnotra.dermapen.R
import org.json.JSONObject

class GetApplicationTokenListener(val onSuccess: (String) -> Unit,
                                  val onError: (String) -> Unit,
                                  val context: Context): JSONObjectRequestListener {

    override fun onResponse(response: JSONObject?) {
        if (response != null) {
            // getString coerces a non-string value to text and throws JSONException if
            // access_token is missing.
            val token = response.getString("access_token")
            onSuccess(token)
        } else {
            onError(context.getString(R.string.Errors_accessToken))
        }
    }

    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, context.getString(R.string.Errors_accessToken)))
    }
}
