/*
 * The per-user context given to add-on code: user name and oids, domain and session maps, host
 * services and client details.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface NmmAddonContext
{
    String getUsername();
    long getUserActiveZoneOid();
    Map getDomainMap();
    Map getSessionMap();
    DSViewInterface getDSView();
    ClientInfo getClientInfo();
    long getUserOid();
}
