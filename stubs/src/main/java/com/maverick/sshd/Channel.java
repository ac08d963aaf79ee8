/*
 * Stand-in for the SSH server library (com.maverick, not served by any registry): a channel of a client connection.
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
