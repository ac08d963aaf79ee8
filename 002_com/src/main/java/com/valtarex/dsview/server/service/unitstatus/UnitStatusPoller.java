/*
 * Runs one daemon thread that repeatedly walks all units, queues a poll task for each controller
 * unit this server owns, and then sleeps; the tasks run on a thread pool sized by the configured
 * poller count. The constructor registers the poller with UnitStatusPollerService and starts the
 * thread. poll, pollingSettingsChanged and stop are synchronized, so a task is never queued on a
 * pool while it is being replaced, and none is queued after stop. An interrupt ends the sleep
 * early, which is how a settings change or a stop takes effect at once.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.ThreadPool;
import com.valtarex.lib.debug.Trace;

/**
 * Polls the status of the appliances this server manages: each cycle (the
 * time between cycles that UnitStatusHelper gives) a UnitStatusPollTask for
 * each appliance runs on the pool of UnitStatusHelper's poller count; a hinted
 * unit is polled at once. Started when made, ended by stop().
 */
class UnitStatusPoller implements Runnable
{
    private ThreadPool pool = newPool();

    private final Thread thread = new Thread(this, UnitStatusPoller.class.getSimpleName());

    private volatile boolean running = true;

    UnitStatusPoller()
    {
        thread.setDaemon(true);
        UnitStatusPollerService.setPoller(this);
        thread.start();
    }

    private static ThreadPool newPool()
    {
        // There is always at least one thread: a poller count of 0 or less still gives a pool of
        // 1.
        return new ThreadPool(UnitStatusPoller.class.getSimpleName(), Math.max(1, UnitStatusHelper.getPollerCount()));
    }

    /**
     * The polling settings changed: the pool takes the new poller count, and
     * a new cycle starts at once.
     */
    synchronized void pollingSettingsChanged()
    {
        ThreadPool old = pool;
        pool = newPool();
        old.close();
        // If the thread is not sleeping yet, the interrupt flag stays set and its next sleep ends
        // at once.
        thread.interrupt();
    }

    @Override
    public void run()
    {
        while (running)
        {
            try
            {
                long thisServer = DSViewServer.getThisServer().getOid();
                for (Unit unit : Unit.findAll())
                {
                    if (unit.getDSViewServerId() == thisServer && unit.isController())
                    {
                        poll(unit);
                    }
                }
            }
            catch (Exception e)
            {
                // A failure ends this cycle, and the units not yet queued wait for the next one.
                Trace.logError(thread.getName(), e.getMessage(), e);
            }
            try
            {
                // At least one second passes between cycles; for example, a setting of 200 ms
                // still sleeps 1000 ms.
                Thread.sleep(Math.max(1000L, UnitStatusHelper.getTimeBetweenPollingCycles()));
            }
            catch (InterruptedException e)
            {
                // stopped, or a new cycle wanted
            }
        }
    }

    synchronized void poll(Unit unit)
    {
        if (running)
        {
            pool.queueRunnableTask(new UnitStatusPollTask(this, unit));
        }
    }

    synchronized void stop()
    {
        running = false;
        // Unregistered first, so that hints no longer reach this poller.
        UnitStatusPollerService.setPoller(null);
        thread.interrupt();
        pool.close();
    }
}
