/*
 * Holds a port number and the fixed name assigned to it, and exposes the port limit of 48 through
 * an instance getter as well as the constant; the setters do not check the port against that
 * limit.
 */
package com.valtarex.dsview.server.action.system.server.naming;

public class FixedNameInfo
{

    public static final int MAX_PORTS = 48;

    private int port;

    private String fixedName;

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getFixedName()
    {
        return fixedName;
    }

    public void setFixedName(String fixedName)
    {
        this.fixedName = fixedName;
    }

    public int getMaxPorts()
    {
        return MAX_PORTS;
    }
}
