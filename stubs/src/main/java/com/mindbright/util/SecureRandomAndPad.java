/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: the random source of an SSH session (handed to MINA by SSH2Transport), with a separate seed
 * for packet padding.
 */
package com.mindbright.util;

import java.security.SecureRandom;

public class SecureRandomAndPad extends SecureRandom
{
    private static final long serialVersionUID = 1L;

    private final SecureRandom random;

    private final SecureRandom padRandom = new SecureRandom();

    public SecureRandomAndPad(SecureRandom random)
    {
        this.random = random;
    }

    @Override
    public void nextBytes(byte[] bytes)
    {
        random.nextBytes(bytes);
    }

    @Override
    public synchronized void setSeed(byte[] seed)
    {
        if (random != null)
        {
            random.setSeed(seed);
        }
    }

    /** Seeds the padding bytes. */
    public void setPadSeed(byte[] seed)
    {
        padRandom.setSeed(seed);
    }
}
