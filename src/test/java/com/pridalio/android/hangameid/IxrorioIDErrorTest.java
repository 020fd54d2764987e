package com.pridalio.android.hangameid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IxrorioIDErrorTest {
    @Test
    public void messagesAreTheCodesTextWithTheDetailAppended() {
        assertEquals("Network HTTP error (timeout)", IxrorioIDError.newErrorWithAppendMessage("domain", 202, "timeout", null).getMessage());
        assertEquals("User canceled", IxrorioIDError.newError("domain", 0).getMessage());
        assertEquals("Unknown error", IxrorioIDError.newError("domain", IxrorioIDError.FAILED_REQUEST_URLS).getMessage());
    }
}
