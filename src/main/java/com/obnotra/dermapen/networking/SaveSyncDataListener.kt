/*
 * Reports the outcome of saving sync data by turning the HTTP reply into onSuccess for status 200
 * or 201 and into onError otherwise, including library-level failures.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class SaveSyncDataListener(private val onSuccess: () -> Unit, private val onError: (String) -> Unit, private val context: Context) :
    OkHttpResponseListener {
    override fun onResponse(response: Response?) {
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccess()
        } else {
            // Uses the reply's reason phrase, or the fixed text when the response is null.
            onError(response?.message() ?: "Failed to save sync data")
        }
    }

    override fun onError(anError: ANError) {
        onError(APICalls.errorMessage(anError, context, "Failed to save sync data"))
    }
}
