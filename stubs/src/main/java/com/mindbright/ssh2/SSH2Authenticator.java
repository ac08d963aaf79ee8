/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: the user name and the ways to sign in that a client offers.
 */
package com.mindbright.ssh2;

import java.util.LinkedHashMap;
import java.util.Map;

public class SSH2Authenticator
{
    private final String username;

    private final Map<String, Object> modules = new LinkedHashMap<String, Object>();

    public SSH2Authenticator(String username)
    {
        this.username = username;
    }

    /** Adds a way to sign in, e.g. "publickey" with an SSH2AuthPublicKey. */
    public void addModule(String method, Object module)
    {
        modules.put(method, module);
    }

    String username()
    {
        return username;
    }

    /** The ways to sign in, by SSH method name, in the order they were added. */
    Map<String, Object> modules()
    {
        return modules;
    }
}
