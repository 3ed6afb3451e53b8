// Stand-in for the unavailable Fast Android Networking library (com.androidnetworking), written
// from the app's calls: receives a request's body parsed as a JSONArray (null for an empty body), or
// its error. Called on the main thread. Java, so that Kotlin listeners may take the arguments
// as nullable or not.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;
import org.json.JSONArray;

public interface JSONArrayRequestListener {

    void onResponse(JSONArray response);

    void onError(ANError anError);
}
