/*
 * Decides for one IPv6 address whether it must be proxied and whether it falls inside the
 * configured ranges. One test uses the server's interfaces and the other compares addresses as
 * unsigned 128-bit numbers.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.net.InterfaceInfo;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The proxy rule of an IPv6 address: it is proxied when it is on none of the
 * server's networks, and in range when it lies in one of the ranges
 * ("start-end" or a single address, separated by commas or white space).
 */
class Ipv6ProxyRule extends ProxyRule {

    private InetAddress address;
    private String ranges;

    public Ipv6ProxyRule(InetAddress address, String ranges) {
        this.address = address;
        this.ranges = ranges;
    }

    @Override
    public boolean onNetwork(InetAddress remoteAddress) {
        // Any interface whose network contains this rule's address makes it local, so the answer
        // is false; a null interface list counts as no networks.
        InterfaceInfo[] interfaces = InterfaceInfo.getAll();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i].isInNetwork(this.address.getAddress())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean inRange() {
        if (ranges == null) {
            return false;
        }
        // Signum 1 reads the bytes as unsigned, so an address with the top bit set, such as
        // fe80::1, still compares above ::1.
        BigInteger ip = new BigInteger(1, address.getAddress());
        // Example: "fe80::1-fe80::ff, 2001:db8::5" splits into two ranges; fe80::10 lies between
        // fe80::1 and fe80::ff, so the answer is true.
        for (String range : ranges.trim().split("[,\\s]+")) {
            if (range.length() == 0) {
                continue;
            }
            // an IPv6 address holds no '-', so the first one ends the start
            int dash = range.indexOf('-');
            try {
                BigInteger start = toNumber(dash < 0 ? range : range.substring(0, dash));
                BigInteger end = (dash < 0) ? start : toNumber(range.substring(dash + 1));
                if (start != null && end != null && ip.compareTo(start) >= 0 && ip.compareTo(end) <= 0) {
                    return true;
                }
            } catch (UnknownHostException e) {
                // A range that fails to parse is logged and skipped, and the later ranges are
                // still tried.
                Trace.logError(Ipv6ProxyRule.class.getSimpleName(), range, e);
            }
        }
        return false;
    }

    /** the address as a number, or null when it is not an IPv6 address */
    private static BigInteger toNumber(String text) throws UnknownHostException {
        // Text without a colon is treated as not IPv6 and is never resolved.
        if (text.indexOf(':') < 0) {
            return null;
        }
        return new BigInteger(1, InetAddress.getByName(text).getAddress());
    }
}
