/*
 * Copies bytes that arrive on a proxied client's socket to the output stream of that client's
 * target connection, with one read per performTask call. It works from the IPv6ProxyClient's
 * clientSocket, targetOutput and stopped fields. At end of stream it stops its own thread. On
 * socket or I/O failures it stops its thread and closes both of the client's sockets through
 * IPv6ProxyClient.closeClient. Read timeouts are ignored, so the next call simply reads again.
 */
package com.valtarex.dsview.server.service.ipv6proxy;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;

class ClientForwarder extends ThreadContinuous
{
    /**
     * Shared connection state; the forwarder never replaces these sockets or streams, it only uses
     * them and asks the client to close them.
     */
    final IPv6ProxyClient client;
    /**
     * Log texts for Trace, built once at class load by passing each literal through toXorChars and
     * decodeString.
     */
    private static final String[] lookupStrings;
    static
    {
        lookupStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
                decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
    }

    ClientForwarder(IPv6ProxyClient client)
    {
        super(0L);
        this.client = client;
    }

    public void performTask()
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // A client stopped by stopClient already has closed sockets, so the rest of this call
        // reaches getInputStream, which throws SocketException on a closed socket and is handled
        // below.
        if (client.stopped)
        {
            stopThread();
        }

        try
        {
            InputStream in = client.clientSocket.getInputStream();
            if (in == null)
            {
                stopThread();
                return;
            }

            int available = in.available();
            // The buffer is sized to what has already arrived, so one read drains it; when
            // available is 0 the buffer is 1 byte and read blocks until a byte or end of stream.
            available = (available == 0) ? 1 : available;

            byte[] readBuffer = new byte[available];
            int len = in.read(readBuffer);
            // -1 means the client has closed its side, so the forwarder ends.
            if (len == -1)
            {
                Trace.logInfo(lookupStrings[7], lookupStrings[2]);
                stopThread();
                return;
            }
            else if (len <= 0)
                return;
            for (int i = 0; i < readBuffer.length; i++)
                buffer.write(readBuffer[i]);

            byte[] data = buffer.toByteArray();
            // Data goes to the target only while the client socket reports connected; otherwise
            // both sockets are closed and the bytes are dropped.
            if (client.clientSocket.isConnected())
            {
                client.targetOutput.write(data);
                buffer.reset();
            }
            else
                IPv6ProxyClient.closeClient(client);
        }
        catch (SocketException se)
        {
            // SocketException and InterruptedIOException are caught before IOException because
            // both are its subclasses; a reset or closed socket ends forwarding and closes both
            // ends.
            Trace.logError(lookupStrings[3], lookupStrings[4], se);
            stopThread();
            IPv6ProxyClient.closeClient(client);
        }
        catch (InterruptedIOException ioe)
        {
            // read timed out; try again on the next cycle
        }
        catch (IOException ioe)
        {
            // Any other I/O failure, including a failed write to the target, ends forwarding the
            // same way.
            Trace.logError(lookupStrings[6], lookupStrings[0], ioe);
            stopThread();
            IPv6ProxyClient.closeClient(client);
        }
        catch (Exception ex)
        {
            Trace.logError(lookupStrings[1], lookupStrings[5], ex);
            stopThread();
            IPv6ProxyClient.closeClient(client);
        }
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only inputs shorter than two characters get this single XOR; the array from toCharArray
        // is returned and then changed in place by decodeString.
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 43);
        }

        return chars;
    }

    // Decodes the XOR-encoded string constants.
    private static String decodeString(char[] chars)
    {
        char[] arr = chars;
        int len = chars.length;
        char[] keyChars = new char[5];
        keyChars[0] = 'V';
        keyChars[1] = 'p';
        keyChars[2] = 'A';
        keyChars[3] = 'e';
        keyChars[4] = '+';
        char[] key = keyChars;
        // Each character is XORed with the key entry at its index modulo 5, so index 7 uses key[2]
        // and index 10 wraps to key[0]; interning makes equal texts share one String.
        for (int i = 0; i < len; ++i)
        {
            char[] target = arr;
            int index = i;
            target[index] = (char) (target[index] ^ key[(i % 5)]);
        }
        return new String(arr).intern();
    }
}
