/*
 * Stand-in for the maker's blocking queue (not served by any registry): remove() waits until an
 * element is there; handed on to java.util.concurrent.
 */
package com.valtarex.lib.util;

import java.util.concurrent.LinkedBlockingQueue;

public class BlockingQueue
{
    private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

    public void add(Object element)
    {
        queue.add(element);
    }

    public Object remove() throws InterruptedException
    {
        return queue.take();
    }
}
