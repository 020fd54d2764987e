/*
 * Checks the error messages: a code's text with the detail appended in parentheses, the bare text
 * when no detail is given, and "Unknown error" for FAILED_REQUEST_URLS.
 */
package com.pridalio.android.hangameid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IxrorioIDErrorTest {
    @Test
    public void messagesAreTheCodesTextWithTheDetailAppended() {
        assertEquals("Network HTTP error (timeout)", IxrorioIDError.newErrorWithAppendMessage("domain", IxrorioIDError.NETWORK_HTTP_ERROR, "timeout", null).getMessage());
        assertEquals("User canceled", IxrorioIDError.newError("domain", IxrorioIDError.USER_CANCELED).getMessage());
        assertEquals("Unknown error", IxrorioIDError.newError("domain", IxrorioIDError.FAILED_REQUEST_URLS).getMessage());
    }
}
