/*
 * Starts itself in the constructor, so it is already running when the caller gets it; it yields,
 * then sleeps for delayMillis and ignores interruption.
 */
package com.valtarex.dsview.server.service.ssh;

/* package */class RandomSeedDelayThread extends Thread {

    final RandomSeed seed;
    long delayMillis;

    public RandomSeedDelayThread(RandomSeed seed, long delayMillis) {
        super();
        this.seed = seed;
        this.delayMillis = delayMillis;
        this.start();
    }

    @Override
    public void run() {
        Thread.yield();
        try {
            Thread.sleep(delayMillis);
        } catch(InterruptedException ie) {
            // do nothing
        }
    }

}
