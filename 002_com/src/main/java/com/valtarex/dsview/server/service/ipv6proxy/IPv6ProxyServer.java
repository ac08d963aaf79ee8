/*
 * Listens on one local port and, for each accepted connection, starts an IPv6ProxyClient that
 * forwards it to a target port. The constructor starts the accept thread at once. run binds the
 * ServerSocket and keeps accepting while the thread field still refers to the running thread. stop
 * closes the listening socket, stops and forgets every tracked client, and clears that field so
 * the loop ends.
 */
package com.valtarex.dsview.server.service.ipv6proxy;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

public class IPv6ProxyServer implements Runnable
{

    int listenPort = 0;

    int targetPort = 0;

    ServerSocket serverSocket = null;

    /**
     * Every client started by the accept loop, kept so stop can close them; only stop removes
     * entries.
     */
    private final Vector clients = new Vector();

    /**
     * Doubles as the run flag: run keeps accepting only while this equals the current thread, and
     * stop sets it to null.
     */
    private Thread thread = null;

    private static final String[] lookupStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")) };

    public IPv6ProxyServer(int listenPort, int targetPort)
    {
        this.listenPort = listenPort;
        this.targetPort = targetPort;
        // The thread name ends with the target port. The thread starts before the constructor
        // returns.
        this.thread = new Thread(this, lookupStrings[6] + targetPort);
        this.thread.start();
    }

    public void run()
    {
        try
        {
            // Binding happens on the accept thread, so a failure to bind is reported only through
            // the outer catch.
            serverSocket = new ServerSocket(listenPort);

            Socket clientSocket = null;

            while (thread == Thread.currentThread())
            {
                try
                {
                    // Blocks until a connection arrives or stop closes the listening socket.
                    clientSocket = serverSocket.accept();
                    IPv6ProxyClient client = new IPv6ProxyClient(clientSocket, targetPort);
                    // Each client opens its target connection on its own thread, so accept can
                    // resume at once.
                    client.start();
                    clients.add(client);
                }
                catch (IOException ioe)
                {
                    // An accept failure, including the one stop causes by closing the socket, is
                    // logged and the loop condition is checked again; if closing clientSocket
                    // throws, the outer catch ends run.
                    Trace.logError(lookupStrings[4], lookupStrings[2], ioe);
                    if (clientSocket != null)
                        clientSocket.close();
                }
            }
        }
        catch (IOException ioe1)
        {
            // Reached when binding fails or a close in the inner catch throws; run then returns
            // and no more connections are accepted.
            Trace.logError(lookupStrings[5], lookupStrings[3], ioe1);
            ioe1.printStackTrace();
        }
    }

    public boolean isRunning()
    {
        // True from construction until stop clears the field, whether or not the listening socket
        // was bound.
        return (this.thread != null) ? true : false;
    }

    public void stop()
    {
        try
        {
            // Closing first unblocks a pending accept, which then throws inside the loop.
            if (serverSocket != null)
            {
                serverSocket.close();
            }
        }
        catch (IOException ioe)
        {
            Trace.logError(lookupStrings[1], lookupStrings[0], ioe);
            ioe.printStackTrace();
        }

        if (!clients.isEmpty())
        {
            Iterator itr = clients.iterator();
            while (itr.hasNext())
            {
                IPv6ProxyClient client = (IPv6ProxyClient) itr.next();
                client.stopClient();
            }
            clients.clear();
        }

        // The field is cleared before the interrupt, so the loop condition is already false when
        // the accept thread wakes; a second stop finds null and skips the interrupt.
        Thread temp = thread;
        thread = null;
        if (temp != null)
            temp.interrupt();
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x49);
        return chars;
    }

    // Decodes the XOR-encoded string constants.
    private static String decodeString(char[] chars)
    {
        char[] arr = chars;
        int len = chars.length;
        for (int i = 0; i < len; i++)
            arr[i] = (char) (arr[i] ^ new int[] { 21, 107, 72, 6, 73 }[(i % 5)]);
        return new String(arr).intern();
    }
}
