/*
 * Runs a newly built SystemPropertyLoader through a CallerThreadExecutor when the service starts,
 * and does nothing when it stops.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.dsview.server.util.SystemPropertyLoader;

import java.util.concurrent.Executor;

public class SystemPropertyLoaderService extends BaseDSViewCoreService {

    private Executor executor = new CallerThreadExecutor();

    @Override
    public void executeStartup() throws DSViewServiceException {
        // A new loader is created on every startup call, so calling startup again runs a fresh
        // instance rather than reusing earlier state.
        SystemPropertyLoader systemPropertyLoader = new SystemPropertyLoader();
        executor.execute(systemPropertyLoader);
    }

    @Override
    public void executeShutdown() {
    }
}
