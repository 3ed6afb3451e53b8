/*
 * Adapts a parsed-integer request callback to two Kotlin lambdas, passing the integer from a
 * successful parse to onSuccess and reporting any failure to onError as a message string.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.obnotra.dermapen.R

class CreateADUserListener(val onSuccess: (Int) -> Unit,
                       val onError: (String) -> Unit,
                       val context: Context): ParsedRequestListener<Int> {
    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, context.getString(R.string.Errors_createADUser)))
    }

    override fun onResponse(response: Int?) {
        // A null parsed value goes to the String error lambda instead of onSuccess, so callers
        // always receive a non-null Int.
        if (response != null) {
            onSuccess(response)
        } else {
            onError("Failed to parse integer when creating AD User")
        }
    }
}
