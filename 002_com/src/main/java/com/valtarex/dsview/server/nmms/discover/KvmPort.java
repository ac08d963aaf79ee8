/*
 * Describes one KVM port found during discovery: a fixed id, description, channel and name from
 * the constructor, plus a PortDescriptor and a power status that can be filled in afterwards.
 */
package com.valtarex.dsview.server.nmms.discover;

class KvmPort
{
    /**
     * Values for powerStatus; the setter accepts any int.
     */
    public static final int POWER_STATUS_UNKNOWN = 0;
    public static final int POWER_STATUS_OFF = 1;
    public static final int POWER_STATUS_ON = 2;

    private int portId;
    private String description;
    private int channel;
    private String name;
    private PortDescriptor portInfo;
    private int powerStatus;

    KvmPort(int portId, String description, int channel, String name)
    {
        this.portId = portId;
        this.description = description;
        this.channel = channel;
        this.name = name;
        // Port details start null and power status starts unknown, so readers must handle a port
        // whose details were never filled in.
        this.portInfo = null;
        this.powerStatus = POWER_STATUS_UNKNOWN;
    }

    int getPortId()
    {
        return portId;
    }

    String getDescription()
    {
        return description;
    }

    int getChannel()
    {
        return channel;
    }

    String getName()
    {
        return name;
    }

    PortDescriptor getPortInfo()
    {
        return portInfo;
    }

    void setPortInfo(PortDescriptor portInfo)
    {
        this.portInfo = portInfo;
    }

    void setPowerStatus(int powerStatus)
    {
        this.powerStatus = powerStatus;
    }

    int getPowerStatus()
    {
        return powerStatus;
    }
}
