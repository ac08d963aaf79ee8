/*
 * Everything a connection strategy needs from one client: its identity, the chosen appliance,
 * target and port as Long values, and ways to send text or data back and to close it.
 */
package com.valtarex.dsview.server.service.ssh.manager;

import com.valtarex.dsview.server.model.User;

/**
 * The channel of one SSH client of the server's own SSH server: who the user
 * is, which appliance, target and port it asked for, and how to send to it.
 */
public interface ClientChannel
{
    public String getUserName();

    public String getPackedUserName();

    public User getCachedUser();

    public Long getApplianceOID();

    public Long getTargetOID();

    public Long getPortNumber();

    /** whether the target is reached by serial over LAN */
    public boolean getSol();

    public void sendMessage(String message);

    /**
     * Takes an offset and a length, so a caller can pass a slice of a larger read buffer.
     */
    public void sendChannelDataWithBuffering(byte[] data, int offset, int length);

    public void sendStdoutData(byte[] data);

    public void close();
}
