/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: protocol-wide helpers.
 */
package com.mindbright.ssh2;

public final class SSH2
{
    private SSH2()
    {
    }

    /** The software version text of the client, e.g. "name_1.0 comment". */
    public static String getPackageVersion(String name, int major, int minor, String comment)
    {
        return name + "_" + major + "." + minor + (comment == null || comment.isEmpty() ? "" : " " + comment);
    }
}
