/*
 * Maps the raw HTTP reply to a resend email confirmation request onto onSuccess or onError, and
 * routes library failures to onError too.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class ResendEmailConfirmationListener(private val onSuccess: () -> Unit, private val onError: (String) -> Unit, private val context: Context) :
    OkHttpResponseListener {
    override fun onResponse(response: Response?) {
        // Only status 200 or 201 succeeds; a null response fails and falls back to the fixed text.
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccess()
        } else {
            onError(response?.message() ?: "Failed to resend email confirmation")
        }
    }

    override fun onError(anError: ANError) {
        onError(APICalls.errorMessage(anError, context, "Failed to resend email confirmation"))
    }
}
