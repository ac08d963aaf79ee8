/*
 * Called by CollectorMsgListener with the three maps of each incoming request; a null result is
 * sent back as a null answer.
 */
package com.valtarex.dsview.server.service.collector;

import java.util.Map;

/**
 * Answers a data request of another server: the interface, range and device
 * parameters in, the collected data (or null) out.
 */
public interface InterfaceDataRequestHandler
{
    public Map handleDataRequest(Map interfaceParams, Map rangeParams, Map deviceParams);
}
