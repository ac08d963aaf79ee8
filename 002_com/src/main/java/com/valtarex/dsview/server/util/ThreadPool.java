package com.valtarex.dsview.server.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed number of named daemon threads that run the queued tasks in turn.
 */
public class ThreadPool
{
    private final ThreadPoolExecutor executor;

    public ThreadPool(final String name, int size)
    {
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory()
            {
                @Override
                public Thread newThread(Runnable task)
                {
                    Thread thread = new Thread(task, name + "-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
    }

    public void queueRunnableTask(Runnable task)
    {
        executor.execute(task);
    }

    /** The number of tasks that wait for a thread. */
    public int getQueueSize()
    {
        return executor.getQueue().size();
    }

    /** Runs no more tasks once the queued ones are done. */
    public void close()
    {
        executor.shutdown();
    }
}
