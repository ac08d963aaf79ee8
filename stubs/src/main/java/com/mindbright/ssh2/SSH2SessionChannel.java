/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: a session channel, on which a terminal and a shell are asked for; its standard error is merged into its
 * standard output.
 */
package com.mindbright.ssh2;

import org.apache.sshd.client.channel.ChannelSession;
import org.apache.sshd.client.future.OpenFuture;
import org.apache.sshd.common.SshConstants;
import org.apache.sshd.common.session.ConnectionService;
import org.apache.sshd.common.util.buffer.Buffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SSH2SessionChannel
{
    /** The open status of a channel that opened. */
    public static final int STATUS_OPEN = 1;

    private static final int STATUS_FAILED = 2;

    private final RequestChannel channel = new RequestChannel();

    private int status = STATUS_FAILED;

    SSH2SessionChannel(SSH2Transport transport)
    {
        try
        {
            channel.setRedirectErrorStream(true);
            transport.session().getService(ConnectionService.class).registerChannel(channel);
            OpenFuture open = channel.open();
            if (open.await(SSH2Transport.TIMEOUT, TimeUnit.SECONDS) && open.isOpened())
            {
                status = STATUS_OPEN;
            }
            else
            {
                channel.close(true);
            }
        }
        catch (IOException e)
        {
            // not connected, or the channel could not be opened: the status stays failed
        }
    }

    /** Asks for a terminal of the type and size; terminalModes are encoded modes (null: none). */
    public boolean requestPTY(String terminalType, int rows, int columns, byte[] terminalModes)
    {
        return status == STATUS_OPEN && channel.request("pty-req", buffer -> {
            buffer.putString(terminalType);
            buffer.putUInt(columns);
            buffer.putUInt(rows);
            buffer.putUInt(0);
            buffer.putUInt(0);
            buffer.putBytes(terminalModes == null ? new byte[] {0} : terminalModes);
        });
    }

    public int openStatus()
    {
        return status;
    }

    /** Asks for the user's shell. */
    public boolean doShell()
    {
        return status == STATUS_OPEN && channel.request("shell", buffer -> {
        });
    }

    /** Ends the session: the channel is closed once what was written is sent. */
    public void doExit(int status)
    {
        channel.close(false);
    }

    /** What is written here goes to the remote shell. */
    public OutputStream getStdIn()
    {
        OutputStream in = channel.getInvertedIn();
        return in != null ? in : OutputStream.nullOutputStream();
    }

    /** What the remote shell writes. */
    public InputStream getStdOut()
    {
        InputStream out = channel.getInvertedOut();
        return out != null ? out : new ByteArrayInputStream(new byte[0]);
    }

    /** A MINA session channel that sends channel requests and waits for their replies. */
    private static final class RequestChannel extends ChannelSession
    {
        private final BlockingQueue<Boolean> replies = new LinkedBlockingQueue<Boolean>();

        interface Data
        {
            void put(Buffer buffer);
        }

        synchronized boolean request(String type, Data data)
        {
            try
            {
                replies.clear();
                Buffer buffer = getSession().createBuffer(SshConstants.SSH_MSG_CHANNEL_REQUEST);
                buffer.putUInt(getRecipient());
                buffer.putString(type);
                buffer.putBoolean(true);
                data.put(buffer);
                writePacket(buffer);
                for (long waited = 0; waited < SSH2Transport.TIMEOUT && isOpen(); waited++)
                {
                    Boolean reply = replies.poll(1, TimeUnit.SECONDS);
                    if (reply != null)
                    {
                        return reply;
                    }
                }
                return false;
            }
            catch (IOException e)
            {
                return false;
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        @Override
        public void handleSuccess() throws IOException
        {
            replies.add(Boolean.TRUE);
        }

        @Override
        public void handleFailure() throws IOException
        {
            replies.add(Boolean.FALSE);
        }
    }
}
