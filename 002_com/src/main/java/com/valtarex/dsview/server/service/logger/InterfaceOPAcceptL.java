/*
 * Both callbacks name the OPAccept that fired them, so one listener can serve several listening
 * channels; a connect also passes the new SocketChannel.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Told of the connections a listening channel accepts, and of its errors.
 */
public interface InterfaceOPAcceptL {

    public void opAcceptConnected(OPAccept client, java.nio.channels.SocketChannel channel);

    public void opAcceptError(OPAccept client, Exception e);
}
