// Stand-in for the unavailable Fast Android Networking library (com.androidnetworking), written
// from the app's calls: receives every HTTP answer as it is, whatever its status code (the app's
// listeners read the code and reason phrase themselves), with its body already read so that it
// may be read again on any thread; onError only when no answer came. Called on the main thread.
// Java, so that Kotlin listeners may take the arguments as nullable or not.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;
import okhttp3.Response;

public interface OkHttpResponseListener {

    void onResponse(Response response);

    void onError(ANError anError);
}
