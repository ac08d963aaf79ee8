/*
 * Runs pull and push rounds on the shared engine for a backup server. It holds no state and gets
 * the engine from SymmHubMngr, which fails when none is started.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.jumpmind.symmetric.ISymmetricEngine;

/**
 * Drives this server's SymmetricDS engine in its spoke role: the spoke pulls the hub's changes and
 * pushes its own.
 */
public class SymmSpokeMngr
{
    private static final SymmSpokeMngr instance = new SymmSpokeMngr();

    public static SymmSpokeMngr getInstance()
    {
        return instance;
    }

    /**
     * One pull and one push; a full sync repeats them until neither moves data any more.
     */
    public void sync(boolean fullSync) throws ExceptionRequestFailed
    {
        ISymmetricEngine engine = SymmHubMngr.getEngine();
        boolean processed;
        do
        {
            processed = engine.pull().wasDataProcessed();
            // The non-short-circuit |= makes the push run even when the pull moved data. With
            // fullSync false, exactly one pull and one push are done. A full sync stops after the
            // first round in which neither moved anything.
            processed |= engine.push().wasDataProcessed();
        }
        while (fullSync && processed);
    }
}
