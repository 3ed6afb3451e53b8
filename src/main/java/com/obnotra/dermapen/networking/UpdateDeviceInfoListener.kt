/*
 * Routes the reply to a device info update to onSuccess on status 200 or 201, and to onError with
 * a message otherwise.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class UpdateDeviceInfoListener(private val onSuccess: () -> Unit, private val onError: (String) -> Unit, private val context: Context) :
    OkHttpResponseListener {
    override fun onResponse(response: Response?) {
        // A null response yields a null code, so it fails and reports the fixed text.
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccess()
        } else {
            onError(response?.message() ?: "Failed to save sync data")
        }
    }

    override fun onError(anError: ANError) {
        onError(APICalls.errorMessage(anError, context, "Failed to save sync data"))
    }
}
