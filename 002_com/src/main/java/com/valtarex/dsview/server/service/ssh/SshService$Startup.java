package com.valtarex.dsview.server.service.ssh;

/**
 * Holding the SshService class lock, creates the singleton only when none exists, so repeated runs
 * make at most one instance.
 */
public final class SshService$Startup
    implements Runnable
{

    public void run()
    {
        synchronized (com.valtarex.dsview.server.service.ssh.SshService.class)
        {
            if (SshService.getInstance() == null)
                SshService.setInstance(new SshService(null));
        }
    }
}
