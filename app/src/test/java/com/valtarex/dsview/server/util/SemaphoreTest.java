/*
 * Checks Semaphore's exclusive hold: it is refused while held, freed from another thread, then
 * taken once again.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SemaphoreTest
{
    /** An import holds the database exclusively; another thread may free it (the session's end); a second free does nothing. */
    @Test
    public void exclusiveAccessIsHeldUntilFreedOnce() throws Exception
    {
        final Semaphore semaphore = new Semaphore();
        assertTrue(semaphore.acquireExclusiveNow());
        // The timed attempt gives up after 50 ms because the hold is still taken.
        assertFalse(semaphore.acquireExclusive(50));
        Thread other = new Thread(semaphore::releaseExclusive);
        other.start();
        other.join();
        semaphore.releaseExclusive();
        assertTrue(semaphore.acquireExclusiveNow());
        // Held again, so a further immediate attempt fails.
        assertFalse(semaphore.acquireExclusiveNow());
    }
}
