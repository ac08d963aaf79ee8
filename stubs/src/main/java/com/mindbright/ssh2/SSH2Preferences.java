/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: the settings of a client session.
 */
package com.mindbright.ssh2;

import java.util.Properties;

public class SSH2Preferences
{
    /**
     * The properties are kept but never read in this stub, so they change nothing about a session.
     * In the client library, they choose the algorithms and other settings the session uses.
     */
    private final Properties properties;

    public SSH2Preferences(Properties properties)
    {
        this.properties = properties;
    }
}
