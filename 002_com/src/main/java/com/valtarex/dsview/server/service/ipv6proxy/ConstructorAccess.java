/*
 * An empty marker type, taken by an IPv6ProxyService constructor that ignores it.
 */
package com.valtarex.dsview.server.service.ipv6proxy;

class ConstructorAccess
{

}
