/*
 * Evaluates proxy rules for an IPv4 address held since construction. onNetwork reports whether
 * that address lies outside every network of the local interfaces, and inRange reports whether it
 * falls inside one of the configured ranges. Ranges are parsed from the text on each call to
 * inRange into a flat list of start and end values. Entries that cannot be parsed are logged and
 * dropped.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.net.InterfaceInfo;
import com.valtarex.lib.net.IpAddress;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Ipv4ProxyRule extends ProxyRule {

    private InetAddress address;
    private String ranges;
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public Ipv4ProxyRule(InetAddress address, String ranges) {
        this.address = address;
        this.ranges = ranges;
    }

    @Override
    public boolean onNetwork(InetAddress remoteAddress) {
        // The remoteAddress argument is not used; the test is on the stored address. If getAll
        // returns null, the address counts as not local and true is returned.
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
        // The address is compared as a long; if it cannot be converted, the rule reports not in
        // range.
        long ip = 0;
        try {
            ip = IpAddress.getLong(this.address.getAddress());
        } catch (ExceptionInvalidArgument e) {
            Trace.logError(strings[1], strings[0], e);
            return false;
        }
        List ranges = parseRanges();
        if (ranges != null) {
            // entries come in start/end pairs
            for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
                Long rangeStart = (Long) iterator.next();
                Long rangeEnd = (Long) iterator.next();
                // Bounds are inclusive: a pair parsed as 100 and 200 matches 100, 150 and 200.
                if (ip >= rangeStart && ip <= rangeEnd) {
                    return true;
                }
            }
        }
        return false;
    }

    private List parseRanges() {
        List ranges = new ArrayList();
        // The pattern in strings[2] is applied as a regular expression by replaceAll, and its
        // matches are removed before the text is split into entries.
        String[] ipsRanges = this.ranges.replaceAll(strings[2], "").split(
                "");
        for (int i = 0; i < ipsRanges.length; i++) {
            String[] rangeStrings = ipsRanges[i].split("");
            try {
                long rangeStart = IpAddress.getLong(rangeStrings[0]);
                // An entry with a single part becomes a one-address range whose end equals its
                // start.
                long rangeEnd = rangeStrings.length != 1 ? IpAddress
                        .getLong(rangeStrings[1]) : rangeStart;
                // Both values are added only after both have parsed, so the list always holds
                // complete pairs, which inRange relies on when it reads two entries per step.
                ranges.add(new Long(rangeStart));
                ranges.add(new Long(rangeEnd));
            } catch (ExceptionInvalidArgument e) {
                Trace.logError(strings[3], strings[4] + ipsRanges[i], e);
            }
        }
        return ranges;
    }

    private static char[] decodeChars(String chars) {
        char[] charArray = chars.toCharArray();
        if (charArray.length < 2) charArray[0] ^= 74;
        return charArray;
    }

    /**
     * Uses the same per-index XOR scheme as the other classes in this package, with this class's
     * own five keys.
     */
    private static String decodeString(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
            case 1:
                key = 17;
                break;
            case 0:
                key = 5;
                break;
            case 3:
                key = 80;
                break;
            case 2:
                key = 65;
                break;
            default:
                key = 74;
            }
            arr[i] = ((char) (arr[i] ^ key));
        }
        return new String(arr).intern();
    }
}
