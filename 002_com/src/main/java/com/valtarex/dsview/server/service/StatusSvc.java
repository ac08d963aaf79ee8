package com.valtarex.dsview.server.service;

import com.valtarex.dsview.server.service.messaging.MessageListener;
import com.valtarex.dsview.server.service.messaging.MessagingSvc;
import com.valtarex.lib.debug.Trace;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The status store shared by the servers: statuses by type and id. A status
 * set here is kept until it is removed and is sent to the other servers; one
 * received from another server expires half an hour after it was last sent.
 */
public class StatusSvc
{
    /** the messaging channel the statuses travel on */
    static final String CHANNEL = StatusSvc.class.getName();

    private static final Map<String, StatusWrapper> statuses = new HashMap<String, StatusWrapper>();

    private static final List<StatusListener> listeners = new CopyOnWriteArrayList<StatusListener>();

    private static final MessageListener listener = new MessageListener()
    {
        @Override
        public void msgSvcRecvMessage(String senderGuid, String channel, Serializable payload)
        {
            if (!(payload instanceof Object[]) || ((Object[]) payload).length != 4)
            {
                return;
            }
            Object[] message = (Object[]) payload;
            String type = (String) message[0];
            String id = (String) message[1];
            if (message[3] == null)
            {
                remove(type, id);
                return;
            }
            Status status = new Status(((Long) message[2]).longValue());
            for (Iterator i = ((Map) message[3]).entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry) i.next();
                status.set((String) entry.getKey(), (String) entry.getValue());
            }
            store(type, id, status, true);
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

    public static void addListener(StatusListener statusListener)
    {
        listeners.add(statusListener);
    }

    public static void removeListener(StatusListener statusListener)
    {
        listeners.remove(statusListener);
    }

    /**
     * The status of the given type and id, or null.
     */
    public static Status getStatus(String type, String id)
    {
        String key = key(type, id);
        synchronized (statuses)
        {
            StatusWrapper wrapper = statuses.get(key);
            if (wrapper == null)
            {
                return null;
            }
            if (StatusWrapper.isExpired(wrapper, System.currentTimeMillis()))
            {
                statuses.remove(key);
                return null;
            }
            return new Status(StatusWrapper.getStatus(wrapper));
        }
    }

    /**
     * Sets a status and sends it to the other servers.
     */
    public static void setStatus(String type, String id, Status status)
    {
        Status copy = new Status(status);
        store(type, id, copy, false);
        HashMap values = new HashMap();
        for (Iterator i = copy.entries().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            values.put(entry.getKey(), entry.getValue());
        }
        MessagingSvc.sendMessage(null, CHANNEL, new Object[] { type, id, Long.valueOf(copy.getTimestamp()), values });
    }

    /**
     * Removes a status here and on the other servers.
     */
    public static void removeStatus(String type, String id)
    {
        remove(type, id);
        MessagingSvc.sendMessage(null, CHANNEL, new Object[] { type, id, null, null });
    }

    private static void store(String type, String id, Status status, boolean remote)
    {
        String key = key(type, id);
        synchronized (statuses)
        {
            StatusWrapper wrapper = new StatusWrapper();
            StatusWrapper.set(wrapper, key, status);
            if (remote)
            {
                StatusWrapper.touch(wrapper, key);
            }
            statuses.put(key, wrapper);
        }
        notifyListeners(type, id, status);
    }

    private static void remove(String type, String id)
    {
        StatusWrapper removed;
        synchronized (statuses)
        {
            removed = statuses.remove(key(type, id));
        }
        if (removed != null)
        {
            notifyListeners(type, id, null);
        }
    }

    private static void notifyListeners(String type, String id, Status status)
    {
        for (StatusListener statusListener : listeners)
        {
            try
            {
                statusListener.statusUpdate(type, id, status == null ? null : new Status(status));
            }
            catch (RuntimeException e)
            {
                Trace.logError(StatusSvc.class.getSimpleName(), type, e);
            }
        }
    }

    private static String key(String type, String id)
    {
        return type + '\u0000' + id;
    }

    public static class Shutdown implements Runnable {
        private static final String strings[] = {
            StatusSvc.Shutdown.decode(
                StatusSvc.Shutdown.toXorChars("")),
            StatusSvc.Shutdown.decode(
                StatusSvc.Shutdown.toXorChars("")),
            StatusSvc.Shutdown.decode(
                StatusSvc.Shutdown.toXorChars(""))};

            private static char[] toXorChars(String s) {
                char[] ac = s.toCharArray();
                if(ac.length < 2) {
                    int j = ac[0];
                    ac[0] = (char)(j ^ 0x34);
                }
                return ac;
            }

            private static String decode(char[] ac) {
                int i = ac.length;
                for(int j = 0; i > j; j++) {
                    int k = j;
                    char c2 = ac[k];
                    int key;
                    switch(j % 5) {
                        case 0:
                            key = 36;
                            break;
                        case 1:
                            key = 80;
                            break;
                        case 2:
                            key = 37;
                            break;
                        case 3:
                            key = 31;
                            break;
                        default:
                            key = 52;
                            break;
                    }
                    ac[k] = (char)(c2 ^ key);
                }

                return (new String(ac)).intern();
            }

        @Override
        public void run() {
            Trace.logInfo(strings[1], strings[2]);
            MessagingSvc.removeListener(strings[0], StatusSvc.getListener());
        }
    }

    public static class Startup implements Runnable {
        private static final String strings[] = {
            StatusSvc.Startup.decode(
                StatusSvc.Startup.toXorChars("")),
            StatusSvc.Startup.decode(
                StatusSvc.Startup.toXorChars("")),
            StatusSvc.Startup.decode(
                StatusSvc.Startup.toXorChars(""))};

            private static char[] toXorChars(String s) {
                char[] ac = s.toCharArray();
                if(ac.length < 2) {
                    int j = ac[0];
                    ac[0] = (char)(j ^ 0x29);
                }
                return ac;
            }

            private static String decode(char[] ac) {
                int i = ac.length;
                for(int j = 0; i > j; j++) {
                    int k = j;
                    char c2 = ac[k];
                    int key;
                    switch(j % 5) {
                        case 0:
                            key = 5;
                            break;
                        case 1:
                            key = 123;
                            break;
                        case 2:
                            key = 36;
                            break;
                        case 3:
                            key = 55;
                            break;
                        default:
                            key = 41;
                            break;
                    }
                    ac[k] = (char)(c2 ^ key);
                }

                return (new String(ac)).intern();
            }

        @Override
        public void run() {
            Trace.logInfo(strings[2], strings[0]);
            MessagingSvc.addListener(strings[1], StatusSvc.getListener());
        }

    }

    public static class StatusWrapper {
    	private Status status;
    	private long expiresAt;
    	private String key;

    	private String getKey() {
    		return key;
    	}

    	private Status getStatus() {
    		return status;
    	}

    	private void set(String key, Status status) {
    		this.expiresAt = Long.MAX_VALUE;
    		this.key = key;
    		this.status = status;
    	}

    	private void touch(String key) {
    		if(key.equals(this.key)) {
    			this.expiresAt = System.currentTimeMillis() + 1800000L;
    		}
    	}

    	private boolean isExpired(long now) {
    		return now > this.expiresAt;
    	}

    	static boolean isExpired(StatusSvc.StatusWrapper sw,
                long now) {
            return sw.isExpired(now);
        }

        static Status getStatus(StatusSvc.StatusWrapper sw) {
            return sw.getStatus();
        }

        static void set(StatusSvc.StatusWrapper sw,
                String key, Status status) {
            sw.set(key, status);
        }

        static void touch(StatusSvc.StatusWrapper sw,
                String key) {
            sw.touch(key);
        }

        static String getKey(StatusSvc.StatusWrapper sw) {
            return sw.getKey();
        }
    }
}
