package com.valtarex.dsview.server.db.symmetricds;

/**
     * Shutdown task for the sync service; it currently does nothing.
     */
    public class DBSyncService$Shutdown implements Runnable
    {
        public void run()
        {
        }
    }
