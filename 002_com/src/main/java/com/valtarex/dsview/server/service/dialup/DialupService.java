/*
 * Holds one DialupEntry per unit oid in a static map: processEntry dials and adds an entry, and
 * terminate removes it, tells the listeners and hangs up. The worker class is chosen from os.name
 * and built from the unit's stored settings plus the instance's system settings. prepareService
 * must run before startService, which opens the modems, starts the thread that feeds the
 * RequestQueue into requestHandler, and schedules the periodic check. stopService undoes these and
 * hangs up every link. The virtual addresses and those in the unit settings together decide what
 * getVirtualIP can still hand out.
 */
package com.valtarex.dsview.server.service.dialup;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.mapping.NmmUnitInfo;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The dial-up links of this server to its units: one entry a unit, dialed by
 * the platform's DialupWorker from the unit's dial-up settings (those last
 * given to updatePPPSettings) and the server's. A request thread serves the
 * requests queued (the timer's periodic one and those of the dial-in
 * process): each checks the open links and drops those that went down.
 * Listeners are told before a link is terminated.
 */
public class DialupService
{
    /**
     * Read once when the class loads; a missing property gives an empty string, which selects the
     * Linux worker.
     */
    static final String osName = System.getProperty("os.name", "");

    /**
     * Created by prepareService with the instance; startService's request thread takes from it, so
     * it must exist first.
     */
    static RequestQueue requestQueue;

    /** how often the open links are checked, in milliseconds */
    private static final long CHECK_PERIOD = 60000L;

    private static final String IP_RANGE_START = "dsview.dialup.ipStart";

    private static final String IP_RANGE_END = "dsview.dialup.ipEnd";

    private static DialupService instance;

    /**
     * A concurrent map, so the request thread can walk it while other threads dial or hang up.
     */
    private static final Map<String, DialupEntry> entries = new ConcurrentHashMap<String, DialupEntry>();

    /**
     * The last settings given per unit through updatePPPSettings; they outlive the link, so the
     * unit can be dialed again with them.
     */
    private static final Map<String, Map> unitSettings = new ConcurrentHashMap<String, Map>();

    /**
     * Copy-on-write, so terminate can walk it while listeners are added or removed.
     */
    private static final List<DialupEventListener> listeners = new CopyOnWriteArrayList<DialupEventListener>();

    private final List<String> virtualIPs = new CopyOnWriteArrayList<String>();

    /**
     * Handed to every worker as its system info; the same map is shared by all workers, not
     * copied.
     */
    private final Map sysSettings = new HashMap();

    private Timer timer;

    private Thread requestThread;

    public static synchronized DialupService getInstance()
    {
        return instance;
    }

    static synchronized void prepareService()
    {
        if (instance == null)
        {
            instance = new DialupService();
            requestQueue = new RequestQueue(instance);
        }
    }

    public static String getRunningPlatform()
    {
        return osName;
    }

