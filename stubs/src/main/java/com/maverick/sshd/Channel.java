/*
 * Stand-in for the SSH server library's API (com.maverick, not served by any registry), working over Apache MINA
 * sshd: a channel of a client connection; SshContext gives it its connection.
 */
package com.maverick.sshd;

public class Channel
{
    private Connection connection;

    protected void setConnection(Connection connection)
    {
        this.connection = connection;
    }

    public Connection getConnection()
    {
        return connection;
    }
}
