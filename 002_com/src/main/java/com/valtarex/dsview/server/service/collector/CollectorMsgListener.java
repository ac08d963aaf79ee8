/*
 * Carries data requests between servers as plain Object arrays on one messaging channel.
 * requestData registers an id in the pending map, sends a request and waits on that map. The
 * shared listener, added to the messaging service by Startup and removed by Shutdown, answers an
 * incoming request through the handler. It also stores an incoming answer under its id and wakes
 * the waiters. A request is [REQUEST, id, controller map, entity map, info map] and an answer is
 * [ANSWER, id, result map or null].
 */
package com.valtarex.dsview.server.service.collector;

import com.valtarex.dsview.server.service.messaging.MessageListener;
import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.dsview.server.service.nmm.NmmDataRequestHandler;
import com.valtarex.lib.debug.Trace;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Asks another server for data that only it can collect, over the messaging
 * service, and answers the requests of the other servers through the data
 * request handler of the plug-ins.
 */
public class CollectorMsgListener
{
    /** the messaging channel the requests and answers travel on */
    static final String CHANNEL = CollectorMsgListener.class.getName();

    /**
     * Kind tags in slot 0 of every payload; they are compared with equals, not identity.
     */
    private static final Integer REQUEST = Integer.valueOf(0);

    private static final Integer ANSWER = Integer.valueOf(1);

    /**
     * Source of request ids, unique within this JVM; the answer echoes the id so requestData can
     * find its own.
     */
    private static final AtomicLong requestIds = new AtomicLong();

    /** the waiting requests, by id; the answer replaces the request's entry */
    private static final Map<Long, Object[]> pending = new HashMap<Long, Object[]>();

    private static final MessageListener listener = new MessageListener()
    {
        @Override
        public void msgSvcRecvMessage(String senderGuid, String channel, Serializable payload)
        {
            if (!(payload instanceof Object[]) || ((Object[]) payload).length < 3)
            {
                return;
            }
            Object[] message = (Object[]) payload;
            // A request needs all five slots; any other array tagged REQUEST gets no answer, so
            // the asking server simply times out.
            if (REQUEST.equals(message[0]) && message.length == 5)
            {
                // The result is copied into a HashMap, which is serializable, whatever map type
                // the handler returned.
                Map result = getHandler().handleDataRequest((Map) message[2], (Map) message[3], (Map) message[4]);
                MessagingSvc.sendMessage(senderGuid, CHANNEL, new Object[] { ANSWER, message[1],
                        (result == null) ? null : new HashMap(result) });
            }
            else if (ANSWER.equals(message[0]))
            {
                synchronized (pending)
                {
                    // Only answers to requests still waiting are kept; a late answer whose entry
                    // requestData already removed is dropped, so the map doesn't grow. Wrapping in
                    // a one-element array keeps a null result distinct from the null entry that
                    // means no answer yet.
                    if (pending.containsKey(message[1]))
                    {
                        pending.put((Long) message[1], new Object[] { message[2] });
                        // notifyAll, because several requestData callers may wait on the same map
                        // for different ids; each rechecks its own entry.
                        pending.notifyAll();
                    }
                }
            }
        }

        @Override
        public void msgSvcConnected(String serverGuid)
        {
        }

        @Override
        public void msgSvcDisconnected(String serverGuid)
        {
        }
    };

    static MessageListener getListener()
    {
        return listener;
    }

    static InterfaceDataRequestHandler getHandler()
    {
        return NmmDataRequestHandler.getInstance();
    }

    /**
     * Asks the server with the given GUID for data and waits at most the
     * timeout (ms) for its answer; null when none came.
     */
    public static Map requestData(String guid, Map controllerMap, Map entityMap, Map infoMap, long timeout)
    {
        Long id = Long.valueOf(requestIds.incrementAndGet());
        synchronized (pending)
        {
            // The entry exists before the request is sent, so an answer that arrives before this
            // thread starts waiting is still kept.
            pending.put(id, null);
        }
        try
        {
            MessagingSvc.sendMessage(guid, CHANNEL, new Object[] { REQUEST, id, copy(controllerMap),
                    copy(entityMap), copy(infoMap) });
            // The deadline is fixed once, so wake-ups meant for other ids don't extend the wait:
            // with timeout 5000, a wake after 2000 leaves 3000. Checking left <= 0 before waiting
            // also means wait(0), which would block without limit, is never called; a timeout of 0
            // returns null at once unless the answer is already in.
            long end = System.currentTimeMillis() + timeout;
            synchronized (pending)
            {
                while (pending.get(id) == null)
                {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0)
                    {
                        return null;
                    }
                    pending.wait(left);
                }
                // The answer's single element may be null when the other server's handler returned
                // null; the caller then can't tell it from a timeout.
                return (Map) pending.get(id)[0];
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt is logged and treated as no answer.
            Trace.logError(CollectorMsgListener.class.getSimpleName(), guid, e);
            return null;
        }
        finally
        {
            synchronized (pending)
            {
                // Always removes the entry, whether answered, timed out or interrupted, so any
                // later answer for this id is ignored.
                pending.remove(id);
            }
        }
    }

    private static HashMap copy(Map map)
    {
        return (map == null) ? null : new HashMap(map);
    }

    public static class Shutdown implements Runnable
    {
       private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
             decode(prepare(""))};

       public void run()
       {
          Trace.logInfo(STRINGS[1], STRINGS[2]);
          // Once the shared listener is removed, incoming requests and answers go unhandled, and
          // requestData calls still waiting end at their timeout.
          MessagingSvc.removeListener(STRINGS[0], CollectorMsgListener.getListener());
       }

       private static char[] prepare(String s)
       {
          char[] chars = s.toCharArray();
          if(chars.length < 2)
          {
             chars[0] ^= 0x3d;
          }
          return chars;
       }

       // Decodes the masked string constants.
       private static String decode(char[] chars)
       {
          for(int i = 0; i < chars.length; i++)
          {
             int key;
             switch(i % 5)
             {
                case 0:
                   key = 57;
                   break;
                case 1:
                   key = 47;
                   break;
                case 2:
                   key = 33;
                   break;
                case 3:
                   key = 66;
                   break;
                default:
                   key = 61;
                   break;
             }
             chars[i] = (char)(chars[i] ^ key);
          }
          return new String(chars).intern();
       }
    }

    public static class Startup implements Runnable
    {
       private static final String[] STRINGS = {decode(prepare("")),
             decode(prepare("")), decode(prepare(""))};

       public void run()
       {
          Trace.logInfo(STRINGS[1], STRINGS[0]);
          // Registers the shared listener with the messaging service; until then it receives
          // nothing, so requestData waits until its timeout.
          MessagingSvc.addListener(STRINGS[2],
                   CollectorMsgListener.getListener());
       }

       private static char[] prepare(String s)
       {
          char[] chars = s.toCharArray();
          if(chars.length < 2)
          {
             chars[0] ^= 6;
          }
          return chars;
       }

       // Decodes the masked string constants.
       private static String decode(char[] chars)
       {
          for(int i = 0; i < chars.length; i++)
          {
             int key;
             switch(i % 5)
             {
                case 0:
                   key = 11;
                   break;
                case 1:
                   key = 56;
                   break;
                case 2:
                   key = 122;
                   break;
                case 3:
                   key = 95;
                   break;
                default:
                   key = 6;
                   break;
             }
             chars[i] = (char)(chars[i] ^ key);
          }
          return new String(chars).intern();
       }
    }
}
