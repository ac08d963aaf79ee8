/*
 * Base class for address rules: getInstance chooses the IPv4 rule for an Inet4Address and the IPv6
 * rule for any other address. ignoreProxy and useProxy default to false and true respectively.
 */
package com.valtarex.dsview.server.service.proxy;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * ProxyRule checks an address against configured ranges and the local networks.
 *
 */
abstract class ProxyRule {

    public static ProxyRule getInstance(InetAddress address, String ranges) {
        if (address instanceof Inet4Address) {
            return new Ipv4ProxyRule(address, ranges);
        } else {
            return new Ipv6ProxyRule(address, ranges);
        }
    }

    public abstract boolean onNetwork(InetAddress remoteAddress);

    public abstract boolean inRange();

    public boolean ignoreProxy() {
        return false;
    }

    public boolean useProxy() {
        return true;
    }

}
