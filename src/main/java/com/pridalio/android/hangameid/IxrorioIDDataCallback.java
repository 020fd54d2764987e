package com.pridalio.android.hangameid;

/**
 * Result of an ID SDK request that returns data. A null exception, or one with code -1, is a success.
 */
public interface IxrorioIDDataCallback<T> {
    void onCallback(T data, IxrorioIDException exception);
}
