/*
 * Lets one holder at a time take exclusive access, using a fair java.util.concurrent.Semaphore
 * with one permit. It has no owner, so any thread can release it. Blocking, timed and instant
 * acquisition all share the permit.
 */
package com.valtarex.dsview.server.util;

import java.util.concurrent.TimeUnit;

/**
 * Exclusive access to the database for work that must not overlap (synchronisation, imports):
 * one holder at a time, who may be another thread than the one that releases it (a session
 * holds it across requests).
 */
public class Semaphore
{
    /**
     * Fair, so waiting threads get the access in the order they asked for it.
     */
    private final java.util.concurrent.Semaphore permit = new java.util.concurrent.Semaphore(1, true);

    /** Waits until the access is free and takes it. */
    public boolean acquireExclusive()
    {
        permit.acquireUninterruptibly();
        // Always true, since the uninterruptible wait ends only when the permit is taken; an
        // interrupt during the wait stays set on the thread.
        return true;
    }

    /** Waits at most the given milliseconds; whether the access was taken. */
    public boolean acquireExclusive(long timeoutMillis)
    {
        try
        {
            return permit.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException e)
        {
            // The interrupt flag is set again so that callers further up still see the
            // interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Takes the access if it is free now; whether it was taken. */
    public boolean acquireExclusiveNow()
    {
        return permit.tryAcquire();
    }

    /** Frees the access; freeing it when nobody holds it does nothing. */
    public synchronized void releaseExclusive()
    {
        // Releasing only at zero permits, inside a synchronized check, keeps the count at most
        // one, so a second release can't let two holders in.
        if (permit.availablePermits() == 0)
        {
            permit.release();
        }
    }
}
