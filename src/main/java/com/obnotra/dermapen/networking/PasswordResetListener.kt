/*
 * Turns a JSON reply to a password reset request into either the onSuccess or the onError
 * callback, and sends transport failures to onError as well.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject

class PasswordResetListener(private val onError: (String) -> Unit, private val onSuccess: (response: JSONObject) -> Unit, private val context: Context) :
    JSONObjectRequestListener {
    override fun onResponse(response: JSONObject?) {
        // A null body fires neither callback.
        if (response == null) return
        // Any reply holding a "message" key counts as a failure, and its text is passed on.
        if (response.has("message")) {
            onError(response.getString("message"))
            return
        }
        onSuccess(response)
    }

    override fun onError(anError: ANError) {
        onError(APICalls.errorMessage(anError, context, "Failed to password reset"))
    }


}
