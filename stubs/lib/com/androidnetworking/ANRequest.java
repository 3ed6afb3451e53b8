// Stand-in for the unavailable Fast Android Networking library (com.androidnetworking), written
// from the app's calls: a request, its builder, and the four ways the app asks for the answer.
//
// Each getAs... call sends the request through AndroidNetworking's OkHttp client with enqueue
// (never blocking the caller), reads the whole body on OkHttp's thread, then calls the listener
// on the main thread (the main Looper), once.
// - getAsJSONObject, getAsJSONArray, getAsObject: an answer below 400 is parsed (an empty body
//   gives null; Integer and Boolean are read as JSON values); an answer of 400 or more, a body
//   that does not parse, or no answer goes to onError (see ANError).
// - getAsOkHttpResponse: every answer, whatever its code, goes to onResponse, its body already
//   read and readable again; only no answer goes to onError.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.interfaces.ParsedRequestListener;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ANRequest {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Request request;

    private ANRequest(Request request) {
        this.request = request;
    }

    public static class Builder {

        private final String method;
        private final Request.Builder request;
        private JSONObject jsonObject;
        private JSONArray jsonArray;
        private final Map<String, String> formParameters = new LinkedHashMap<>();
        private String contentType;

        /**
         * One builder takes any method and URL here, while the library offers a separate builder
         * for each method, reached through AndroidNetworking.get, post and the like.
         */
        Builder(String method, String url) {
            this.method = method;
            this.request = new Request.Builder().url(url);
        }

        public Builder addJSONObjectBody(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            return this;
        }

        public Builder addJSONArrayBody(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            return this;
        }

        public Builder addHeaders(String name, String value) {
            request.header(name, value);
            return this;
        }

        public Builder addHeaders(Map<String, String> headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            return this;
        }

        public Builder addUrlEncodeFormBodyParameter(Map<String, String> parameters) {
            formParameters.putAll(parameters);
            return this;
        }

        /** The media type of the body, in place of the one its kind gives. */
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /** Requests are sent in the order they are made, whatever their priority. */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            byte[] bytes = null;
            MediaType type = null;
            if (jsonObject != null) {
                bytes = jsonObject.toString().getBytes(UTF_8);
                type = JSON;
            } else if (jsonArray != null) {
                bytes = jsonArray.toString().getBytes(UTF_8);
                type = JSON;
            } else if (!formParameters.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> parameter : formParameters.entrySet()) {
                    form.add(parameter.getKey(), parameter.getValue());
                }
                FormBody formBody = form.build();
                Buffer buffer = new Buffer();
                try {
                    formBody.writeTo(buffer);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                bytes = buffer.readByteArray();
                type = formBody.contentType();
            } else if (!method.equals("GET")) {
                bytes = new byte[0];
            }
            if (contentType != null) {
                type = MediaType.parse(contentType);
            }
            RequestBody body = bytes == null ? null : RequestBody.create(type, bytes);
            return new ANRequest(request.method(method, body).build());
        }
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(false, new Reader() {
            @Override
            public Runnable read(Response response, String body) throws JSONException {
                // An empty or blank body gives null here, where the library builds a JSONObject
                // from the body and reports an empty one to onError as a parse error.
                final JSONObject value = isBlank(body) ? null : new JSONObject(body);
                return () -> listener.onResponse(value);
            }
        }, listener::onError);
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        send(false, new Reader() {
            @Override
            public Runnable read(Response response, String body) throws JSONException {
                // As above, an empty body gives null here rather than the library's parse error.
                final JSONArray value = isBlank(body) ? null : new JSONArray(body);
                return () -> listener.onResponse(value);
            }
        }, listener::onError);
    }

    public void getAsOkHttpResponse(final OkHttpResponseListener listener) {
        send(true, (response, body) -> () -> listener.onResponse(response), listener::onError);
    }

    /** Reads the body as a JSON number (for Integer or int) or a JSON boolean (for Boolean or boolean). */
    public <T> void getAsObject(final Class<T> type, final ParsedRequestListener<T> listener) {
        send(false, new Reader() {
            @Override
            @SuppressWarnings("unchecked")
            public Runnable read(Response response, String body) throws JSONException {
                Object value = isBlank(body) ? null : new JSONTokener(body).nextValue();
                if ((type == Integer.class || type == int.class) && value instanceof Number) {
                    value = ((Number) value).intValue();
                } else if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) {
                    // already the asked type
                } else if (value != null) {
                    // Any other type, or a body that is not a number or boolean, goes to onError
                    // as parseError here, where the library converts the body into any type
                    // through its parser factory.
                    throw new JSONException("Value " + body + " cannot be read as " + type.getSimpleName());
                }
                final T result = (T) value;
                return () -> listener.onResponse(result);
            }
        }, listener::onError);
    }

    private interface Reader {
        /** Runs on OkHttp's thread; returns what to run on the main thread. */
        Runnable read(Response response, String body) throws JSONException;
    }

    private interface ErrorListener {
        void onError(ANError anError);
    }

    private void send(final boolean everyAnswer, final Reader reader, final ErrorListener errors) {
        AndroidNetworking.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                final ANError error = new ANError(message, "connectionError", 0, null, null, e);
                onMainThread(() -> errors.onError(error));
            }

            @Override
            public void onResponse(Call call, Response raw) {
                final Response response;
                final String body;
                try (ResponseBody rawBody = raw.body()) {
                    byte[] bytes = rawBody == null ? new byte[0] : rawBody.bytes();
                    MediaType type = rawBody == null ? null : rawBody.contentType();
                    body = new String(bytes, type == null ? UTF_8 : type.charset(UTF_8));
                    response = raw.newBuilder().body(ResponseBody.create(type, bytes)).build();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (!everyAnswer && response.code() >= 400) {
                    final ANError error = new ANError(null, "responseFromServerError",
                            response.code(), body, response, null);
                    onMainThread(() -> errors.onError(error));
                    return;
                }
                Runnable delivery;
                try {
                    delivery = reader.read(response, body);
                } catch (JSONException e) {
                    final ANError error = new ANError(e.getMessage(), "parseError",
                            response.code(), body, response, e);
                    delivery = () -> errors.onError(error);
                }
                onMainThread(delivery);
            }
        });
    }

    private static boolean isBlank(String body) {
        return body.trim().isEmpty();
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
