package com.pridalio.android.hangameid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IxrorioIDErrorTest {
    @Test
    public void messagesAreTheCodesTextWithTheDetailAppended() {
        IxrorioIDException error = IxrorioIDError.newErrorWithAppendMessage("domain", 202, "timeout", null);
        assertEquals("Network HTTP error (timeout)", error.getMessage());
        assertEquals("domain", error.getDomain());
        assertEquals(202, error.getCode());
        assertEquals("User canceled", IxrorioIDError.newError("domain", 0).getMessage());
        assertEquals("Unknown error", IxrorioIDError.newError("domain", IxrorioIDError.FAILED_REQUEST_URLS).getMessage());
    }

    @Test
    public void paramsBuildersNeedTheirRequiredValues() {
        GoogleCodeLoginParams google = new GoogleCodeLoginParams.Builder().snsCode("google").authCode("code").build();
        assertNull(google.getRedirectUri());
        assertFails("Sns Oauth code cannot be null.", () -> new GoogleCodeLoginParams.Builder().snsCode("google").build());
        assertFails("Sns token cannot be null.", () -> new NaverLoginParams.Builder().snsCode("naver").clientID("id").build());
        assertFails("Sns code cannot be null.", () -> new PaycoLoginParams.Builder().clientID("id").token("token").build());
    }

    private static void assertFails(String message, Runnable build) {
        try {
            build.run();
            fail("built without a required value");
        } catch (NullPointerException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
