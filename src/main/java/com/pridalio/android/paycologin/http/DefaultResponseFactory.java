/*
 * Builds PaycoApiResponse objects that all parse their bodies with the single JsonParsable given
 * to the constructor.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class DefaultResponseFactory<T> implements ResponseFactory<T> {
    @NonNull
    private final JsonParsable<T> mParsable;

    public DefaultResponseFactory(@NonNull final JsonParsable<T> parsable) {
        mParsable = parsable;
    }

    @NonNull
    @Override
    public HttpResponse<T> newResponse(final int code, @Nullable final String message, @Nullable final String body) {
        // The order matters. The parser must be set before setBody, because setBody parses at
        // once. setMessage runs after setCode, so it replaces setCode's non-200 message. A
        // non-null body then overwrites the message again when it holds a header or error_code.
        HttpResponse<T> response = new PaycoApiResponse<>();
        response.setJsonParsable(mParsable);
        response.setCode(code);
        response.setMessage(message);
        response.setBody(body);

        return response;
    }
}
