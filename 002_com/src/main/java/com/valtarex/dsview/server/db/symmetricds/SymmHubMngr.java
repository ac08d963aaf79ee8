/*
 * Wraps the SymmetricDS engine held in SharingHolder for the hub role. Every operation first
 * fetches the engine through getEngine, which fails with ExceptionRequestFailed when none exists,
 * so callers get one error type for a missing engine. The single instance holds no state. stopHub
 * and startHub bracket a restart, while registerSpoke and enableInitload prepare a backup.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.dsview.server.util.SharingHolder;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.jumpmind.symmetric.ISymmetricEngine;

/**
 * Drives this server's SymmetricDS engine (the one the /sync application started and shared through
 * SharingHolder) in its hub role: spokes register to it and get their initial load from it.
 */
public class SymmHubMngr
{
    /** The node group of the spokes, as SymmetricPropertiesInit writes it into their group.id. */
    public static final String SPOKE_GROUP_ID = "SPOKE";

    private static final SymmHubMngr instance = new SymmHubMngr();

    public static SymmHubMngr getInstance()
    {
        return instance;
    }

    /**
     * The engine of this server; fails while the /sync application has not started one.
     */
    static ISymmetricEngine getEngine() throws ExceptionRequestFailed
    {
        ISymmetricEngine engine = (ISymmetricEngine) SharingHolder.getEngine();
        if (engine == null)
        {
            throw new ExceptionRequestFailed("The SymmetricDS engine is not started");
        }
        return engine;
    }

    /**
     * Opens the registration of the spoke whose external id is given, so that its next
     * registration request to this hub is accepted.
     */
    public static void registerSpoke(String externalID, String hubServerID) throws ExceptionRequestFailed
    {
        Trace.logInfo("SymmHubMngr.registerSpoke", externalID + " to " + hubServerID);
        // The registration is opened in the SPOKE node group, so it matches only a spoke whose
        // group id has that value.
        getEngine().openRegistration(SPOKE_GROUP_ID, externalID);
    }

    /**
     * Queues the initial load (the snapshot of the replicated tables) for the node given.
     */
    public void enableInitload(String nodeId) throws ExceptionRequestFailed
    {
        // The message that reloadNode returns is what gets logged; "dsview" is passed as the name
        // the reload is created by.
        Trace.logInfo("SymmHubMngr.enableInitload", getEngine().reloadNode(nodeId, "dsview"));
    }

    public void stopHub() throws ExceptionRequestFailed
    {
        getEngine().stop();
    }

    /**
     * Starts the hub again; with reloadProperties it first reads the parameters again from the
     * configuration file (its host may have changed).
     */
    public void startHub(boolean reloadProperties, boolean startJobs) throws ExceptionRequestFailed
    {
        ISymmetricEngine engine = getEngine();
        if (reloadProperties)
        {
            // Rereading before the start makes the engine run on the file's current values, such
            // as a new host or registration URL.
            engine.getParameterService().rereadParameters();
        }
        // With startJobs false the engine starts without its background jobs.
        engine.start(startJobs);
    }
}
