/*
 * Reports whether traffic between a client and a server address is proxied and gives the address
 * for a client. It also requests and confirms session reservations, passing parameter maps.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface UMGSPSessionService
{
    boolean isProxied(String clientIP, String serverIP) throws DSViewException;
    String getDsviewIP(String clientIP) throws DSViewException;
    Map requestSesssionReservation(Map params) throws DSViewException;
    boolean confirmSesssionReservation(Map params) throws DSViewException;
}
