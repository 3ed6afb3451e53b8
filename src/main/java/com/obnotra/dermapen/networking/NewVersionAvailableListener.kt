/*
 * Reports whether a firmware upgrade is available from a response parsed as a Boolean. Only
 * request failures reach onErrorCallback, with text built by APICalls.errorMessage.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener

class NewVersionAvailableListener(
    private val onSuccessCallback: (Boolean) -> Unit,
    private val onErrorCallback: (String) -> Unit,
    private val context: Context
) : ParsedRequestListener<Boolean> {

    /**
     * A null parsed value is reported as false, so the caller cannot tell an empty answer from "no
     * upgrade".
     */
    override fun onResponse(response: Boolean?) {
        if (response != null) {
            onSuccessCallback(response)
        } else {
            onSuccessCallback(false)
        }
    }

    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, "Failed to verify if firmware upgrade is necessary"))
    }
}
