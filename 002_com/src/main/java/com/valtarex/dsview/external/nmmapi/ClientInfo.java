/*
 * Describes the connecting client, its time zone, locales and network address, as
 * NmmAddonContext.getClientInfo exposes them.
 */
package com.valtarex.dsview.external.nmmapi;

import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public interface ClientInfo
{
    TimeZone getTimeZone();
    List<Locale> getLocales();
    InetAddress getClientAddress();
}
