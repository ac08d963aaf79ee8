/*
 * Adapts a client channel to an OutputStream, sending each write as one standard-output message.
 */
package com.valtarex.dsview.server.service.ssh;

import com.valtarex.dsview.server.service.ssh.manager.ClientChannel;

import java.io.OutputStream;

/**
 * The output to an SSH client: what is written goes to the client's channel
 * as its standard output.
 */
public class MaverickClientOutputStream extends OutputStream
{
    private final ClientChannel channel;

    public MaverickClientOutputStream(ClientChannel channel)
    {
        this.channel = channel;
    }

    @Override
    public void write(int b)
    {
        // Only the low 8 bits of b are sent, as one byte.
        channel.sendStdoutData(new byte[] { (byte) b });
    }

    @Override
    public void write(byte[] data, int offset, int length)
    {
        // The range is copied out because sendStdoutData takes a whole array. A bad offset or
        // length fails in arraycopy.
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        channel.sendStdoutData(part);
    }
}
