/*
 * Singleton messaging service whose low-priority daemon thread, every 15 seconds, reloads the
 * server list from the database, keeps one MessageLink per remote server whose role fits the local
 * database role, and closes links for servers that no longer qualify. Between lookups the thread
 * drains a FIFO queue of MessageDelivery objects, sending each one, then waits on the queue until
 * enqueue notifies it or the next lookup is due. Senders first try local delivery and only queue
 * what is not already sent, optionally blocking up to five seconds on the delivery. Listeners are
 * kept per channel, and the links, listeners and queue each use their own monitor.
 */
package com.valtarex.dsview.server.service.messaging;

import com.valtarex.dsview.server.auth.https.Handler;
import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MessagingSvc implementation
 */
public class MessagingSvc implements Runnable
{
    /** The thread */
    private Thread thread;

    /**
     * Keyed by remote server guid; getLink creates entries on demand and run removes those whose
     * guid drops out of a lookup; guarded by synchronizing on the map itself.
     */
    private HashMap links = new HashMap(); // map<String,MessageLink>
    /**
     * Maps a channel name to a LinkedHashSet of listeners, so each channel keeps registration
     * order and holds each listener once.
     */
    private HashMap listeners = new HashMap(); // map<String,Set<MessageListeners>>
    /**
     * Producers append through enqueue and the worker removes from the head in pollMessage; the
     * list also serves as the monitor the worker waits on.
     */
    private LinkedList queue = new LinkedList(); // LinkedList<MessageDelivery>

