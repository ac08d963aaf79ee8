/*
 * Every callback carries a server guid; a received message also names its channel and brings its
 * payload. MessageLink sends the connect and disconnect calls.
 */
package com.valtarex.dsview.server.service.messaging;

import java.io.Serializable;

/**
 * Receives the messages of a messaging channel, and is told when another
 * server's link connects or disconnects.
 */
public interface MessageListener
{
    public void msgSvcRecvMessage(String senderGuid, String channel, Serializable payload);

    public void msgSvcConnected(String serverGuid);

    public void msgSvcDisconnected(String serverGuid);
}
