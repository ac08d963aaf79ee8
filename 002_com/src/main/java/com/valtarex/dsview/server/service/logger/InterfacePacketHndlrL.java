/*
 * Both callbacks pass the PacketHndlr concerned, so one listener can follow many connections; only
 * the error carries an exception.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Told when a connection's channel fails or ends.
 */
public interface InterfacePacketHndlrL {

    public void channelError(PacketHndlr channel, Exception e);

    public void channelEOS(PacketHndlr channel);
}
