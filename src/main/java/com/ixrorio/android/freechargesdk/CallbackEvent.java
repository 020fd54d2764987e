package com.ixrorio.android.freechargesdk;

/**
 * CallbackEvent interface
 * 
 */
public interface CallbackEvent {
    /**
     * Gets each message of the offerwall, such as the close button's.
     * 
     * @param msg
     *            - String
     */
    void callbackMethod(String msg);
}
