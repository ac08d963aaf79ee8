/*
 * One link per remote server guid. The stream is swapped under the link's lock, while closing the
 * old stream and telling the listeners happen outside it, so a slow listener or close does not
 * block other users of the link. Listeners hear only when the link turns connected or
 * disconnected, not when one stream replaces another.
 */
package com.valtarex.dsview.server.service.messaging;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The link to another server: the stream its messages are written to. The
 * listeners are told when the stream is set (connected) and dropped.
 */
class MessageLink
{
    /** no stream to the server */
    static final int STATUS_DISCONNECTED = 0;

    /** messages are written to the server */
    static final int STATUS_CONNECTED = 1;

    private final String guid;
    private DSViewServer server;
    private ObjectOutputStream outputStream;
    /**
     * Zero until markActive is first called.
     */
    private long lastActive;

    MessageLink(String guid)
    {
        this.guid = guid;
    }

    /** Notes that the server is still one to link to. */
    void markActive()
    {
        lastActive = System.currentTimeMillis();
    }

    long getLastActive()
    {
        return lastActive;
    }

    void setServer(DSViewServer server)
    {
        this.server = server;
    }

    DSViewServer getServer()
    {
        return server;
    }

    synchronized ObjectOutputStream getOutputStream()
    {
        return outputStream;
    }

    /** Sets the stream to the server, or drops it (null). */
    void setOutputStream(ObjectOutputStream stream)
    {
        ObjectOutputStream old;
        synchronized (this)
        {
            old = outputStream;
            outputStream = stream;
        }
        // Setting the same stream again leaves it open; a different one replaces the old stream
        // and closes it.
        if (old != null && old != stream)
        {
            closeQuietly(old);
        }
        // Example: from null to a stream tells connected, from a stream to null tells
        // disconnected, and from stream A to stream B tells nothing.
        if ((old == null) != (stream == null))
        {
            notifyListeners(stream != null);
        }
    }

    /** The stream to the server, or null when it is not connected. */
    synchronized Object getConnection()
    {
        // The same value as getOutputStream, under the same lock, typed as Object.
        return outputStream;
    }

    int getLinkStatus()
    {
        return (getConnection() != null) ? STATUS_CONNECTED : STATUS_DISCONNECTED;
    }

    void close()
    {
        setOutputStream(null);
    }

    private void notifyListeners(boolean connected)
    {
        for (Iterator i = MessagingSvc.getInstance().getAllListeners().iterator(); i.hasNext();)
        {
            MessageListener listener = (MessageListener) i.next();
            try
            {
                if (connected)
                {
                    listener.msgSvcConnected(guid);
                }
                else
                {
                    listener.msgSvcDisconnected(guid);
                }
            }
            catch (Throwable e)
            {
                // A listener that throws anything is logged with the guid, and the loop goes on to
                // the next listener.
                Trace.logError(MessageLink.class.getSimpleName(), guid, e);
            }
        }
    }

    private static void closeQuietly(ObjectOutputStream stream)
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            // the stream is gone already
        }
    }

    /** A short text of a payload for the trace. */
    static String toTraceString(Serializable payload)
    {
        if (payload instanceof Object[])
        {
            // Nested arrays are printed in full; anything else, null included, goes through
            // String.valueOf.
            return Arrays.deepToString((Object[]) payload);
        }
        return String.valueOf(payload);
    }
}
