package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Creates an HttpResponse from an HTTP status code, status message and raw body text.
 */
public interface ResponseFactory<T> {
    @NonNull
    HttpResponse<T> newResponse(final int code, @Nullable final String message, @Nullable final String body);
}
