/*
 * Stops the SSH service under the SshService class lock that Startup also takes, so the two cannot
 * interleave. The singleton is cleared first, then the old instance stops listening for Settings
 * changes and its server is stopped if it is running.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.Settings;

public final class SshService$Shutdown
    implements Runnable
{

    public void run()
    {
        synchronized (com.valtarex.dsview.server.service.ssh.SshService.class)
        {
            SshService service = SshService.getInstance();
            SshService.setInstance(null);
            if (service != null)
            {
                Settings.removeModelListener(service);
                SshServer server = SshService.getServer(service);
                if (server != null && server.isRunning())
                    server.stop();
            }
        }
    }
}
