/*
 * Stand-in for the SSH server library (com.maverick, not served by any registry): the settings of the SSH server.
 */
package com.maverick.sshd;

import java.util.HashSet;
import java.util.Set;

public class SshContext
{
    private final ShellPolicy shellPolicy = new ShellPolicy();

    public ShellPolicy getShellPolicy()
    {
        return shellPolicy;
    }

    /** The things a client may do in a session, as flags (all allowed at first). */
    public static class ShellPolicy
    {
        private final Set<Integer> removed = new HashSet<Integer>();

        public synchronized void remove(int flag)
        {
            removed.add(flag);
        }
    }
}
