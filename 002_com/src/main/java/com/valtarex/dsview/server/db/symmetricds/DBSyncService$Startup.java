package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.util.logging.Level;

/**
     * Constructs the DBSyncService instance.
     */
    public class DBSyncService$Startup implements Runnable
    {
        /**
         * Instantiate the service; a construction failure is logged.
         *
         */
        public void run()
        {
            try
            {
                DBSyncService service = new DBSyncService(null);
            }
            catch(ExceptionConstructorFailed e)
            {
            	java.util.logging.Logger.getLogger(DBSyncService.class.getName()).log(Level.SEVERE, null, e);
            }
        }
    }
