/*
 * Defines the SDK's integer error codes, grouped by the area that raises them, and turns a code
 * into an IxrorioIDException. Both factory methods end in one switch that picks a fixed English
 * text for the code and can add a caller's message to it. The service name, code, text and cause
 * then go into the exception. The exception is returned, not thrown, so the caller throws it, as
 * AuthToken.fromResponse does.
 */
package com.pridalio.android.hangameid;

import android.text.TextUtils;

/**
 * 하게임 ID SDK를 사용하면서 발생할 수 있는 에러 관련 정의
 */
public class IxrorioIDError {
    /**
     * Common
     */
    public static final int SUCCESS = -1;
    /**
     * Zero is a real code here, the user cancel, while success is -1; a check that treats 0 as
     * success would misread a cancel.
     */
    public static final int USER_CANCELED = 0;
    public static final int NOT_LOGGED_IN = 101;
    /**
     * FAILED_REQUEST_URLS, NAME_NOT_FOUND and UNKNOWN_ERROR have no case in the switch below, so
     * their exceptions carry the text "Unknown error".
     */
    public static final int FAILED_REQUEST_URLS = 102;
    public static final int NAME_NOT_FOUND = 103;
    public static final int FAILED_TO_GET_SIMPLE_TOKEN = 104;
    public static final int UNKNOWN_ERROR = 9999;


    /**
     * AuthService
     */
    public static final int AUTH_JSON_PARSING_ERROR = 301;
    public static final int AUTH_INVALID_OAUTH_CODE = 302;
    public static final int AUTH_INVALID_SIMPLE_TOKEN = 303;
    /**
     * Like 102 and 103, this code has no case in the switch and falls to "Unknown error".
     */
    public static final int AUTH_TOKEN_ENCODING_ERROR = 304;
    public static final int AUTH_NOT_EXIST_SERVICE_TOKEN = 305;
    public static final int AUTH_INVALID_THIRDPARTY_TOKEN = 306;
    public static final int AUTH_REFRESH_TOKEN_ERROR = 307;
    public static final int AUTH_UNKNOWN_ERROR = 399;

    /**
     * NetworkService
     */
    public static final int NETWORK_CONNECTION_FAILED = 201;
    public static final int NETWORK_HTTP_ERROR = 202;
    public static final int NETWORK_MALFORMED_URL = 203;

    /**
     * WebViewLogin
     */
    public static final int WEBVIEW_ERROR = 401;

    /**
     * Passes a null message and cause, so the text is only the code's default, with no
     * parenthesised part.
     */
    public static IxrorioIDException newError(String service, int code) {
        return newErrorWithAppendMessage(service, code, null, null);
    }

    public static IxrorioIDException newErrorWithAppendMessage(String service, int code, String message, Throwable cause) {
        String defaultMessage;

        switch (code) {
            case SUCCESS:
                defaultMessage = "Succeeded.";
                break;
            case USER_CANCELED:
                defaultMessage = "User canceled";
                break;
            case NOT_LOGGED_IN:
                defaultMessage = "Not logged in";
                break;
            case FAILED_TO_GET_SIMPLE_TOKEN:
                defaultMessage = "Failed to get simple token";
                break;
            case NETWORK_CONNECTION_FAILED:
                defaultMessage = "Network connection failed";
                break;
            case NETWORK_HTTP_ERROR:
                defaultMessage = "Network HTTP error";
                break;
            case NETWORK_MALFORMED_URL:
                defaultMessage = "Network error by malformed URL";
                break;
            case WEBVIEW_ERROR:
                defaultMessage = "WebView error";
                break;
            case AUTH_JSON_PARSING_ERROR:
                defaultMessage = "Auth json parsing error. Result data is not valid.";
                break;
            case AUTH_INVALID_OAUTH_CODE:
                defaultMessage = "Auth invalid oauth code. OAuth code is not reusable.";
                break;
            case AUTH_INVALID_SIMPLE_TOKEN:
                defaultMessage = "Auth invalid simple token";
                break;
            case AUTH_NOT_EXIST_SERVICE_TOKEN:
                defaultMessage = "Service token does not exist";
                break;
            case AUTH_INVALID_THIRDPARTY_TOKEN:
                defaultMessage = "Invalid third party token";
                break;
            case AUTH_REFRESH_TOKEN_ERROR:
                defaultMessage = "Failed to refresh token";
                break;
            case AUTH_UNKNOWN_ERROR:
                defaultMessage = "Auth unknown error";
                break;
            // Covers 102, 103, 304, 9999 and any int not listed, such as a server code passed
            // through unchanged.
            default:
                defaultMessage = "Unknown error";
                break;
        }

        // A null or empty message keeps the default text alone; code 202 with message "timeout"
        // gives "Network HTTP error (timeout)".
        if (!TextUtils.isEmpty(message)) {
            StringBuilder sb = new StringBuilder(defaultMessage);
            sb.append(" (").append(message).append(")");
            defaultMessage = sb.toString();
        }
        return new IxrorioIDException(service, code, defaultMessage, cause);
    }
}
