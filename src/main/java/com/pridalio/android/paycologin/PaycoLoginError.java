package com.pridalio.android.paycologin;

/**
 * A failure: the server's result code and message, or one of Errors. The display message is the
 * one to show to the user.
 */
public class PaycoLoginError {
    private final int errorCode;
    private final String errorMessage;
    private final String displayMessage;

    public PaycoLoginError(int errorCode, String errorMessage, String displayMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.displayMessage = displayMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
