/*
 * Supplies transport managers for a SymmetricDS engine: the engine given to the constructor is
 * kept and handed to each manager that create() builds.
 */
package org.jumpmind.symmetric.transport;

import com.valtarex.dsview.server.util.symmetric.transport.DSViewTransportManager;

import org.jumpmind.symmetric.ISymmetricEngine;

public class TransportManagerFactory {
    /**
     * Set only by the constructor, so every manager made by one factory gets this same engine.
     */
    private ISymmetricEngine symmetricEngine;

    public TransportManagerFactory(ISymmetricEngine symmetricEngine) {
        this.symmetricEngine = symmetricEngine;
    }

    /**
     * Always returns a DSViewTransportManager, whatever the engine's configuration.
     */
    public ITransportManager create() {
        return new DSViewTransportManager(symmetricEngine);
    }
}
