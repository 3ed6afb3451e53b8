/*
 * Signals whether a user info update succeeded, calling onSuccess for status 200 or 201 and
 * calling onError with a text for every other outcome.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class UpdateUserInfoListener(private val onSuccess: () -> Unit, private val onError: (String) -> Unit, private val context: Context) :
    OkHttpResponseListener {
    override fun onResponse(response: Response?) {
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccess()
        } else {
            // Falls back to the fixed text only when the response is null.
            onError(response?.message() ?: "Failed to delete pen")
        }
    }

    override fun onError(anError: ANError) {
        onError(APICalls.errorMessage(anError, context, "Failed to update user info"))
    }
}
