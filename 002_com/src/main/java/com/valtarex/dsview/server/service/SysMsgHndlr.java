/*
 * Carries numbered events between servers over the messaging service and matches replies to the
 * requests waiting for them. A waiting sender takes a request id, parks a null entry under it in
 * pendingRequests, sends, then waits on that map. On the other side, msgSvcRecvMessage either
 * files an incoming reply and wakes the waiters, or logs a request and answers it with an empty
 * reply map. All sends use whatever channel holds at the time of the call.
 */
package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.service.messaging.MessageListener;
import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * System messages between the servers: a numbered event with a map of data, sent to a server (or to the
 * primary), and, for sendMessageAndWait, the other server's reply map, waited for up to about five seconds.
 * A message travels as {event, data, request id, is-reply}. The receiving server replies to each request;
 * what it does with an event's data is decided by the data's keys, whose names are hidden in the senders,
 * and stays undecided here.
 */
public class SysMsgHndlr implements MessageListener
{
    /** The channel that SysMsgHndlr$Startup registers this listener on: its name is hidden there. */
    static String channel;

    /**
     * Reply timeout in milliseconds: 5200 ms in all, shared across every wait round of one
     * request.
     */
    private static final long REPLY_WAIT = 5200;

    private static final SysMsgHndlr instance = new SysMsgHndlr();

    /**
     * Read and incremented only while holding pendingRequests, so concurrent senders get distinct
     * ids; past Integer.MAX_VALUE it wraps to negative values.
     */
    private static int nextRequestId = 0;

    /**
     * Also the monitor that guards nextRequestId and that waiters block on.
     */
    private static final Map pendingRequests = new HashMap();   // request id -> reply map, null until it comes

    SysMsgHndlr()
    {
    }

    public static MessageListener getListener()
    {
        return instance;
    }

    @Override
    public void msgSvcRecvMessage(String senderGuid, String recvChannel, Serializable msgData)
    {
        // Expects the four-element array that send builds.
        Object[] message = (Object[]) msgData;
        Integer requestId = (Integer) message[2];
        // A reply is stored only while its request is still pending, so one arriving after the
        // waiter gave up and removed its entry is dropped.
        if (Boolean.TRUE.equals(message[3]))
        {
            synchronized (pendingRequests)
            {
                if (pendingRequests.containsKey(requestId))
                {
                    pendingRequests.put(requestId, message[1]);
                    // Wakes every waiter; each rechecks its own id and waits again if its reply is
                    // still null.
                    pendingRequests.notifyAll();
                }
            }
            return;
        }
        Trace.logInfo(SysMsgHndlr.class, "system message " + message[0] + " from " + senderGuid);
        // Requests from sendMessage carry a null id and get no reply; those from
        // sendMessageAndWait are answered with an empty map flagged as a reply, echoing the event
        // number and id.
        if (requestId != null)
        {
            MessagingSvc.sendMessage(senderGuid, recvChannel,
                    new Object[] {message[0], new HashMap(), requestId, Boolean.TRUE});
        }
    }

    @Override
    public void msgSvcConnected(String otherGUID)
    {
        Trace.logInfo(SysMsgHndlr.class, "connected: " + otherGUID);
    }

    @Override
    public void msgSvcDisconnected(String otherGUID)
    {
        Trace.logInfo(SysMsgHndlr.class, "disconnected: " + otherGUID);
    }

    /** Sends the event to the primary server when this one is a secondary, else to no server in particular. */
    public static void sendMessage(int nEvid, Map requestMap) throws ExceptionRequestFailed
    {
        String destinationGuid = null;
        try
        {
            // If several servers report role 1, the last one found wins; if none does, the
            // destination stays null.
            if (DSViewServer.getThisServer().getRole() == 2)
            {
                for (Iterator it = DSViewServer.findAll().iterator(); it.hasNext();)
                {
                    DSViewServer server = (DSViewServer) it.next();
                    if (server.getRole() == 1)
                    {
                        destinationGuid = server.getGuid();
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // A database failure during the role lookup reaches the caller instead of a send to no
            // server.
            throw new ExceptionRequestFailed("no primary server", e);
        }
        // A null request id tells the receiver not to reply.
        send(destinationGuid, nEvid, requestMap, null);
    }

    /** Sends the event to the server and answers its reply map, or null when none came in time. */
    public static Map sendMessageAndWait(String serverGuid, int nEvid, Map requestMap) throws ExceptionRequestFailed
    {
        Integer requestId;
        synchronized (pendingRequests)
        {
            // The id is registered before sending, so a reply that arrives even before the wait
            // starts is still kept.
            requestId = Integer.valueOf(nextRequestId++);
            pendingRequests.put(requestId, null);
        }
        try
        {
            send(serverGuid, nEvid, requestMap, requestId);
            // The deadline is fixed after the send returns, so time spent sending does not count
            // against REPLY_WAIT.
            long end = System.currentTimeMillis() + REPLY_WAIT;
            synchronized (pendingRequests)
            {
                // Loops because wait can wake early, for another request's reply or spuriously.
                // left is recomputed from the deadline each round: woken 2000 ms into a 5200 ms
                // wait, it waits 3200 ms more.
                for (long left = REPLY_WAIT; pendingRequests.get(requestId) == null && left > 0;
                        left = end - System.currentTimeMillis())
                {
                    pendingRequests.wait(left);
                }
                // Null when nothing came by the deadline.
                return (Map) pendingRequests.get(requestId);
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag for the caller and treats the interruption as no reply.
            Thread.currentThread().interrupt();
            return null;
        }
        finally
        {
            synchronized (pendingRequests)
            {
                // Runs on every path, so later replies for this id are ignored and the map does
                // not grow.
                pendingRequests.remove(requestId);
            }
        }
    }

    private static void send(String guid, int nEvid, Map requestMap, Integer requestId) throws ExceptionRequestFailed
    {
        // requestMap must not be null, since it is copied into a new HashMap; the is-reply flag is
        // false.
        MessagingSvc.sendMessageAndWait(guid, channel,
                new Object[] {Integer.valueOf(nEvid), new HashMap(requestMap), requestId, Boolean.FALSE});
    }
}
