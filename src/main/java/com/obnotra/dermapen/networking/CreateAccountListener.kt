/*
 * Turns the outcome of an account-creation request into a no-argument success call or an error
 * string.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener

class CreateAccountListener(val onSuccess: () -> Unit,
                       val onError: (String) -> Unit,
                       val context: Context): ParsedRequestListener<Int> {
    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to create account"))
    }

    /**
     * The parsed integer is not read, so any response, including null, leads to onSuccess.
     */
    override fun onResponse(response: Int?) {
        onSuccess()
    }
}
