/*
 * Adapts the raw response of an edit request to a success call for any status from 200 to 299, and
 * sends every other outcome to the onError lambda.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class EditADUserListener(val onSuccess: () -> Unit,
                       val onError: (String) -> Unit,
                       val context: Context): OkHttpResponseListener {

    override fun onResponse(response: Response?) {
        if (response != null) {
            // For example, 204 counts as success here, where the clinic and pen listeners accept
            // only 200 and 201.
            if (response.code() >= 200 && response.code() < 300) {
                onSuccess()
            } else {
                onError(response.message() ?: "Failed to get application token.")
            }
        } else {
            onError("Failed to get application token. Response was nil.")
        }
    }

    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to get application token"))
    }

}
