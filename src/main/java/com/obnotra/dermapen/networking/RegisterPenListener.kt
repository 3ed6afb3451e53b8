/*
 * Maps the raw HTTP result of a pen registration either to a success call with no data or to an
 * error message. Each response produces exactly one callback.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class RegisterPenListener(
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: (String) -> Unit,
    private val context: Context
) : OkHttpResponseListener {

    override fun onResponse(response: Response?) {
        // Both 200 and 201 count as success, and the body is not read.
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccessCallback()
            return
        }

        // Checked before the generic branch so the caller gets this specific hint instead of the
        // status reason phrase.
        if (response?.code() == 400) {
            onErrorCallback("400 Bad Request (possible pen already registered)")
            return
        }

        // For other codes the HTTP reason phrase is used. A null response gives the fixed fallback
        // text.
        val message = response?.message()
        if (message != null) {
            onErrorCallback(message)
        } else {
            onErrorCallback("Failed to register pen")
        }
    }

    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, "Failed to register pen"))
    }
}
