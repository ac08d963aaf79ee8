/*
 * Starts the auxiliary services after core startup. It runs on the listener's single-thread
 * startup executor, queued behind CoreStartupTask, and passes the services to the cached thread
 * pool as ServiceStartupTask instances so they start in parallel.
 */
package com.valtarex.dsview.server.lifecycle;

import com.valtarex.dsview.server.auth.https.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

class AuxStartupTask implements Runnable
{

    final DSViewServicesConfigurationListener listener;

    AuxStartupTask(DSViewServicesConfigurationListener listener)
    {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run()
    {
        boolean flowFlag = Handler.flowFlag;
        for (IDSViewService auxService : (CopyOnWriteArrayList<IDSViewService>) DSViewServicesConfigurationListener.getAuxServices(listener))
        {
            // execute returns at once, so run ends before the services finish starting; startup
            // failures are handled inside ServiceStartupTask.
            DSViewServicesConfigurationListener.getCachedExecutor(listener).execute(new ServiceStartupTask(this, auxService));
            if (flowFlag)
            {
                break;
            }
        }
    }
}
