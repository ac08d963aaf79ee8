/*
 * An HttpTransportManager built from the engine and adding nothing to it, so it transports data
 * exactly as the library's HTTP transport does.
 */
package com.valtarex.dsview.server.util.symmetric.transport;

import org.jumpmind.symmetric.ISymmetricEngine;
import org.jumpmind.symmetric.transport.http.HttpTransportManager;

/**
 * The transport that TransportManagerFactory hands the engine: pushes and pulls go over HTTP(S)
 * to the sync URLs of the nodes.
 */
public class DSViewTransportManager extends HttpTransportManager {

    public DSViewTransportManager(ISymmetricEngine engine) {
        super(engine);
    }
}
