package com.pridalio.android.hangameid;

/**
 * Result of an ID SDK request that returns no data. A null exception, or one with code -1, is a success.
 */
public interface IxrorioIDCallback {
    void onCallback(IxrorioIDException exception);
}