    synchronized void startService()
    {
        // A second call does nothing while the request thread exists; stopService clears it, so
        // the service can be started again.
        if (requestThread != null)
        {
            return;
        }
        // A worker without a unit, which gets empty unit info; it is used only to set up the
        // modems.
        createWorker(null).initializeModems();
        requestThread = new Thread(getClass().getSimpleName())
        {
            @Override
            public void run()
            {
                // Runs while it is still the current request thread; stopService clears the field
                // and interrupts, and an interrupt during getRequest ends the loop.
                while (requestThread == this)
                {
                    try
                    {
                        // String.valueOf turns a null request into "null" rather than failing.
                        requestHandler(String.valueOf(requestQueue.getRequest()));
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        requestThread.setDaemon(true);
        requestThread.start();
        timer = new Timer(true);
        // The first check comes after one period, then every 60 seconds.
        timer.schedule(new RequestTimerTask(), CHECK_PERIOD, CHECK_PERIOD);
    }

    synchronized void stopService()
    {
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        // The field is cleared before the interrupt, so the loop's own check ends it as well.
        Thread thread = requestThread;
        requestThread = null;
        if (thread != null)
        {
            thread.interrupt();
        }
        // Walks a copy of the oids; links already hung up meanwhile are skipped when terminate
        // finds them gone.
        for (String unitOid : new ArrayList<String>(entries.keySet()))
        {
            terminate(unitOid);
        }
    }

    /**
     * Serves one request: checks the open links and drops those that are down.
     */
    public void requestHandler(String request)
    {
        Trace.logFine(getClass().getName(), request);
        for (Map.Entry<String, DialupEntry> e : entries.entrySet())
        {
            DialupWorker worker = e.getValue().getDialupWorkerObject();
            // Any status other than 0 counts as down; the entry is marked unavailable before
            // terminate removes it, so anyone still holding it sees it down.
            if (worker != null && worker.checkConnectionStatus() != 0)
            {
                e.getValue().setNetworkAvailable(false);
                terminate(e.getKey());
            }
        }
    }

    /**
     * Example: an os.name starting with "Windows" gives WinDialupWorker, one containing "SunOS" or
     * "Solaris" gives SolarisDialupWorker, and anything else, such as "Linux", gives
     * LinuxDialupWorker. A unit's stored settings are copied before its oid is added under
     * UNIT_OID, so the stored map itself is never changed.
     */
    static DialupWorker createWorker(String unitOid)
    {
        Map unitInfo = new HashMap();
        if (unitOid != null)
        {
            Map settings = unitSettings.get(unitOid);
            if (settings != null)
            {
                unitInfo.putAll(settings);
            }
            unitInfo.put(DialupWorker.UNIT_OID, unitOid);
        }
        // Before prepareService has run, workers get an empty system map.
        Map sysInfo = instance == null ? new HashMap() : instance.sysSettings;
        if (osName.startsWith("Windows"))
        {
            return new WinDialupWorker(unitInfo, sysInfo);
        }
        return osName.indexOf("SunOS") != -1 || osName.indexOf("Solaris") != -1
                ? new SolarisDialupWorker(unitInfo, sysInfo) : new LinuxDialupWorker(unitInfo, sysInfo);
    }

    /**
     * Dials the entry's link; the entry holds the outcome.
     */
    static void processEntry(DialupEntry entry) throws DialupException
    {
        try
        {
            // Only a successful dial adds the entry to the map; on failure the entry records the
            // error and the exception goes on to the caller.
            entry.getDialupWorkerObject().establishConnection();
            entry.setEntryStatus(1);
            entry.setNetworkAvailable(true);
            entry.setStartDateTime();
            entries.put(entry.getDialupEntryID(), entry);
        }
        catch (DialupException e)
        {
            entry.setEntryStatus(DialupConstants.DIALUP_GENERAL_ERROR);
            entry.setError(e.getErrorCode());
            throw e;
        }
    }

    /**
     * The remote address of the unit's dial-up link, dialing it when it isn't up.
     */
    public static String getDialupConnection(String unitOid) throws DialupException
    {
        // An existing link is reused as it is; only a unit with no entry is dialed, and a failed
        // dial throws before any address is returned.
        DialupEntry entry = entries.get(unitOid);
        if (entry == null)
        {
            entry = new DialupEntry(unitOid, createWorker(unitOid), 0);
            processEntry(entry);
        }
        return entry.getDialupWorkerObject().getRemoteDialupIP();
    }

    public static void getDialupConnection(Map clientInfo) throws DSViewException
    {
        try
        {
            getDialupConnection(unitOid(clientInfo));
        }
        catch (DialupException e)
        {
            // The dial-up error code is carried over into the DSViewException.
            throw new DSViewException(e.getMessage(), e.getErrorCode());
        }
    }

    /**
     * The unit's link state: whether a link is up, and its addresses when so.
     */
    public static Map isDialupSessionAvailable(Map clientInfo) throws DSViewException
    {
        Map result = new HashMap();
        DialupEntry entry = entries.get(unitOid(clientInfo));
        // available is false when there is no entry or the check marked it down; the addresses are
        // added only for a stored entry.
        result.put("available", Boolean.valueOf(entry != null && entry.isNetworkAvailable()));
        if (entry != null)
        {
            result.put(DialupWorker.LOCAL_IP, entry.getDialupWorkerObject().getLocalDialupIP());
            result.put(DialupWorker.REMOTE_IP, entry.getDialupWorkerObject().getRemoteDialupIP());
        }
        return result;
    }

    public static void terminateDialupSession(Map sessionParams) throws DSViewException
    {
        terminate(unitOid(sessionParams));
    }

    private static String unitOid(Map keyInfo) throws DSViewException
    {
        // Looks the unit up in the database from the key info; its oid as a decimal string is the
        // key of entries and unitSettings.
        return Long.toString(new NmmUnitInfo(null, keyInfo).getUnitFromDbase().getOid());
    }

    private static void terminate(String unitOid)
    {
        // Removed first, so a second terminate for the same unit, such as from stopService and a
        // check at once, finds nothing and returns.
        DialupEntry entry = entries.remove(unitOid);
        if (entry == null)
        {
            return;
        }
        Map parameters = new HashMap();
        parameters.put(DialupWorker.UNIT_OID, unitOid);
        for (DialupEventListener listener : listeners)
        {
            listener.connectionTerminating(parameters);
        }
        try
        {
            // A failed hang-up is only logged; the entry is already gone from the map.
            entry.getDialupWorkerObject().terminateConnection();
        }
        catch (DialupException e)
        {
            Trace.logError(DialupService.class.getName(), e.getMessage(), e);
        }
    }

    public static void addDialupEventListener(DialupEventListener listener)
    {
        listeners.add(listener);
    }

    public static void removeDialupEventListener(DialupEventListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Dials the unit and hangs up again.
     */
    public void testConnection(Unit unit) throws DialupException
    {
        // The test link is never stored in entries, so it doesn't appear among the active
        // connections, and listeners aren't told when it ends.
        String unitOid = Long.toString(unit.getOid());
        DialupEntry entry = new DialupEntry(unitOid, createWorker(unitOid), 0);
        entry.getDialupWorkerObject().establishConnection();
        entry.getDialupWorkerObject().terminateConnection();
    }

    public void disconnectModemSession(Unit unit)
    {
        terminate(Long.toString(unit.getOid()));
    }

    /**
     * The unit's primary network is up again: its dial-up link is no longer needed.
     */
    public void primaryNetworkUp(long unitOid)
    {
        terminate(Long.toString(unitOid));
    }

    /**
     * Keeps the unit's new dial-up settings and writes its PPP secrets.
     */
    public void updatePPPSettings(Map clientInfo, Map configsMap)
    {
        // The worker task gets the configs with the client info laid over them, client values
        // winning on shared keys; only the configs are stored as the unit's settings.
        Map params = new HashMap(configsMap);
        params.putAll(clientInfo);
        try
        {
            // If the unit can't be found, the settings aren't stored, but the secret update below
            // still runs.
            unitSettings.put(unitOid(clientInfo), new HashMap(configsMap));
        }
        catch (DSViewException e)
        {
            Trace.logError(getClass().getName(), e.getMessage(), e);
        }
        // Runs on a thread of its own, so this method returns before the secrets are written.
        new Thread(new PppSecretUpdateTask(this, params)).start();
    }

    /**
     * The open links, one map each: the unit, the user and the start time.
     */
    public static List<Map> getActiveModemConnections()
    {
        List<Map> sessions = new ArrayList<Map>();
        for (DialupEntry entry : entries.values())
        {
            Map session = new HashMap();
            session.put(DialupWorker.UNIT_OID, entry.getDialupEntryID());
            session.put(DialupWorker.UNIT_NAME, entry.getDialupWorkerObject().getUnitName());
            session.put("userName", entry.getUserName());
            session.put("startTime", entry.getStartDateTime());
            sessions.add(session);
        }
        return sessions;
    }

    public static String getErrorDescription(int errorCode) throws MissingResourceException
    {
        // The key is "dialup.error." followed by the code, so 5 gives "dialup.error.5"; a missing
        // key throws MissingResourceException.
        return DSViewI18n.getResourceBundle().getString("dialup.error." + errorCode);
    }

    public String getStartIPRange()
    {
        return System.getProperty(IP_RANGE_START, "");
    }

    public String getEndIPRange()
    {
        return System.getProperty(IP_RANGE_END, "");
    }

    /**
     * The addresses the units' dial-up links use.
     */
    public List getDialupConfiguredIPAddresses()
    {
        // Starts from the virtual addresses, then adds every local and remote address in the unit
        // settings as text; the list can hold duplicates.
        List addresses = new ArrayList(virtualIPs);
        for (Map settings : unitSettings.values())
        {
            for (String key : new String[] { DialupWorker.LOCAL_IP, DialupWorker.REMOTE_IP })
            {
                if (settings.get(key) != null)
                {
                    addresses.add(String.valueOf(settings.get(key)));
                }
            }
        }
        return addresses;
    }

    public void addVirtualIP(String ipAddress)
    {
        if (!virtualIPs.contains(ipAddress))
        {
            virtualIPs.add(ipAddress);
        }
    }

    /**
     * A virtual address that no unit uses yet, taken from those added.
     */
    public synchronized String getVirtualIP()
    {
        // The list starts with one copy of each virtual address, and removing each once leaves
        // only the addresses the unit settings use. Example: with virtual A and B and one unit
        // using A, [A, B, A] becomes [A], so B is returned. The result is null when every virtual
        // address is in use or none was added.
        List used = getDialupConfiguredIPAddresses();
        for (String ip : virtualIPs)
        {
            used.remove(ip);
        }
        for (String ip : virtualIPs)
        {
            if (!used.contains(ip))
            {
                return ip;
            }
        }
        return null;
    }
}
