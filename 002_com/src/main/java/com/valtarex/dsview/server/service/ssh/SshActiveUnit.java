/*
 * Pairs a Unit with the local port and SSH channel assigned to it, so callers can read the unit's
 * name and port and end its session through that channel.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.model.Unit;
import com.maverick.sshd.Channel;

/**
 * This class handles the relationship between the dynamic port number and the connection.
 */
public class SshActiveUnit {
    private Unit unit;
    private Integer localPort;
    private Channel channel;

    public SshActiveUnit(Unit unit) {
        this.unit = unit;
    }

    public void setLocalPort(Integer localPort) {
        this.localPort = localPort;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Needs setChannel to have been called first, and closes the whole connection that owns the
     * channel.
     */
    public void disconnect() {
        channel.getConnection().disconnect();
    }

    public String getName() {
        return unit.getName();
    }

    public Integer getLocalPort() {
        return localPort;
    }

    public Unit getUnit() {
        return unit;
    }
}
