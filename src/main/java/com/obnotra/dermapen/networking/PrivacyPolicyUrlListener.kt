/*
 * Reads a file name from a raw OkHttp response and returns it with ".pdf" appended. Any
 * non-success status or a failed request becomes an error message, with a localized string as the
 * fallback.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import com.obnotra.dermapen.R
import okhttp3.Response

class PrivacyPolicyUrlListener(
    private val onSuccessCallback: (String) -> Unit,
    private val onErrorCallback: (String) -> Unit,
    private val context: Context
) : OkHttpResponseListener {

    override fun onResponse(response: Response?) {
        // Only 200 and 201 count as success. A null response falls through to the error branch and
        // gets the localized fallback.
        if (response?.code() == 200 || response?.code() == 201) {
            val result = response.body()?.bytes()
            // A success status with no body calls neither callback.
            if (result != null) {
                // All double quotes are removed before the suffix is added, e.g. the body "policy"
                // (with its quotes) becomes policy.pdf.
                onSuccessCallback(String(result).replace("\"",  "") + ".pdf")
            }
            return
        }

        val message = response?.message()
        if (message != null) {
            onErrorCallback(message)
        } else {
            onErrorCallback(context.getString(R.string.Errors_privacyPolicy))
        }
    }

    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, context.getString(R.string.Errors_privacyPolicy)))
    }
}
