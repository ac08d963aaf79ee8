package com.valtarex.dsview.server.util;

import com.valtarex.dsview.server.model.Unit;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpConnectionPool;
import com.valtarex.protocols.asmp.AsmpKey;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpOperationException;

public class RebootHelper
{
    // OID to set for reboot
    protected String m_szRebootOid = null;

    // True if user/password credentials were passed to the class
    private boolean hasCredentials = false;

    // User name to use to log into the device when calling
    // AsmpConnectionPool.borrowObject()
    private String userName = null;

    // Password to use to log into the device when calling
    // AsmpConnectionPool.borrowObject()
    private String password = null;

    // Object used to ensure we do not wait forever for a device to reboot
    // so that we eventually time out
    static class RebootMonitor extends Thread
    {
        // Object that owns this object
        final RebootHelper owner;

        RebootMonitor(RebootHelper owner)
        {
            this.owner = owner;
        }

        @Override
        public void run()
        {
            try {
                sleep(getRebootTimeoutMs());
                setRebootDone(this.owner, true);
            }
            catch (InterruptedException e) {
                // Don't care
            }
        }
    }

    // Label string for this kind of reboot
    private final String label;

    // The value to set the m_szRebootOid to in
    // rebootAppliance() to get the device to reboot
    private final int rebootValue;

    // Description string for this kind of reboot
    private final String description;

    // Set by the monitor when waiting for the reboot timed out
    private boolean rebootDone = false;

    // Timeout in milliseconds for a reboot to occur
    private static final long rebootTimeoutMs = Long.parseLong(
        System.getProperty(decode(toChars("")), Long.toString(5 * 60 * 1000)));

    public RebootHelper(String rebootOid)
    {
        label = stringTable[11];

        // Set the reboot value for this class to 2
        rebootValue = 2;

        description = stringTable[12];

        this.rebootDone = false;
        m_szRebootOid = rebootOid;
    }

    public RebootHelper(String rebootOid, String user, String passwd)
    {
        label = stringTable[9];

        // Set the reboot value for the class to 2
        rebootValue = 2;

        description = stringTable[10];

        this.rebootDone = false;
        m_szRebootOid = rebootOid;
        userName = user;
        password = passwd;
        hasCredentials = true;
    }

