/*
 * Carries one message (source GUID, name, optional target GUID, payload) and sends it once through
 * send(). send() first hands the message to local listeners via deliverLocally(), unless this
 * server sent it. On a primary with remote linchpin peers, it then drops messages that did not
 * come from a local linchpin. It writes the message to each matching MessageLink stream while
 * holding the links map's lock. Finally it records success in the volatile sent flag and calls
 * notifyAll on this object, so threads waiting on it can read isSent().
 */
package com.valtarex.dsview.server.service.messaging;

import com.valtarex.dsview.server.db.DSViewDatabase;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.util.DSViewServerProperties;
import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class MessageDelivery
{
    private final String sourceGUID;

    private final String messageName;

    private final String targetGUID;

    private final Serializable payload;

    /**
     * Starts false. deliverLocally sets it for a message addressed to this server, and send sets
     * it at the end when no link write failed.
     */
    private volatile boolean sent = false;

    /**
     * Texts for the trace calls below, built once when the class loads; each call picks its text
     * by index.
     */
    private static final String[] encodedStrings = {
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
        decodeString(toKeyChars("")),
    };

    /**
     * A null targetGUID means every server; a null messageName makes send write only an empty
     * marker to each link.
     */
    MessageDelivery(String sourceGUID, String messageName, String targetGUID,
            Serializable payload)
    {
        this.sourceGUID = sourceGUID;
        this.messageName = messageName;
        this.targetGUID = targetGUID;
        this.payload = payload;
    }

    /*
     * Delivers the message to local listeners and forwards it to the connected links.
     * Messages coming from a remote linchpin peer, or not coming from a local linchpin,
     * are discarded on a primary server that has remote linchpin peers.
     */
    void send()
    {
        // The finally block wakes waiting threads on every exit, including the early returns and
        // any runtime exception.
        try
        {
            // Deliver to local listeners unless the message originated here
            if (!sourceGUID.equals(DSViewServerProperties.getGUID()))
            {
                // deliverLocally sets sent only for a message whose target is this server, so only
                // that case returns here without forwarding.
                deliverLocally();
                // A message addressed to this server only needs no forwarding
                if (isSent())
                {
                    // The finally block still runs notifyAll on this return.
                    return;
                }
            }

            List<String> remoteLinchpins = DSViewServer.getRemoteLinchipinPeerServerGUID();
            // The source filter below applies only on a primary that has at least one remote
            // linchpin peer; elsewhere every message goes on to forwarding.
            if (DSViewDatabase.isPrimary() && !remoteLinchpins.isEmpty())
            {
                for (String remoteLinchpin : remoteLinchpins)
                {
                    if (remoteLinchpin.equals(sourceGUID))
                    {
                        Trace.logFine(encodedStrings[8],
                                encodedStrings[9] + sourceGUID + encodedStrings[6]);
                        // Dropped without writing to any link: sent keeps its current value,
                        // normally false, but waiters are still woken.
                        return;
                    }
                }
                // The message passes only if its source is one of the local linchpins; any other
                // source is dropped with a trace line.
                boolean found = false;
                List<String> localLinchpins = DSViewServer.getLocalLinchpinServerGUID();
                for (String localLinchpin : localLinchpins)
                {
                    if (localLinchpin.equals(sourceGUID))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    Trace.logFine(encodedStrings[4],
                            encodedStrings[3] + sourceGUID + encodedStrings[7]);
                    return;
                }
            }

            // Forward to the connected links when primary or when the message originated here
            boolean anyErrors = false;
            // A non-primary server forwards only its own messages. For a message received from a
            // peer it skips this block, so anyErrors stays false and sent becomes true.
            if (DSViewDatabase.isPrimary() || sourceGUID.equals(DSViewServerProperties.getGUID()))
            {
                HashMap<String, MessageLink> links = MessagingSvc.getInstance().getLinks();
                // Holding the map's monitor keeps the iteration consistent with other code that
                // locks the same map.
                synchronized (links)
                {
                    for (String linkGUID : links.keySet())
                    {
                        // The link the message came from never gets it back. A backup sends to
                        // every other link; otherwise a link gets it only if the message is
                        // broadcast or addressed to it. Example: source A, target B, links A, B
                        // and C, not backup: only B is written.
                        if (!sourceGUID.equals(linkGUID) && (DSViewDatabase.isBackup()
                                || (targetGUID == null || targetGUID.equals(linkGUID))))
                        {
                            MessageLink link = links.get(linkGUID);
                            try
                            {
                                ObjectOutputStream oos = link.getOutputStream();
                                if (null != oos)
                                {
                                    // Record order on the stream: name, source and target as UTF
                                    // strings, then the payload object; a reader must consume them
                                    // in this order.
                                    if (messageName != null)
                                    {
                                        oos.writeUTF(messageName);
                                        oos.writeUTF(sourceGUID);

                                        // May be null, but not allowed by ObjectOutputStream.writeUTF(String)
                                        // Need to use an empty string.
                                        String destGuid = (targetGUID == null) ? "" : targetGUID;
                                        oos.writeUTF(destGuid);
                                        oos.writeObject(payload);
                                        if (Trace.isTraceEnabled())
                                        {
                                            Trace.logInfo(encodedStrings[10],
                                                    encodedStrings[5] + messageName
                                                            + encodedStrings[1] + sourceGUID
                                                            + encodedStrings[2] + targetGUID
                                                            + encodedStrings[0]
                                                            + MessageLink.toTraceString(payload));
                                        }
                                    }
                                    else
                                    {
                                        // No message name: write an empty marker only
                                        oos.writeUTF("");
                                    }
                                    // Send
                                    oos.flush();
                                }
                                else
                                {
                                    // A link without a stream counts as a failure, so the whole
                                    // delivery ends unsent.
                                    anyErrors = true;
                                }
                            }
                            catch (IOException ex)
                            {
                                // Drop the broken stream
                                anyErrors = true;
                                // After a write failure the stream is cleared, so later sends on
                                // this link hit the null branch until a new stream is set.
                                link.setOutputStream((ObjectOutputStream) null);
                            }
                        }
                    }
                }
            }
            // Update sent state
            sent = !anyErrors;
        }
        finally
        {
            // Object.notifyAll must be called while holding this object's monitor, otherwise it
            // throws IllegalMonitorStateException.
            synchronized (this)
            {
                // Wake up threads waiting on the result
                notifyAll();
            }
        }
    }

    /**
     * Notifies the local listeners registered for the message name when the message is
     * addressed to all servers or to this server.
     */
    void deliverLocally()
    {
        // A message without a name is never handed to local listeners.
        if (messageName != null)
        {
            if (targetGUID == null || targetGUID.equals(DSViewServerProperties.getGUID()))
            {
                // Find recipients
                Set<MessageListener> listeners = MessagingSvc.getInstance().getListeners(
                        messageName);
                // A null set means no listener is registered for this name; then nothing is
                // notified or logged.
                if (listeners != null)
                {
                    // Send to each callback
                    for (MessageListener listener : listeners)
                    {
                        // Catching Throwable per listener means a failing listener, even with an
                        // Error, does not stop the remaining listeners.
                        try
                        {
                            // Notify
                            listener.msgSvcRecvMessage(sourceGUID, messageName, payload);
                        }
                        catch (Throwable tt)
                        {
                            // oh well - continue onward
                            Trace.logError(encodedStrings[14], encodedStrings[13], tt);
                        }
                    }
                    Trace.logInfo(encodedStrings[15],
                            encodedStrings[11] + messageName + encodedStrings[16] + sourceGUID
                                    + encodedStrings[12] + MessageLink.toTraceString(payload));
                }

                // A broadcast leaves sent unchanged so send still forwards it; only a message
                // addressed here is marked sent, which ends send early.
                if (targetGUID != null)
                {
                    sent = true;
                }
            }
        }
    }

    boolean isSent()
    {
        return sent;
    }

    private static char[] toKeyChars(String s)
    {
        char[] result = s.toCharArray();
        if (result.length < 2)
        {
            result[0] ^= 46;
        }
        return result;
    }

    /**
     * XORs each char in place with a key that cycles through five values by index modulo 5, then
     * returns the interned string.
     */
    private static String decodeString(char[] seed)
    {
        for (int i = 0, length = seed.length; i < length; i++)
        {
            seed[i] ^= (i % 5) == 0 ? 44 : (i % 5) == 1 ? 107 : (i % 5) == 2 ? 87
                    : (i % 5) == 3 ? 112 : 46;
        }

        return new String(seed).intern();
    }
}
