/*
 * Pulls the content array out of a firmware JSON object response and passes it to onSuccess, while
 * request errors and answers without that array go to onError.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONArray
import org.json.JSONObject

class GetNewFirmwareListener(val onSuccess: (JSONArray) -> Unit,
                       val onError: (String) -> Unit,
                       val context: Context): JSONObjectRequestListener {
    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to get firmware"))
    }

    override fun onResponse(response: JSONObject?) {
        // An answer whose content is missing or is not an array goes to onError.
        val firmwareContent = response?.optJSONArray("content")
        if (firmwareContent != null) {
            onSuccess(firmwareContent)
        } else {
            onError("Failed to get new firmware")
        }
    }
}
