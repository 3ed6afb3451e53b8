// Stand-in for the unavailable Fast Android Networking library (com.androidnetworking), written
// from the app's calls: the entry point. initialize keeps the OkHttp client every request is sent
// through; get, post and patch start a request (see ANRequest).
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {

    private static volatile OkHttpClient client;

    private AndroidNetworking() {
    }

    /**
     * Sends requests through a plain OkHttpClient, unless a client was already given to
     * initialize(context, client): that one is kept.
     */
    public static void initialize(Context context) {
        // The context is ignored and the client has no response cache, unlike the library, whose
        // initialize(context) uses the context to set one up.
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /** Sends every later request through the given client. */
    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    public static ANRequest.Builder patch(String url) {
        return new ANRequest.Builder("PATCH", url);
    }

    static OkHttpClient client() {
        OkHttpClient current = client;
        if (current == null) {
            throw new IllegalStateException("AndroidNetworking.initialize was not called");
        }
        return current;
    }
}
