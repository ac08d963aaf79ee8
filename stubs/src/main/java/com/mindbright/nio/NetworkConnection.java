/*
 * Stand-in for the SSH client library's API (com.mindbright, not served by any registry), working over Apache MINA
 * sshd: a TCP connection (java.net.Socket) that SSH2Transport runs MINA's
 * client over.
 */
package com.mindbright.nio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class NetworkConnection
{
    private final Socket socket;

    private NetworkConnection(Socket socket)
    {
        this.socket = socket;
    }

    public static NetworkConnection open(String host, int port) throws IOException
    {
        return new NetworkConnection(new Socket(host, port));
    }

    public static NetworkConnection open(InetAddress address, int port) throws IOException
    {
        return new NetworkConnection(new Socket(address, port));
    }

    public InputStream getInputStream() throws IOException
    {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return socket.getOutputStream();
    }

    public void close() throws IOException
    {
        socket.close();
    }
}
