// Stand-in for the unavailable Fast Android Networking library (com.androidnetworking), written
// from the app's calls: the error handed to a listener's onError.
//
// An HTTP answer of 400 or more: getMessage() is null, getErrorCode() is the HTTP code,
// getErrorBody() the body text, getErrorDetail() "responseFromServerError", getResponse() the
// answer (its body still readable). A request that got no answer: getMessage() is the
// exception's message, getErrorCode() 0, getErrorDetail() "connectionError". A body that could
// not be read as the asked type: getMessage() is the parser's message, getErrorDetail()
// "parseError", with the code, body and answer.
package com.androidnetworking.error;

import okhttp3.Response;

/**
 * The library's ANError also has getErrorAsObject, which parses the error body into a given class;
 * this stub has no such method.
 */
public class ANError extends Exception {

    private final String errorDetail;
    private final int errorCode;
    private final String errorBody;
    private final Response response;

    public ANError(String message, String errorDetail, int errorCode, String errorBody,
                   Response response, Throwable cause) {
        super(message, cause);
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.response = response;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public Response getResponse() {
        return response;
    }
}
