/*
 * Named thread that holds a task back until a latch opens: run blocks on the latch and then runs
 * the task on this thread.
 */
package com.valtarex.dsview.server.lifecycle;

import com.valtarex.lib.debug.Trace;

import java.util.concurrent.CountDownLatch;

public class DependentServiceThread extends Thread
{
    private Runnable task;
    private CountDownLatch latch;

    private static final String messagePrefix = decodeString(toXorChars(""));

    public DependentServiceThread(Runnable task, String name, CountDownLatch latch)
    {
        super(name);
        this.task = task;
        this.latch = latch;

    }

    @Override
    public void run()
    {
        try
        {
            // The owner of the latch decides when the task runs; a latch that never reaches zero
            // leaves this thread waiting.
            latch.await();
            task.run();
        }
        catch (InterruptedException e)
        {
            // An interrupt while waiting logs the thread name and drops the task; exceptions
            // thrown by the task itself are not caught here.
            Trace.logInfo(this.getClass().getName(), messagePrefix + getName());
        }
    }

    private static char[] toXorChars(String str)
    {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2)
        {
            charArray[0] ^= 93;
        }
        return charArray;
    }

    // XORs each char with a repeating five-value key and interns the result
    private static String decodeString(char[] cArray)
    {
        for (int i = 0, n = cArray.length; i < n; i++)
        {
            int mask = 93;
            switch (i % 5)
            {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 27;
                    break;
            }
            cArray[i] ^= mask;
        }
        return new String(cArray).intern();
    }
}
