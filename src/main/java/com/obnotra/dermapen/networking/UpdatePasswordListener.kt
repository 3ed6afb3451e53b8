/*
 * Converts the HTTP reply to a password update into onSuccess or onError; network and library
 * failures reach onError through APICalls.errorMessage.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class UpdatePasswordListener(private val onSuccess: () -> Unit, private val onError: (String) -> Unit, private val context: Context) :
    OkHttpResponseListener {
    override fun onResponse(response: Response?) {
        // Any status other than 200 or 201, such as 204 or 400, goes to onError with the reply's
        // reason phrase.
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccess()
        } else {
            onError(response?.message() ?: "Failed to update password")
        }
    }

    override fun onError(anError: ANError) {
        onError(APICalls.errorMessage(anError, context, "Failed to change password"))
    }
}
