/*
 * Runnable that runs the database upgrade by constructing DatabaseUpgradeService. If the
 * constructor fails, it logs the error under this class's name instead of rethrowing it.
 */
package com.valtarex.dsview.server.db.symmetricds;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

public class DatabaseUpgradeService$Startup implements Runnable
	{
	    public void run()
	    {	
	        try
	        {	new DatabaseUpgradeService(null);
	        }
	        catch(ExceptionConstructorFailed e)
	        {	Trace.logError(getClass().getName(), e.getMessage(), e);
	        }
	    }
	}
