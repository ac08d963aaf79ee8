package com.valtarex.dsview.server.service.logger;

/**
 * Runs the wrapped task and then notifies the given lock object.
 */
class RunAndNotify implements Runnable
{
    final Runnable runnable;
    final Object lock ;
    final SystemLogServer server;


    RunAndNotify(SystemLogServer server, Runnable runnable, Object lock)
    {
        this.server = server;
        this.runnable = runnable;
        this.lock = lock;
    }
    
    public void run()
    {
        runnable.run();
        lock.notify();
    }
}
