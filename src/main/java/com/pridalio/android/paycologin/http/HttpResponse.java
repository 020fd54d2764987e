/*
 * Result of an HTTP call whose body can be turned into typed data of type T through a JsonParsable
 * supplied before the body.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface HttpResponse<T> {
    /**
     * Must be set before setBody so that parsing has a parser.
     */
    void setJsonParsable(@NonNull final JsonParsable<T> jsonParsable);

    int getCode();
    void setCode(final int code);

    @Nullable
    String getMessage();
    void setMessage(@Nullable final String message);

    @Nullable
    String getBody();
    void setBody(@Nullable final String body);

    boolean isSuccessful();

    @Nullable
    T getResponseData();
}