    public void rebootAppliance(Unit dev, boolean enableProtect)
        throws Exception
    {
        Trace.logInfo(stringTable[6], stringTable[3]);
        ThreadAsmpSession session = null;
        AsmpKey key = null;
        try {
            if (!hasCredentials)
                key = AsmpConnPoolKeyFactory.createKey(dev);
            else
                key = AsmpConnPoolKeyFactory.createKey(dev, userName, password);

            session =
                (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(
                    key);
            AsmpMibAccess mibAccess = new AsmpMibAccess(session);
            try {
                // Reboot the appliance.
                if (!enableProtect) {
                    mibAccess.set(m_szRebootOid, stringTable[8]);
                }
                else {
                    mibAccess.set(m_szRebootOid, new Integer(rebootValue));
                }
            }
            catch (Exception e) {
                throw e;
            }
        }
        catch (Throwable e) {
            try {
                // Always return the object to the pool
                AsmpConnectionPool.getInstance().returnObject(key, session);
            }
            catch (Exception e1) {
                Trace.logError(stringTable[2], stringTable[5], e1);
            }
            throw e;
        }
        try {
            AsmpConnectionPool.getInstance().returnObject(key, session);
        }
        catch (Exception e) {
            Trace.logError(stringTable[4], stringTable[7], e);
        }
    }

    public void rebootApplianceAndWait(Unit dev, boolean enableProtect)
        throws Exception
    {
        Trace.logInfo(stringTable[15], stringTable[21]);
        ThreadAsmpSession sessionRelay = null;
        AsmpKey key = null;
        if (!hasCredentials)
            key = AsmpConnPoolKeyFactory.createKey(dev);
        else
            key = AsmpConnPoolKeyFactory.createKey(dev, userName, password);
        ThreadAsmpSession session =
            (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(
                key);
        Long uptime = readSysUpTime(session, stringTable[26]);
        try {
            // Return the object to the pool before we start waiting
            AsmpConnectionPool.getInstance().returnObject(key, session);
        }
        catch (Exception e) {
            Trace.logError(stringTable[32], stringTable[16], e);
        }
        session = null;
        Trace.logInfo(stringTable[23], stringTable[33] + uptime);
        // Reboot the device
        rebootAppliance(dev, enableProtect);

        // Now, read the uptime until the new time is less than the previous
        // time or reading it fails
        Long currTime;
        boolean done = false;
        boolean error = false;
        setRebootDone(this, done);
        RebootMonitor monitor = new RebootMonitor(this);
        monitor.start();
        // Keep checking the unit until it is up again or the monitor times out
        while (!done && !rebootDone) {
            try {
                // Sleep at least 30 seconds before retrying
                try {
                    Thread.sleep(30 * 1000);
                }
                catch (InterruptedException e) {
                    // Intentionally ignored
                }

                if (!hasCredentials)
                    key = AsmpConnPoolKeyFactory.createKey(dev);
                else
                    key =
                        AsmpConnPoolKeyFactory.createKey(dev, userName,
                            password);
                sessionRelay =
                    (ThreadAsmpSession) AsmpConnectionPool.getInstance().borrowObject(
                        key);

                currTime = readSysUpTime(sessionRelay, stringTable[13]);
                Trace.logInfo(stringTable[24], stringTable[25] + currTime);

                if (error || currTime < uptime) {
                    done = true;
                    Trace.logInfo(stringTable[31], stringTable[14]);
                }
            }
            catch (Exception e) {
                error = true;
                Trace.logInfo(stringTable[17], stringTable[22] + error);
                try {
                    // Return the connection to the pool
                    AsmpConnectionPool.getInstance().returnObject(key,
                        sessionRelay);
                }
                catch (Exception e1) {
                    Trace.logError(stringTable[29], stringTable[19], e1);
                }
                sessionRelay = null;
                continue;
            }
            catch (Throwable e) {
                try {
                    // Return the connection to the pool
                    AsmpConnectionPool.getInstance().returnObject(key,
                        sessionRelay);
                }
                catch (Exception e1) {
                    Trace.logError(stringTable[27], stringTable[18], e1);
                }
                throw e;
            }
            try {
                // Return the connection to the pool
                AsmpConnectionPool.getInstance().returnObject(key,
                    sessionRelay);
            }
            catch (Exception e) {
                Trace.logError(stringTable[34], stringTable[28], e);
            }
            sessionRelay = null;
        }
        if (monitor.isAlive())
            monitor.interrupt();
        if (rebootDone)
            Trace.logError(stringTable[20], stringTable[30]);
        setRebootDone(this, false);
    }

    private Long readSysUpTime(ThreadAsmpSession session, String desc)
        throws SnmpOperationException
    {
        AsmpMibAccess mibAccess = new AsmpMibAccess(session);
        Object uptimeObj = mibAccess.get(desc);
        Trace.logInfo(stringTable[0], stringTable[1] + (Long) uptimeObj);
        return (Long) uptimeObj;
    }

    static long getRebootTimeoutMs()
    {
        return rebootTimeoutMs;
    }

    static boolean setRebootDone(RebootHelper arg, boolean bool)
    {
        return arg.rebootDone = bool;
    }

    //
    // String table decoding
    //
    private static char[] toChars(String s) {
        char[] v = s.toCharArray();
        if (v.length < 2)
            v[0] ^= 57;
        return v;
    }

    private static String decode(char[] v) {
        char[] buf = new char[v.length];
        int m;
        for (int i=0, n = buf.length; i < n; i++) {
            m = i % 5;
            char b;
            switch (m) {
                case 0: b = 28; break;
                case 1: b = 4; break;
                case 2: b = 92; break;
                case 3: b = 96; break;
                default: b = '9'; break;
            }
            buf[i] = (char)(v[i] ^ b);
        }
        return new String(buf).intern();
    }

    private static final String[] stringTable = {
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
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
}
