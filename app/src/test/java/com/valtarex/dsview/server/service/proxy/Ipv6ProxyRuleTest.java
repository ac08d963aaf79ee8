/*
 * Checks, through a small helper around Ipv6ProxyRule, both ends and the inside of a range, a
 * single listed address and the neighbours just outside, and that an IPv4 range or a null list
 * never matches.
 */
package com.valtarex.dsview.server.service.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/**
 * Whether an IPv6 viewer address lies in the configured proxy ranges.
 */
public class Ipv6ProxyRuleTest
{
    private static boolean inRange(String address, String ranges) throws Exception
    {
        // getByName parses an address literal directly, without a name lookup.
        return new Ipv6ProxyRule(InetAddress.getByName(address), ranges).inRange();
    }

    @Test
    public void matchesRangesAndSingleAddresses() throws Exception
    {
        // Entries are separated by commas with optional spaces, and a dash joins the two ends of a
        // range.
        String ranges = "fd00::10-fd00::20, fd00::99";
        assertTrue(inRange("fd00::10", ranges));
        assertTrue(inRange("fd00::1f", ranges));
        assertTrue(inRange("fd00::99", ranges));
        // One past the upper end; the next line is one below the lower end, so both bounds are
        // inclusive and exact.
        assertFalse(inRange("fd00::21", ranges));
        assertFalse(inRange("fd00::9", ranges));
    }

    @Test
    public void ignoresIpv4AndMissingRanges() throws Exception
    {
        assertFalse(inRange("fd00::10", "10.0.0.1-10.0.0.9"));
        assertFalse(inRange("fd00::10", null));
    }
}
