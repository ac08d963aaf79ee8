/*
 * Handles one accepted connection, forwarding it to a fixed host on a given port. Its run opens
 * the target socket and its streams, starts an IPv6ProxyRelay and a ClientForwarder that both
 * receive this object and use its fields, and then returns. stopClient and the static closeClient
 * both close the two sockets, but only stopClient also sets stopped, which ClientForwarder checks
 * on every call.
 */
package com.valtarex.dsview.server.service.ipv6proxy;

import com.valtarex.lib.debug.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class IPv6ProxyClient extends Thread
{
    Socket clientSocket = null;

    /**
     * Null until run connects, which is why closeSockets checks it.
     */
    Socket targetSocket = null;

    final String label = IPv6ProxyClient.lookupStrings[0];

    DataInputStream targetInput = null;

    /**
     * Written by ClientForwarder; assigned in run before either helper thread starts.
     */
    DataOutputStream targetOutput = null;

    /**
     * The constructor always replaces this default.
     */
    int port = 4122;

    boolean stopped = false;

    private static final String[] lookupStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")) };

    public IPv6ProxyClient(Socket clientSocket, int port)
    {
        this.clientSocket = clientSocket;
        this.port = port;
    }

    private void closeSockets()
    {
        try
        {
            // Closing a socket makes blocked reads on it in the helper threads fail with
            // SocketException.
            this.clientSocket.close();
            if (this.targetSocket != null)
                this.targetSocket.close();
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    public void stopClient()
    {
        closeSockets();
        this.stopped = true;
    }

    public void run()
    {
        try
        {
            // Connecting blocks this client thread, not the server's accept thread.
            this.targetSocket = new Socket(lookupStrings[5], this.port);
            this.targetInput = new DataInputStream(this.targetSocket.getInputStream());
            this.targetOutput = new DataOutputStream(this.targetSocket.getOutputStream());
            // The helpers start only after the target streams exist, since ClientForwarder writes
            // to targetOutput at once.
            new IPv6ProxyRelay(this).start();
            new ClientForwarder(this).start();
        }
        catch (UnknownHostException uhe)
        {
            // If the host can't be resolved or the connection fails, the error is logged and no
            // helper thread is started.
            Trace.logError(lookupStrings[2], lookupStrings[3], uhe);
        }
        catch (IOException ioe)
        {
            Trace.logError(lookupStrings[4], lookupStrings[1], ioe);
        }
    }

    /**
     * Gives ClientForwarder access to the private closeSockets; unlike stopClient it leaves
     * stopped unchanged.
     */
    static void closeClient(IPv6ProxyClient client)
    {
        client.closeSockets();
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x61);
        return chars;
    }

    // Decodes the XOR-encoded string constants.
    private static String decodeString(char[] chars)
    {
        char[] arr = chars;
        int len = chars.length;
        for (int i = 0; i < len; i++)
            arr[i] = (char) (arr[i] ^ new int[] { 43, 85, 50, 119, 97 }[(i % 5)]);
        return new String(arr).intern();
    }
}
