/*
 * Checks Utils' address validation and its comma-list helpers.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class UtilsTest {
    @Test
    public void tellsIPv6FromIPv4AndFromWhatIsNoAddress() {
        assertTrue(Utils.isValidIPv6("fe80::1"));
        assertFalse(Utils.isValidIPv6("192.168.1.10"));
        assertTrue(Utils.isValidIPv4v6("192.168.1.10"));
        assertTrue(Utils.isValidIPv4v6("2001:db8::8a2e:370:7334"));
        // 256 is beyond the 0 to 255 range of an IPv4 octet.
        assertFalse(Utils.isValidIPv4v6("256.1.1.1"));
        assertFalse(Utils.isValidIPv4v6("host.example"));
        // null gives false rather than an exception.
        assertFalse(Utils.isValidIPv4v6(null));
    }

    @Test
    public void commaListsKeepEachValueOnceAndOnlyTheirNumbers() {
        assertEquals("a", Utils.appendString(null, "a"));
        // "b" is already in the list, so it is returned unchanged.
        assertEquals("a,b", Utils.appendString("a,b", "b"));
        assertEquals("a,b,c", Utils.appendString("a,b", "c"));
        // Spaces around values are tolerated, and "x" is skipped as not a number.
        assertEquals(Arrays.asList(1, 3), Utils.stringToNumList("1, x,3"));
    }
}