    /**
     * Callers pick log texts by position, e.g. index 14 names the worker thread and indexes 9 and
     * 10 log a failed server lookup, so reordering this array changes those messages.
     */
    private static final String[] messages = {
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),};

    /** Syslog message id */
    public static final String SYSLOGRECORD_MESSAGE_ID = decode(toChars(""));

    /** STATUS_SERVICE_MESSAGE message id */
    public static final String STATUS_SERVICE_MESSAGE_ID = decode(toChars(""));

    /** collector message id */
    public static final String COLLECTOR_MESSAGE_ID = decode(toChars(""));

    /** The singleton instance*/
    private static MessagingSvc instance = new MessagingSvc();

    /** Constructor */
    private MessagingSvc()
    {
    }

    /** Get singleton instance */
    static MessagingSvc getInstance()
    {
        return instance;
    }

    /** Start the messaging thread */
    synchronized void start()
    {
        // A call while a thread is already running does nothing, so at most one worker exists at a
        // time.
        if (thread == null)
        {
            thread = new Thread(this, messages[14]);
            thread.setPriority(Thread.MIN_PRIORITY);
            // As a daemon thread the worker does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Stop the messaging thread */
    void stop()
    {
        final boolean stopIterating = Handler.stopIterating;
        Thread currThread;
        synchronized (this)
        {
            if (thread == null)
            {
                return;
            }
            currThread = thread;
            // Clearing the field makes the loop condition in run false, so the worker leaves at
            // its next check; the interrupt wakes it from queue.wait.
            thread = null;
            if (currThread != null)
            {
                currThread.interrupt();
            }
        }
        synchronized (links)
        {
            Iterator i = links.values().iterator();
            while (i.hasNext())
            {
                MessageLink link = (MessageLink)i.next();
                link.close();
                if (stopIterating)
                {
                    break;
                }
            }
            // Links are closed and cleared under the map's own monitor, after the instance lock
            // has been released.
            links.clear();
        }
        synchronized (queue)
        {
            // Queued deliveries are dropped unsent, so a sender blocked in sendInternal on one of
            // them gets ExceptionRequestFailed once its five-second wait ends.
            queue.clear();
        }
    }

    /** {@inheritDoc} */
    public void run()
    {
        final boolean stopIterating = Handler.stopIterating;
        // Starting at 0 makes the first pass perform a lookup immediately.
        long lastLookup = 0;
        while (Thread.currentThread() == thread)
        {
            long t = System.currentTimeMillis();
            // Lookups run at most every 15000 ms, e.g. a lookup at 10000 and a check at 24000
            // gives 14000, so this pass skips the lookup.
            if ((t - lastLookup) >= 15000)
            {
                lastLookup = System.currentTimeMillis();
                HashSet remoteGuids = new HashSet();
                List cmsServers = new ArrayList();
                try
                {
                    // On SQLException the list stays empty, so the prune step below treats known
                    // links as belonging to servers that have gone away.
                    cmsServers = DSViewServer.findAllWithoutCache();
                }
                catch (SQLException e)
                {
                    Trace.logError(messages[10], messages[9], e);
                }
                synchronized (links)
                {
                    Iterator iteratorServer = cmsServers.iterator();
                    while (iteratorServer.hasNext())
                    {
                        boolean remoteOnSameServer = false;
                        DSViewServer remoteServer = (DSViewServer)iteratorServer.next();
                        // Remote role 2 links when the local database is primary, role 1 when it
                        // is backup, and role 3 when it is primary; a backup never links to a role
                        // 3 server.
                        if (remoteServer.getRole() == 2 && DSViewDatabase.isPrimary())
                        {
                            remoteOnSameServer = true;
                        }
                        else if (remoteServer.getRole() == 1 && DSViewDatabase.isBackup())
                        {
                            remoteOnSameServer = true;
                        }
                        else if (DSViewDatabase.isPrimary() && remoteServer.getRole() == 3)
                        {
                            remoteOnSameServer = true;
                        }
                        // link only the servers whose role matches the local database role
                        if (remoteOnSameServer)
                        {
                            remoteGuids.add(remoteServer.getGuid());
                            // getLink takes the links monitor again while it is already held; Java
                            // monitors are reentrant, so this cannot deadlock.
                            MessageLink link = getLink(remoteServer.getGuid());
                            link.markActive();
                            link.setServer(remoteServer);
                        }
                        if (stopIterating)
                        {
                            break;
                        }
                    }
                    // Removing through the iterator lets the map shrink during the loop without a
                    // ConcurrentModificationException.
                    Iterator i = links.keySet().iterator();
                    while (i.hasNext())
                    {
                        String guid = (String)i.next();
                        if (!remoteGuids.contains(guid))
                        {
                            MessageLink link = (MessageLink)links.get(guid);
                            link.close();
                            i.remove();
                        }
                        if (stopIterating)
                        {
                            break;
                        }
                    }
                }
                // Goes through sendInternal without waiting, with null destination, channel and
                // data, so it is offered for local delivery and queued if not sent.
                sendMessage(null, null, null);
            }

            // send pending messages
            MessageDelivery delivery = null;
            // pollMessage holds the queue lock only for each removal, so send runs unlocked and
            // enqueue is never blocked by a slow send.
            while ((delivery = pollMessage()) != null)
            {
                delivery.send();
                if (stopIterating)
                {
                    break;
                }
            }

            // wait for a new message
            try
            {
                synchronized (queue)
                {
                    // The worker waits only for the rest of the 15 s window, e.g. a lookup 4000 ms
                    // ago gives an 11000 ms wait; if the window has passed, it loops straight into
                    // a new lookup.
                    long t1 = 15000 - (System.currentTimeMillis() - lastLookup);
                    if (t1 > 0)
                    {
                        queue.wait(t1);
                    }
                }
            }
            catch (Exception e)
            {
            }
            if (stopIterating)
            {
                break;
            }
        }
    }

    /** Write a stream to a link */
    void writeLinkStream(DSViewServer server, OutputStream stream)
    {
        // The link is created if missing, so a stream can arrive before any lookup has seen the
        // server; a later lookup closes that link if the server's role does not fit.
        MessageLink link = getLink(server.getGuid());
        ObjectOutputStream oStream;
        try
        {
            // If this constructor throws IOException, the link keeps its previous output stream
            // and only an error is logged.
            oStream = new ObjectOutputStream(stream);
            link.setOutputStream(oStream);
        }
        catch (IOException e)
        {
            Trace.logError(messages[5], messages[6], e);
        }
    }

    /** Retrieve a link */
    private MessageLink getLink(String guid)
    {
        MessageLink link = null;
        synchronized (links)
        {
            link = (MessageLink)links.get(guid);
            if (link == null)
            {
                link = new MessageLink(guid);
                links.put(guid, link);
            }
        }
        return link;
    }

    /** Send a message */
    private void sendInternal(String destinationGuid, String channel, Serializable data, boolean wait) throws ExceptionRequestFailed
    {
        // Every delivery is stamped with this server's own GUID as the source.
        MessageDelivery delivery = new MessageDelivery(DSViewServerProperties.getGUID(), channel, destinationGuid, data);
        delivery.deliverLocally();
        // When local delivery already counts as sent, nothing is queued and the wait flag has no
        // effect.
        if (delivery.isSent())
        {
            return;
        }
        // Holding the delivery's monitor from enqueue until wait releases it means no notify on
        // that monitor can happen between the two steps.
        synchronized (delivery)
        {
            enqueue(delivery);

            // wait for the delivery to complete
            if (wait)
            {
                try
                {
                    // The wait ends after at most 5000 ms, on notify, or on interrupt; in each
                    // case isSent alone decides the outcome.
                    delivery.wait(5000);
                }
                catch (InterruptedException e)
                {
                }
                if (!delivery.isSent())
                {
                    // The delivery stays queued, so it may still be sent after this exception has
                    // been thrown.
                    throw new ExceptionRequestFailed();
                }
            }
        }
    }

    /** Send message to a destination */
    public static void sendMessage(String destinationGuid, Serializable data)
    {
        try
        {
            // Without waiting, a failure is only logged and never reaches the caller.
            getInstance().sendInternal(destinationGuid, null, data, false);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(messages[7], messages[8], e);
        }
    }

    /** Send message to a destination and wait for completion */
    public static void sendMessageAndWait(String destinationGuid, Serializable data) throws ExceptionRequestFailed
    {
        // Blocks for up to about five seconds and throws ExceptionRequestFailed if the delivery is
        // still unsent.
        getInstance().sendInternal(destinationGuid, null, data, true);
    }

    /** Send message to a destination and channel */
    public static void sendMessage(String destinationGuid, String channel, Serializable data)
    {
        try
        {
            getInstance().sendInternal(destinationGuid, channel, data, false);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(messages[15], messages[16], e);
        }
    }

    /** Send message to a destination and channel and wait for completion */
    public static void sendMessageAndWait(String destinationGuid, String channel, Serializable data) throws ExceptionRequestFailed
    {
        getInstance().sendInternal(destinationGuid, channel, data, true);
    }

    /** Add a channel listener */
    public static void addListener(String channel, MessageListener listener)
    {
        final boolean stopIterating = Handler.stopIterating;
        Trace.logInfo(messages[1], messages[0] + channel + messages[2] + listener.getClass().toString() + "");
        MessagingSvc singleton = getInstance();

        synchronized (singleton.listeners)
        {
            Set set = (Set)singleton.listeners.get(channel);
            if (set == null)
            {
                // Adding the same listener twice to one channel keeps a single entry because the
                // set ignores duplicates.
                set = new LinkedHashSet();
                singleton.listeners.put(channel, set);
            }
            set.add(listener);
        }
        synchronized (singleton.links)
        {
            Iterator i = singleton.links.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry entry = (Map.Entry)i.next();
                MessageLink link = (MessageLink)entry.getValue();
                // The new listener is told at once about every link that already has a connection;
                // an exception from a callback is logged and the loop goes on.
                if (link.getConnection() != null)
                {
                    try
                    {
                        listener.msgSvcConnected((String)entry.getKey());
                    }
                    catch (Throwable e)
                    {
                        Trace.logError(messages[3], messages[4], e);
                    }
                }
                if (stopIterating)
                {
                    Handler.toggled = !Handler.toggled;
                    break;
                }
            }
        }
    }

    /** Remove a channel listener */
    public static void removeListener(String channel, MessageListener listener)
    {
        final boolean stopIterating = Handler.stopIterating;
        Trace.logInfo(messages[11], messages[13] + channel + messages[12] + listener.getClass().toString() + "");
        MessagingSvc singleton = getInstance();
        synchronized (singleton.listeners)
        {
            Set set = (Set)singleton.listeners.get(channel);
            if (set != null)
            {
                // An unknown channel is a no-op, and an emptied set stays in the map.
                set.remove(listener);
            }
        }
        if (Handler.toggled)
        {
            Handler.stopIterating = !stopIterating;
        }
    }

    /** Enqueue a message to delivery */
    void enqueue(MessageDelivery delivery)
    {
        synchronized (queue)
        {
            queue.addLast(delivery);
            // notifyAll wakes the worker from its timed wait, so a new message goes out without
            // waiting out the 15 s window.
            queue.notifyAll();
        }
    }

    /** Get the listeners for a channel */
    Set getListeners(String channel)
    {
        Set set;
        synchronized (listeners)
        {
            // Returns the stored set itself, not a copy, or null if no listener has ever been
            // added for the channel.
            set = (Set)listeners.get(channel);
        }
        return set;
    }

    /** Get all listeners */
    Set getAllListeners()
    {
        final boolean stopIterating = Handler.stopIterating;
        // The union goes into a new HashSet, so a listener registered on several channels appears
        // only once.
        Set set = new HashSet();
        synchronized (listeners)
        {
            Iterator i = listeners.values().iterator();
            while (i.hasNext())
            {
                Set s = (Set)i.next();
                set.addAll(s);
                if (stopIterating)
                {
                    break;
                }
            }
        }
        return set;
    }

    /** Get the links */
    HashMap getLinks()
    {
        synchronized (links)
        {
            // The monitor is released on return, so the caller gets the live map with no lock
            // held.
            return links;
        }
    }

    /** Get the link status */
    public static int getLinkStatus(String guid)
    {
        // Querying an unknown guid creates and stores a link for it, which the next lookup closes
        // unless that guid belongs to a server whose role fits.
        return getInstance().getLink(guid).getLinkStatus();
    }

    /** Poll a message for delivery */
    private MessageDelivery pollMessage()
    {
        MessageDelivery delivery = null;
        synchronized (queue)
        {
            if (queue.size() > 0)
            {
                // Takes the oldest entry; returning null on an empty queue ends the drain loop in
                // run.
                delivery = (MessageDelivery)queue.removeFirst();
            }
        }
        return delivery;
    }

    /** First step of decoding an obfuscated string */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // Only a single-character input gets this extra XOR with 0x5f before decode runs.
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    /** Decode an obfuscated string with a rotating XOR key */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters, e.g. index 6 gives 6 % 5 = 1 and key 35; the
            // result is interned, so equal texts share one instance.
            switch (i % 5)
            {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Rethrow a checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
