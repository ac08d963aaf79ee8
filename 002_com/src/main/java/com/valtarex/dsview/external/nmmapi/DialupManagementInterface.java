/*
 * Callbacks into the plug-in for dial-up events; each is given maps for the unit, or for the
 * controller, target and laptop port, and each may fail with DSViewException.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.List;
import java.util.Map;

/**
 * Dial-up (modem) management of a plug-in's devices. A plug-in implements it.
 */
public interface DialupManagementInterface
{
    void dialbackNumberChanged(Map unitInfo, List dialbackNumbers) throws DSViewException;
    void dialRequestComplete(Map controller, Map target, Map laptopPortInfo) throws DSViewException;
    void disconnectModemSession(Map controller, Map target, Map laptopPortInfo) throws DSViewException;
    boolean isNetworkUp(Map controller) throws DSViewException;
}
