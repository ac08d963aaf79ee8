package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.dsview.server.util.FailsafeShutdown;

import java.util.concurrent.Executor;

public class FailsafeShutdownService extends BaseDSViewCoreService {

    /**
     * We use CallerThreadExecutor by default.
     */
    private Executor executor = new CallerThreadExecutor();

// ------------------------------------------------------------------------------
//
// Start public methods
//
// ------------------------------------------------------------------------------
    @Override
    public void executeStartup() throws DSViewServiceException {
        // We do not need to use Reflection API to retrieve the
        // class of a public class that we have access to.
        FailsafeShutdown task = new FailsafeShutdown();
        executor.execute(task);
    }

    @Override
    public void executeShutdown() {
        // No Shutdown Task.
    }

// ------------------------------------------------------------------------------
//
// End public methods -----------------------------------------------------------
//
// ------------------------------------------------------------------------------
}
