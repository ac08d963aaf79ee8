/*
 * Runs a TLS listening port on its own thread and relays permitted clients to appliances. The
 * constructor registers the first client's frame, opens the server socket and TLS context, then
 * starts the thread. Each accepted connection is matched to a frame by its remote address, a TLS
 * socket is opened to that frame's appliance and port, and both sockets are handed to a
 * ProxyConnection. The loop ends when the flag is cleared or the last frame is gone; the socket is
 * then closed and the port mapping removed.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.server.spaccess.relay.SocketFactory;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * An HTML5 console proxy port shared by several clients: each client address
 * (its frame) is relayed to its own appliance and port. The port closes when
 * its last client has been cleaned up.
 */
public class HTML5ProxyServer1 extends Thread
{
    /** how long (ms) a relay waits after its client side failed before it closes both sockets */
    static long closeDelay = 1000L;

    /** how long (ms) an ended client keeps its frame, for a viewer that reconnects */
    static long cleanupDelay = 60000L;

    SSLServerSocket serverSocket;
    int port;
    SSLContext sslContext;

    /** the clients of this port, by client address */
    final ConcurrentHashMap<String, HTML5ProxyPortBean> clientFrames = new ConcurrentHashMap<String, HTML5ProxyPortBean>();

    /**
     * Volatile because setflag and cleanup run on other threads while run checks it on every pass.
     */
    private volatile boolean running = true;

    public HTML5ProxyServer1(int listenPort, String applianceIP, String clientIp, int appPort, boolean panelOpen,
            int serverSoTimeout, int relayIdleTimeout) throws Exception
    {
        this.port = listenPort;
        // Registered before start, so the loop's non-empty check passes on the first pass.
        clientFrames.put(clientIp, new HTML5ProxyPortBean(clientIp, applianceIP, appPort, listenPort));
        setName(HTML5ProxyServer1.class.getSimpleName() + listenPort);
        try
        {
            serverSocket = (SSLServerSocket) SocketFactory.createSSLServerSocket(String.valueOf(listenPort));
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new TrustAllManager1(this) }, new SecureRandom());
            // The accept timeout wakes the loop from time to time so it can recheck running and
            // the frames; without it, a stopped port would wait for one more connection.
            serverSocket.setSoTimeout(serverSoTimeout);
        }
        catch (Exception ex)
        {
            Trace.logError(HTML5ProxyServer1.class.getSimpleName(), applianceIP + listenPort + ex);
            // Thrown before start(), so a port that failed to open never runs its thread.
            throw new Exception(ex);
        }
        start();
    }

    public void setflag(boolean ind)
    {
        running = ind;
    }

    @Override
    public void run()
    {
        try
        {
            while (running && !clientFrames.isEmpty())
            {
                try
                {
                    SSLSocket client = (SSLSocket) serverSocket.accept();
                    // Frames are keyed only by client address, so every connection from one
                    // address goes to the same appliance.
                    HTML5ProxyPortBean frame = clientFrames.get(client.getInetAddress().getHostAddress());
                    if (frame == null)
                    {
                        // not a client this port was opened for
                        client.close();
                        continue;
                    }
                    SSLSocket dest = null;
                    try
                    {
                        dest = (SSLSocket) sslContext.getSocketFactory().createSocket(
                                frame.getApplianceIp(), frame.getAppliancePort());
                        // Both timeouts are set to 0, meaning no limit, so an idle console session
                        // is not cut off by a read timeout.
                        client.setSoTimeout(0);
                        dest.setSoTimeout(0);
                        dest.startHandshake();
                    }
                    catch (IOException connectEx)
                    {
                        Trace.logError(HTML5ProxyServer1.class.getSimpleName(), String.valueOf(port) + connectEx);
                        // After a failed connection to the appliance, both sockets are closed and
                        // the port keeps listening for other clients.
                        closeQuietly(dest);
                        closeQuietly(client);
                        continue;
                    }
                    new ProxyConnection(this, client, dest);
                }
                catch (SocketTimeoutException ste)
                {
                    // keep listening while the port has clients
                }
            }
        }
        catch (IOException e)
        {
            Trace.logError(HTML5ProxyServer1.class.getSimpleName(), String.valueOf(port) + e);
        }
        finally
        {
            try
            {
                serverSocket.close();
            }
            catch (IOException ex)
            {
                Trace.logError(HTML5ProxyServer1.class.getSimpleName(), String.valueOf(port) + ex);
            }
            // Runs on every exit, normal or after an I/O error, so the mapping is removed whenever
            // the listener closes.
            HTML5ProxySerivce1.removePortMapping(clientFrames, port);
        }
    }

    private static void closeQuietly(java.io.Closeable c)
    {
        if (c == null)
        {
            return;
        }
        try
        {
            c.close();
        }
        catch (IOException ignored)
        {
            // already failed; nothing more to do
        }
    }

    /**
     * Forgets a client; the port closes with its last client. Answers the port
     * while it stays open, 0 once it closes.
     */
    int cleanup(String clientIp)
    {
        // Once the last frame is removed, the loop ends at its next check, at most one accept
        // timeout later.
        HTML5ProxySerivce1.removePortMapping(clientFrames.remove(clientIp));
        if (clientFrames.isEmpty())
        {
            running = false;
            return 0;
        }
        return port;
    }
}
