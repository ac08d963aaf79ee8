/*
 * Keeps no state, so one instance can serve any stream. The caller must keep calling while the
 * buffer has bytes left, because null also comes back for a blank line in the middle of it.
 */
package com.valtarex.dsview.server.service.logger;

import java.nio.ByteBuffer;

/**
 * Decodes the log packets of a syslog stream: each line (up to a newline, or
 * the rest of the buffer) is one packet. The buffer's position moves past what
 * was decoded; an empty line gives no packet.
 */
class PacketDecoder implements InterfacePacketDecoder
{
    @Override
    public LogPacket decode(ByteBuffer buffer) throws SysLogException
    {
        int start = buffer.position();
        int end = start;
        while (end < buffer.limit() && buffer.get(end) != '\n')
        {
            end++;
        }
        byte[] line = new byte[end - start];
        buffer.get(line);
        if (buffer.position() < buffer.limit())
        {
            buffer.get();
        }
        int length = line.length;
        // Trailing carriage returns and NUL bytes are dropped: "ab\r\n" gives the packet "ab",
        // while "\r\n" alone gives null but still moves the position past the newline.
        while (length > 0 && (line[length - 1] == '\r' || line[length - 1] == 0))
        {
            length--;
        }
        return length == 0 ? null : new LogPacket(ByteBuffer.wrap(line, 0, length));
    }
}
