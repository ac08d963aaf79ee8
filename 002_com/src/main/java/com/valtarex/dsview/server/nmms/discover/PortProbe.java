/*
 * Checks whether a host accepts TCP connections on one port and reports the outcome as one of
 * three states. checkHost resolves the port, then runs a connect attempt either at once in the
 * caller's thread or on the probe's own single-thread executor. Both paths leave a Future in
 * result, which isOpen and isClosed read through state. A Boolean true means accepted, false means
 * refused, and null (or no check yet) means neither.
 */
package com.valtarex.dsview.server.nmms.discover;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Probes whether a TCP port (by number or by service name) of a host accepts
 * connections: open when it accepts, closed when it refuses, neither when the
 * host does not answer in time or the port is not a known TCP one (SNMP is
 * UDP: a probe can't tell). A probe may check in the background.
 */
public class PortProbe
{
    /** Connect time-out, ms. */
    private static final int TIMEOUT = 3000;

    /** Ports of the service names a probe may be given. */
    private static final Map<String, Integer> SERVICES = new HashMap<String, Integer>();
    static
    {
        SERVICES.put("ssh", 22);
        SERVICES.put("telnet", 23);
        SERVICES.put("http", 80);
        SERVICES.put("https", 443);
    }

    private final String port;
    private final ExecutorService executor;
    private Future<Boolean> result;

    /**
     * @param port a port number or a service name (ssh, telnet, http, https)
     * @param background whether {@link #checkHost(String)} checks in a thread of its own
     */
    public PortProbe(String port, boolean background)
    {
        this.port = port;
        // Each background probe owns one thread, and shutdown must be called to release it.
        this.executor = background ? Executors.newSingleThreadExecutor() : null;
    }

    public String getPort()
    {
        return port;
    }

    /** Starts checking the port on the host (in the caller's thread unless in the background). */
    public void checkHost(final String host)
    {
        // The port is resolved before the task is built, so a bad port makes the task return null
        // without opening a socket.
        final int number = portNumber();
        java.util.concurrent.Callable<Boolean> check = new java.util.concurrent.Callable<Boolean>()
        {
            public Boolean call()
            {
                if (number < 0)
                {
                    return null;
                }
                Socket socket = new Socket();
                try
                {
                    socket.connect(new InetSocketAddress(host, number), TIMEOUT);
                    return Boolean.TRUE;
                }
                catch (ConnectException e)
                {
                    // Only a refused connection counts as closed; time-outs, unreachable hosts and
                    // other I/O errors are not answers and give null.
                    return Boolean.FALSE;
                }
                catch (IOException e)
                {
                    return null;
                }
                finally
                {
                    try
                    {
                        socket.close();
                    }
                    catch (IOException e)
                    {
                        // closing a probe's socket does not matter
                    }
                }
            }
        };
        if (executor != null)
        {
            result = executor.submit(check);
        }
        else
        {
            // In the caller's thread the task is run as a FutureTask, so result is a finished
            // Future and state treats both modes alike. An exception thrown inside the task, such
            // as the one InetSocketAddress throws for an out-of-range port like 70000, surfaces
            // from get and also ends as neither.
            java.util.concurrent.FutureTask<Boolean> task = new java.util.concurrent.FutureTask<Boolean>(check);
            task.run();
            result = task;
        }
    }

    private int portNumber()
    {
        // Names are matched in lower case without trimming, so "SSH" gives 22 but " ssh" falls
        // through to parsing. Numbers are trimmed, so " 8080 " gives 8080, and anything else gives
        // -1.
        Integer known = SERVICES.get(port.toLowerCase());
        if (known != null)
        {
            return known.intValue();
        }
        try
        {
            return Integer.parseInt(port.trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    private Boolean state()
    {
        if (result == null)
        {
            return null;
        }
        try
        {
            // Waits at most 6000 ms, twice the connect time-out; a wait that expires, is
            // interrupted or sees the task fail counts as neither. isOpen and isClosed each call
            // this, so each may block that long.
            return result.get(TIMEOUT * 2L, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** @return whether the port accepted a connection */
    public boolean isOpen()
    {
        return Boolean.TRUE.equals(state());
    }

    /** @return whether the port refused the connection */
    public boolean isClosed()
    {
        return Boolean.FALSE.equals(state());
    }

    /** Stops the probe's thread. */
    public void shutdown()
    {
        if (executor != null)
        {
            executor.shutdownNow();
        }
    }
}
