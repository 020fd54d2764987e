package com.pridalio.android.paycologin.http;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the data object of a response into the type that the caller wants.
 */
public interface JsonParsable<T> {
    T getParsedData(@NonNull final JSONObject jsonObject) throws JSONException;
}
