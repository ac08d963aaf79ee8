/*
 * Starts push event logging by handing a new PushEventLogServiceHelper to an executor. Shutdown
 * does nothing.
 */
package com.valtarex.dsview.server.lifecycle.services;

import com.valtarex.dsview.server.lifecycle.BaseDSViewCoreService;
import com.valtarex.dsview.server.lifecycle.CallerThreadExecutor;
import com.valtarex.dsview.server.lifecycle.DSViewServiceException;
import com.valtarex.dsview.server.service.PushEventLogServiceHelper;

import java.util.concurrent.Executor;

public class PushEventLogService extends BaseDSViewCoreService
{
    private Executor executor = new CallerThreadExecutor();

    @Override
    public void executeStartup() throws DSViewServiceException
    {
        // A fresh helper is created each time startup runs, and nothing keeps a reference to it
        // after it is passed to the executor.
        PushEventLogServiceHelper pushEventLogServiceHelper = new PushEventLogServiceHelper();
        executor.execute(pushEventLogServiceHelper);
    }

    @Override
    public void executeShutdown()
    {
    }
}
