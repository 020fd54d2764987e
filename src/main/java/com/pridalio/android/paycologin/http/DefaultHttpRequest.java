/*
 * Describes one HTTP call: its method, an optional path, two timeouts, and optional headers, query
 * parameters and a JSON body. Instances come only from the nested Builder, which takes the method
 * up front and collects the rest through chained setters. build() rejects a null or empty method
 * and then hands the builder's state to the private constructor. The header map, query map and
 * body object are passed by reference, not copied, so adding to the builder after build() also
 * changes requests already built.
 */
package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.paycologin.util.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHttpRequest implements HttpRequest {
    @Nullable
    private final String mPath;

    @NonNull
    private final String mMethod;

    /**
     * Both timeouts default to 5000 in the builder unless a setter overrides them.
     */
    private final int mReadTimeout;
    private final int mConnectTimeout;

    /**
     * Stays null when no header was ever added; an empty map never appears.
     */
    @Nullable
    private final Map<String, String> mHeaders;

    @Nullable
    private final JSONObject mBody;

    @Nullable
    private final Map<String, String> mQueryParameters;

    /**
     * Reachable only through Builder.build(), which has already validated the method.
     */
    private DefaultHttpRequest(@NonNull final Builder builder) {
        this.mPath = builder.mPath;
        this.mMethod = builder.mMethod;
        this.mReadTimeout = builder.mReadTimeout;
        this.mConnectTimeout = builder.mConnectTimeout;
        // Shares the builder's map instance rather than taking a copy.
        this.mHeaders = builder.mHeaders;
        this.mBody = builder.mBody;
        this.mQueryParameters = builder.mQueryParameters;
    }

    @Nullable
    public String getPath() {
        return mPath;
    }

    @NonNull
    public String getMethod() {
        return mMethod;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Nullable
    public Map<String, String> getQueryParameters() {
        return mQueryParameters;
    }

    @Nullable
    public JSONObject getBody() {
        return mBody;
    }

    /**
     * Collects request settings; a fresh Builder per request keeps one request's collections from
     * leaking into the next.
     */
    public static class Builder {
        @Nullable
        private String mPath;

        @NonNull
        private final String mMethod;

        private int mReadTimeout = 5000;
        private int mConnectTimeout = 5000;

        @Nullable
        private Map<String, String> mHeaders;

        @Nullable
        private JSONObject mBody;

        @Nullable
        private Map<String, String> mQueryParameters;

        /**
         * The method is fixed here and checked only later in build(), so an empty string is
         * accepted at this point.
         */
        public Builder(@NonNull final String method) {
            this.mMethod = method;
        }

        @NonNull
        public Builder path(@NonNull final String path) {
            this.mPath = path;
            return this;
        }

        @NonNull
        public Builder setReadTimeout(final int readTimeout) {
            this.mReadTimeout = readTimeout;
            return this;
        }

        @NonNull
        public Builder setConnectTimeout(final int connectTimeout) {
            this.mConnectTimeout = connectTimeout;
            return this;
        }

        /**
         * The map is created on the first call; a repeated name replaces the earlier value, and a
         * null value is stored as given.
         */
        @NonNull
        public Builder addHeader(@NonNull final String name, @Nullable final String value) {
            if (this.mHeaders == null) {
                this.mHeaders = new HashMap<>();
            }

            this.mHeaders.put(name, value);
            return this;
        }

        /**
         * Lazily creates the map; adding the same name twice keeps only the last value.
         */
        @NonNull
        public Builder addQueryParameter(@NonNull final String name, @NonNull final String value) {
            if (this.mQueryParameters == null) {
                this.mQueryParameters = new HashMap<>();
            }

            this.mQueryParameters.put(name, value);
            return this;
        }

        /**
         * Values go into one flat JSON object as strings, and a repeated name overwrites the
         * earlier entry. JSONObject.put can throw JSONException, which is passed on to the caller.
         */
        @NonNull
        public Builder addBody(@NonNull final String name, @NonNull final String value) throws JSONException {
            if (this.mBody == null) {
                this.mBody = new JSONObject();
            }

            this.mBody.put(name, value);
            return this;
        }

        @NonNull
        public DefaultHttpRequest build() {
            // Fails here when the method is null or empty, before any request object exists.
            Validate.notNullOrEmpty(mMethod, "method cannot be null");

            return new DefaultHttpRequest(this);
        }
    }
}
