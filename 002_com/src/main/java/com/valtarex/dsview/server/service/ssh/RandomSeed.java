/*
 * Supplies seed bytes, trying the configured device files in an order set by the caller and
 * falling back to timing a busy loop when no device can be read in full. Each read opens the
 * device afresh and closes it again.
 */
package com.valtarex.dsview.server.service.ssh;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Seed bytes for the SSH client's random generator: read from the blocking and
 * the non-blocking random device named; where a device can't be read, each
 * byte is the count of a busy loop while a RandomSeedDelayThread sleeps.
 */
public class RandomSeed
{
    private final File blockingDevice;

    private final File nonBlockingDevice;

    public RandomSeed(String blockingDevice, String nonBlockingDevice)
    {
        this.blockingDevice = blockingDevice == null ? null : new File(blockingDevice);
        this.nonBlockingDevice = nonBlockingDevice == null ? null : new File(nonBlockingDevice);
    }

    /** how many bits can be had at once without blocking */
    public int getAvailableBits()
    {
        // Reports a fixed 160 bits whenever the non-blocking device is readable, and zero
        // otherwise.
        return canRead(nonBlockingDevice) ? 160 : 0;
    }

    public byte[] getBytes(int count)
    {
        byte[] bytes = read(nonBlockingDevice, count);
        return bytes != null ? bytes : spin(count);
    }

    public byte[] getBytesBlocking(int count)
    {
        return getBytesBlocking(count, true);
    }

    /** from the blocking device (the non-blocking one when not strong) */
    public byte[] getBytesBlocking(int count, boolean strong)
    {
        // A strong request reads only the blocking device. A weak one tries the non-blocking
        // device, then the blocking one, and only then spins.
        byte[] bytes = read(strong ? blockingDevice : nonBlockingDevice, count);
        if (bytes == null && !strong)
        {
            bytes = read(blockingDevice, count);
        }
        return bytes != null ? bytes : spin(count);
    }

    private static boolean canRead(File device)
    {
        return device != null && device.canRead();
    }

    private static byte[] read(File device, int count)
    {
        if (!canRead(device))
        {
            return null;
        }
        byte[] bytes = new byte[count];
        try
        {
            InputStream in = new FileInputStream(device);
            try
            {
                int n = 0;
                while (n < count)
                {
                    // Loops because one read may return fewer bytes than asked. Reaching the end
                    // before count bytes gives null, so callers never get a partly filled array. A
                    // count of zero returns an empty array without reading.
                    int r = in.read(bytes, n, count - n);
                    if (r < 0)
                    {
                        return null;
                    }
                    n += r;
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return bytes;
    }

    private byte[] spin(int count)
    {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++)
        {
            RandomSeedDelayThread delay = new RandomSeedDelayThread(this, 1);
            int counter = 0;
            while (delay.isAlive())
            {
                counter++;
            }
            // The cast keeps the low 8 bits: a loop that counted 1000 times gives 1000 mod 256 =
            // 232.
            bytes[i] = (byte) counter;
        }
        return bytes;
    }
}
