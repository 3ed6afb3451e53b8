/*
 * Turns the HTTP reply to a clinic update into onSuccess or onError; only codes 200 and 201 count
 * as success.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class UpdateClinicListener(private val onSuccess: () -> Unit, private val onError: (String) -> Unit, private val context: Context) :
    OkHttpResponseListener {
    override fun onResponse(response: Response?) {
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccess()
        } else {
            onError(response?.message() ?: "Failed to create clinic")
        }
    }

    override fun onError(anError: ANError) {
        // Library failures get their text from APICalls.errorMessage, which is given the error,
        // the context and a fallback.
        onError(APICalls.errorMessage(anError, context, "Failed to create clinic"))
    }
}
