/*
 * The host's dial-up service as add-on code sees it: it reports dial-up and dialback settings,
 * sets and reads the dial configuration, opens, tests and ends dial sessions, and tracks IP
 * addresses, which can be fetched, checked for availability and added.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Map;

public interface DialupManagerService
{
    boolean isDialupEnabled(Map unitKeyInfo) throws DSViewException;
    boolean isDialbackEnabled(Map unitKeyInfo) throws DSViewException;
    Map isDialupSessionAvailable(Map clientInfo) throws DSViewException;
    void setDialConfiguration(Map clientInfo, Map configsMap) throws DSViewException;
    Map getDialConfiguration(Map unitKeyInfo) throws DSViewException;
    void establishDialConnection(Map clientInfo) throws DSViewException;
    void terminateDialupSession(Map sessionParams) throws DSViewException;
    Map testDialupSession(Map unitInfo) throws DSViewException;
    void primaryNetworkUp(Map unitKeyInfo) throws DSViewException;
    String getIpAddress() throws DSViewException;
    boolean isIpAddressAvailable(String ipAddress) throws DSViewException;
    void addIpAddress(String ipAddress) throws DSViewException;
}
