/*
 * Reads a file name from a raw OkHttp response, strips double quotes and appends ".pdf", as the
 * privacy policy listener does. Here the body is read on a newly started thread, and every
 * callback from onResponse is posted to the main looper. Non-success statuses report the reason
 * phrase, or a localized fallback when there is none.
 */
package com.obnotra.dermapen.networking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseListener
import com.obnotra.dermapen.R
import okhttp3.Response

class TermsOfUseUrlListener(
    private val onSuccessCallback: (String) -> Unit,
    private val onErrorCallback: (String) -> Unit,
    private val context: Context
) : OkHttpResponseListener {

    override fun onResponse(response: Response?) {
        // Reading the body is blocking I/O, so it runs on its own thread; only the callbacks
        // return to the main thread.
        Thread {

            if (response?.code() == 200 || response?.code() == 201) {
                val result = response.body()?.bytes()
                // A success status with no body posts nothing, so neither callback runs.
                if (result != null) {
                    // The callbacks are posted to the main looper, as they touch the screen.
                    Handler(Looper.getMainLooper()).post {
                        onSuccessCallback(String(result).replace("\"",  "") + ".pdf")
                    }
                }
                return@Thread
            }

            val message = response?.message()
            // The failure path closes the response explicitly after taking its message. On
            // success, reading bytes() consumes the body.
            response?.close()
            Handler(Looper.getMainLooper()).post {
                if (message != null) {
                    onErrorCallback(message)
                } else {
                    onErrorCallback(context.getString(R.string.Errors_privacyPolicy))
                }
            }
        }.start()
    }

    /**
     * Unlike onResponse, this calls onErrorCallback directly on whatever thread the networking
     * library delivers the error.
     */
    override fun onError(anError: ANError) {
        onErrorCallback(APICalls.errorMessage(anError, context, context.getString(R.string.Errors_privacyPolicy)))
    }
}
