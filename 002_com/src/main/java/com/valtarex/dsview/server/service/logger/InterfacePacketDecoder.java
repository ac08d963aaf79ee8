/*
 * PacketDecoder implements it line by line; decode may move the buffer's position and may throw
 * SysLogException.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Decodes the next data log packet of a buffer (null when it holds none).
 */
public interface InterfacePacketDecoder {

    public LogPacket decode(java.nio.ByteBuffer buffer) throws SysLogException;
}
