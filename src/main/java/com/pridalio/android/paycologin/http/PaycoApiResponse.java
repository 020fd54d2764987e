package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.paycologin.log.Logger;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a response body into a result code, a success flag, a message and typed data. Parsing runs
 * inside setBody, so every getter reflects the most recent body, and setJsonParsable must come
 * first for data to be filled. A body with a "header" object is read as a normal API reply. A body
 * with "error_code" is read as a gateway error. Any JSON failure becomes code -2 with success
 * false. setCode never stores the HTTP status; it only writes a message for non-200 codes.
 */
public class PaycoApiResponse<T> implements HttpResponse<T> {
    public static final int JSON_PARSING_ERROR_CODE = -2;
    public static final int DEFAULT_ERROR_CODE = -1;
    public static final int RESPONSE_DATA_NULL_CODE = -3;
    public static final int SUCCESS_RESULT_CODE = 0;

    private static final String TAG = "PaycoApiResponse";

    private static final String HEADER_KEY = "header";
    private static final String HEADER_CODE_KEY = "resultCode";
    private static final String HEADER_SUCCESSFUL_KEY = "isSuccessful";
    private static final String HEADER_MESSAGE_KEY = "resultMessage";
    private static final String DATA_KEY = "data";
    private static final String GATEWAY_ERROR_CODE_KEY = "error_code";
    private static final String GATEWAY_MESSAGE_KEY = "message";

    /**
     * Stays -1 and false when the body parses but has neither a "header" nor an "error_code" key.
     */
    private int mResultCode = DEFAULT_ERROR_CODE;
    private boolean mSuccessful = false;

    @Nullable
    private T mResponseData;

    @Nullable
    private String mResultMessage;

    @Nullable
    private String mBody;

    @Nullable
    private JsonParsable<T> mJsonParsable;

    public PaycoApiResponse() {
    }


    @Override
    public void setJsonParsable(@NonNull final JsonParsable<T> jsonParsable) {
        this.mJsonParsable = jsonParsable;
    }


    /**
     * Example: {"header":{"resultCode":0,"isSuccessful":true,"resultMessage":"ok"},"data":{}}
     * yields code 0 and success true. {"error_code":401,"message":"denied"} yields code 401, and
     * success keeps its earlier value.
     */
    private void initPaycoApiResponse() {
        if (mBody == null) {
            mResultCode = RESPONSE_DATA_NULL_CODE;
            mResultMessage = "Response body is null.";
            return;
        }

        try {
            JSONObject body = new JSONObject(mBody);
            // A header without a "data" object throws here. The catch then replaces the header's
            // code and success with -2 and false.
            if (body.has(HEADER_KEY)) {
                JSONObject header = body.getJSONObject(HEADER_KEY);

                mResultCode = header.getInt(HEADER_CODE_KEY);
                mSuccessful = header.getBoolean(HEADER_SUCCESSFUL_KEY);
                mResultMessage = header.getString(HEADER_MESSAGE_KEY);

                JSONObject dataObject = body.getJSONObject(DATA_KEY);
                // Without a parser, response data stays null even for a successful header.
                if (mJsonParsable != null) {
                    mResponseData = mJsonParsable.getParsedData(dataObject);
                }
            } else if (body.has(GATEWAY_ERROR_CODE_KEY)) {
                mResultCode = body.getInt(GATEWAY_ERROR_CODE_KEY);
                mResultMessage = body.getString(GATEWAY_MESSAGE_KEY);
            }
        } catch (JSONException e) {
            Logger.d(TAG, e.getLocalizedMessage());

            mResultCode = JSON_PARSING_ERROR_CODE;
            mSuccessful = false;
            mResultMessage = "An error occurred while parsing in PaycoLoginResponse.";
        }
    }

    public int getCode() {
        return mResultCode;
    }

    @Override
    public void setCode(final int code) {
        // The status code itself is discarded, so getCode returns only the code parsed from the
        // body, or -1, -2 or -3.
        switch (code) {
            case HttpURLConnection.HTTP_OK:
                break;

            default:
                mResultMessage = "Http status code is not 200(OK)";
        }
    }

    @Nullable
    public String getMessage() {
        return mResultMessage;
    }

    @Override
    public void setMessage(@Nullable final String message) {
        mResultMessage = message;
    }

    @Nullable
    public String getBody() {
        return mBody;
    }

    @Override
    public void setBody(@Nullable final String body) {
        this.mBody = body;
        // Re-parses on every call; earlier fields are not cleared first, so a later body that
        // lacks some keys leaves the earlier values in place.
        initPaycoApiResponse();
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    @Nullable
    public T getResponseData() {
        return mResponseData;
    }
}
