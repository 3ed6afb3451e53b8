// Stand-in for MSAL's (Microsoft Authentication Library) MsalException: the error a sign-in
// reports. Plain class written from the app's calls; the app only prints it.
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {

    private final String errorCode;

    public MsalException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
