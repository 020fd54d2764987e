package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

/**
 * Read-only view of a request: method, optional path, timeouts, headers, query parameters and JSON
 * body, plus shared header and content-type constants.
 */
public interface HttpRequest {
    /**
     * Content-type values for JSON and form-encoded bodies, paired with the header names declared
     * below.
     */
    String CONTENT_TYPE_JSON = "application/json";
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    String HEADER_CONTENT_TYPE = "Content-Type";
    String HEADER_CONTENT_LENGTH = "Content-Length";

    String CHARSET_UTF8 = "UTF-8";

    @Nullable
    String getPath();

    @NonNull
    String getMethod();

    int getReadTimeout();

    int getConnectTimeout();

    @Nullable
    Map<String, String> getHeaders();

    @Nullable
    Map<String, String> getQueryParameters();

    @Nullable
    JSONObject getBody();
}
