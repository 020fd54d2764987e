/*
 * Checks that ProcessLogin.ReadFile starts empty, then returns the first string written, and still
 * returns that first string after a second WriteFile.
 */
package com.MileVo.SP;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessLoginTest {
    @Test
    public void readsBackWhatWasWrittenFirst() {
        assertEquals("", ProcessLogin.ReadFile());
        ProcessLogin.WriteFile("abc");
        assertEquals("abc", ProcessLogin.ReadFile());
        ProcessLogin.WriteFile("other");
        assertEquals("abc", ProcessLogin.ReadFile());
    }
}
