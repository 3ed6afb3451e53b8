/*
 * Turns a place-suggestion JSON response into a list of GooglePlace objects by handing its
 * predictions array to GooglePlace.parseJSON, then passes that list to onSuccess, while request
 * errors reach onError as text.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.obnotra.dermapen.subclasses.GooglePlace
import org.json.JSONObject

class GetPlacesAutoSuggestListener(val onSuccess: (ArrayList<GooglePlace>) -> Unit,
                                   val onError: (String) -> Unit,
                                   val context: Context): JSONObjectRequestListener {
    override fun onResponse(response: JSONObject?) {
        if (response != null) {
            // getJSONArray throws JSONException if predictions is missing or is not an array.
            val predictions = response.getJSONArray("predictions")
            onSuccess(GooglePlace.parseJSON(predictions))
        }
    }

    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to fetch places"))
    }
}
