/*
 * Reports the result of a pen-deletion request through two lambdas, counting status 200 or 201 as
 * success and passing anything else on as an error message.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import okhttp3.Response

class DeletePenListener(val onSuccess: () -> Unit,
                           val onError: (String) -> Unit,
                           val context: Context): OkHttpResponseListener {
    override fun onResponse(response: Response?) {
        if (response?.code() == 200 || response?.code() == 201) {
            onSuccess()
        } else {
            onError(response?.message() ?: "Failed to delete pen")
        }
    }

    /**
     * The onError call inside resolves to the String lambda property, because this override
     * accepts only an ANError.
     */
    override fun onError(anError: ANError?) {
        onError(APICalls.errorMessage(anError, context, "Failed to delete pen"))
    }
}
