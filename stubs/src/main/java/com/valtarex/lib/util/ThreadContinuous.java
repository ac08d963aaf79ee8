/*
 * Stand-in for the maker's worker-thread base class (not served by any registry): a thread that runs
 * performTask() again and again, with a pause between runs, until stopThread() is called.
 */
package com.valtarex.lib.util;

public abstract class ThreadContinuous extends Thread
{
    private final long interval;

    private volatile boolean stopped;

    /** @param interval the pause between two runs of performTask(), in milliseconds (0: none) */
    public ThreadContinuous(long interval)
    {
        this.interval = interval;
    }

    /** One run of the thread's work. */
    protected abstract void performTask();

    /** Called once when the thread stops. */
    protected void cleanup()
    {
    }

    @Override
    public void run()
    {
        try
        {
            while (!stopped)
            {
                performTask();
                if (!stopped && interval > 0)
                {
                    try
                    {
                        Thread.sleep(interval);
                    }
                    catch (InterruptedException e)
                    {
                        // woken up by stopThread()
                    }
                }
            }
        }
        finally
        {
            cleanup();
        }
    }

    /** Asks the thread to stop after the current run of performTask(). */
    public void stopThread()
    {
        stopped = true;
        if (Thread.currentThread() != this)
        {
            interrupt();
        }
    }

    /** Stops the thread and waits until it has ended. */
    public void stopThreadAndWait()
    {
        stopThread();
        if (Thread.currentThread() != this)
        {
            try
            {
                join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }
}
