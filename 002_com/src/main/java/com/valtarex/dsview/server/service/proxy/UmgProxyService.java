/*
 * Keeps a port-range UmgProxyServer running to match stored settings, and offers static calls that
 * reserve, confirm and release session ports. Startup creates one instance, which listens for
 * model events and runs a low-priority daemon worker. Each worker pass reads the settings,
 * restarts the server when the range changes or the proxy is off, and records the proxy mode that
 * shouldProxy reads. Callers reserve ports with requestSessionReservation and then pass the
 * returned block id to confirmSessionReservation. That call starts the session through
 * NetWorkManager and polls until every port is listening. logoff closes a user's sessions.
 */
package com.valtarex.dsview.server.service.proxy;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.ModelListener;
import com.valtarex.dsview.server.model.Settings;
import com.valtarex.dsview.server.spaccess.dao.TableService;
import com.valtarex.dsview.server.spaccess.exception.CannotAddException;
import com.valtarex.dsview.server.spaccess.exception.ErrorSecurityModeException;
import com.valtarex.dsview.server.spaccess.exception.NoEnoughPortExcepion;
import com.valtarex.dsview.server.spaccess.exception.RepeatListeningException;
import com.valtarex.dsview.server.spaccess.model.BlockedPort;
import com.valtarex.dsview.server.spaccess.model.UserSession;
import com.valtarex.dsview.server.spaccess.relay.NetWorkManager;
import com.valtarex.dsview.server.spaccess.utils.Logger;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.security.cert.Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UmgProxyService implements Runnable, ModelListener {
    /**
     * The logger is created for UmgProxyServer.class in the static block, not for this class.
     */
    static com.valtarex.dsview.server.spaccess.utils.Logger logger;

    /**
     * The worker picks one of these modes from the settings on each pass, and shouldProxy switches
     * on it.
     */
    public static final int PROXY_NONE = 0;
    public static final int PROXY_ALL = 1;
    public static final int PROXY_NON_NETWORK = 2;
    public static final int PROXY_RANGE = 3;

    /**
     * This field is written only through setInstance, by Startup and Shutdown while they hold the
     * class lock.
     */
    private static UmgProxyService instance;

    /**
     * A value of 1 means the proxy is enabled. The worker writes it on each settings pass, and
     * shouldProxy reads it.
     */
    public static int proxy_status = Integer.parseInt("");

    private UmgProxyServer proxyServer;
    /**
     * A value of -1 means no settings record was found, so modelEvent reacts to any insert event
     * instead of to one oid.
     */
    private long settingsOid = -1;
    private int proxyMode;
    /**
     * These hold the port range the running server was started with. Each pass compares newly read
     * values to them to decide on a restart.
     */
    private int rangeStart = Integer.parseInt(encodedStrings[0]);
    private int rangeEnd = Integer.parseInt(encodedStrings[1]);
    /**
     * True while a settings reload is pending. startWorker sets it and each pass clears it at its
     * start, so a request that arrives mid-pass causes one more pass.
     */
    private boolean reloadRequested = false;

    /**
     * Holds the running worker thread, or null when none is running; it is read and written only
     * under this object's lock.
     */
    private Thread worker = null;

    static {
        logger = com.valtarex.dsview.server.spaccess.utils.Logger
                .getLogger(UmgProxyServer.class);
    }

    /**
     * Reserves a block of ports for the requested sessions.
     * 
     * The isSsl parameter is an array of booleans that indicates the types of
     * sessions that have been requested.
     * 
     * @return a java.util.Map that contains a block id and a java.util.List of
     *         java.lang.Integers holding the reserved ports, or null if the
     *         proxy server is not started.
     */
    public static Map requestSessionReservation(String userName, long timeout,
            String clientIp, int sessionTimeOut,
            boolean[] isSsl, int portCount) throws DSViewException {

        // Returns null when the server is not started, before any port is blocked.
        if (!UmgProxyServer.isStarted())
            return null;

        BlockedPort blockedPort = null;

        try {
            int attempt = 0;
            // TableService.startBlock is called up to ten times, stopping at the first non-null
            // block. If the tenth call succeeds, attempt still reaches 10, so the trace line below
            // is written whether or not the last attempt worked.
            for (; null == blockedPort && attempt < 10; attempt++) {
                blockedPort = TableService.startBlock(userName, timeout,
                        clientIp, sessionTimeOut, isSsl, portCount);
            }
            if (attempt == 10) {
                logger.trace(encodedStrings[20] + clientIp + encodedStrings[17]
                        + userName + encodedStrings[21]);
            }

            // The returned map holds two entries, keyed by strings from the table: the block id,
            // and a list of the ports as Integer values.
            if (null != blockedPort) {
                List portList = new LinkedList();
                int[] ports = blockedPort.getPorts();
                for (int i = 0; i < ports.length; ++i) {
                    portList.add(ports[i]);
                }
                Map results = new HashMap();
                results.put(encodedStrings[19], blockedPort.getBlockedID());
                results.put(encodedStrings[22], portList);
                return results;
            } else {
                // A block still null after the retries maps to code 1021. A NoEnoughPortExcepion
                // maps to 1020 and a CannotAddException to 1021.
                logger.error(encodedStrings[18]);
                throw new DSViewException(1021);
            }
        } catch (NoEnoughPortExcepion e) {
            logger.error(encodedStrings[23]);
            throw new DSViewException(1020);
        } catch (CannotAddException e) {
            logger.error(encodedStrings[24]);
            throw new DSViewException(1021);
        }
    }

    /**
     * Confirm or cancel session requests for a previously reserved block.
     * 
     * @param blockId
     *            the block id that was previously requested in
     *            requestSessionReservation.
     * @param sessionId
     *            the web server's key for finding the user's session
     * @param states
     *            an array indicating success (non-negative) or failure
     *            (negative) for each of the requested sessions. array element
     *            i represents the i-th session requested.
     * @return false if the proxy server is not started or a port could not be
     *         listened on, true otherwise
     */
    public static boolean confirmSessionReservation(String blockId,
            String sessionId, int[] states, Certificate certificate)
            throws DSViewException {
        if (!UmgProxyServer.isStarted())
            return false;

        // Expired blocks are purged before the lookup. An unknown block id yields null and code
        // 1000.
        TableService.removeExpiredBlocks();
        BlockedPort blockedPort = TableService.getBlockedPortDAO()
                .removeBlockedPort(blockId);
        if (null == blockedPort) {
            throw new DSViewException(1000);
        }

        // states is indexed in parallel with the block's ports, and each negative entry releases
        // the port at the same index. For example, states {0, -1} releases only ports[1].
        for (int i = 0; i < states.length; ++i) {
            if (states[i] < 0) {
                TableService.stopBlockPortHandle(String.valueOf(blockedPort
                        .getPorts()[i]));
            }
        }

        UserSession userSession = null;

        try {
            userSession = TableService.getUserSessionDAO().addUserSession(
                    blockedPort.getClientIp(), blockedPort.getUserName(),
                    blockedPort.getPorts(), states, sessionId,
                    blockedPort.getIsSSL(), certificate,
                    blockedPort.getSessionTimeOut());
        } catch (CannotAddException e) {
            // If the session cannot be added, the ports with non-negative states are released too.
            // Together with the loop above, this frees every port covered by states.
            for (int i = 0; i < states.length; ++i) {
                if (states[i] >= 0) {
                    TableService.stopBlockPortHandle(String.valueOf(blockedPort
                            .getPorts()[i]));
                }
            }
            throw new DSViewException(1000);
        }

        try {
            // On a security-mode error or a repeated listen, the session is closed and code 1021
            // is thrown.
            NetWorkManager.startSession(userSession);
        } catch (ErrorSecurityModeException e) {
            NetWorkManager.closeSession(userSession);
            throw new DSViewException(1021);
        } catch (RepeatListeningException e) {
            NetWorkManager.closeSession(userSession);
            throw new DSViewException(1021);
        }

        // Ports are collected as strings because the port-state lookup is keyed by string.
        List portList = new ArrayList();
        for (int i = 0; i < userSession.getLocalPorts().length; ++i) {
            portList.add(String.valueOf(userSession.getLocalPorts()[i]));
        }

        System.currentTimeMillis();

        // Wait until every local port has left the pending listen state
        while (portList.size() > 0) {
            // The list is walked backwards so remove(i) never shifts an entry that is still
            // unvisited. State 2 keeps waiting, 0 or 1 closes the session and returns false, and 3
            // drops the port. Any other value leaves it in the list. The loop ends only when every
            // port has reached 3 or one reports 0 or 1.
            for (int i = portList.size() - 1; i >= 0; --i) {
                switch (TableService.getPortStateDAO()
                        .getListen((String) portList.get(i))) {
                case 2:
                    break;
                case 0:
                case 1:
                    NetWorkManager.closeSession(userSession);
                    return false;
                case 3:
                    portList.remove(i);
                default:
                    break;
                }
            }
            try {
                // Polling runs every 50 ms. An interrupt is logged and polling goes on.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                logger.error(e);
            }
        }

        return true;
    }

    /**
     * Disconnect all connections that belong to this user.
     * 
     * @param clientIp
     *            The address where the user session is running
     * @param userName
     *            The user session's identifier.
     */
    public static void logoff(String clientIp, String userName) {
        // Does nothing when the server is not started.
        if (!UmgProxyServer.isStarted())
            return;

        for (Iterator it = TableService.getUserSessionDAO().getUserSessions(
                clientIp, userName).iterator(); it.hasNext();) {
            NetWorkManager.closeSession((UserSession) it.next());
        }
    }

    private UmgProxyService() {
        // The listener is registered before the worker starts, so a settings change during the
        // first pass sets reloadRequested and causes another pass.
        Settings.addModelListener(this);
        startWorker();
    }

    /**
     * A call while a reload is already pending does nothing. Otherwise it marks a reload and
     * starts a thread only when none is running. A running worker sees the flag when it finishes
     * its pass and loops, so at most one worker exists.
     */
    private synchronized void startWorker() {
        if (reloadRequested)
            return;
        reloadRequested = true;
        if (worker == null) {
            worker = new Thread(this, encodedStrings[16]);
            // The worker is a daemon at minimum priority, so it never keeps the JVM alive.
            worker.setDaemon(true);
            worker.setPriority(Thread.MIN_PRIORITY);
            worker.start();
        }
    }

    public void run() {
        try {
            for (;;) {
                synchronized (this) {
                    // The flag is cleared before reading, so any request arriving after this point
                    // makes the worker run one more pass.
                    reloadRequested = false;
                }
                Settings settings = null;
                try {
                    // Looks up the named settings record with this server as both owner and
                    // target.
                    settings = Settings.findByOwnerAndTargetAndName(
                            DSViewServer.getThisServer(),
                            DSViewServer.getThisServer(), encodedStrings[3]);

                    // By default the current range is kept and the mode falls back to PROXY_NONE
                    // unless the settings enable a mode.
                    int newRangeStart = rangeStart;
                    int newRangeEnd = rangeEnd;
                    int newProxyMode = PROXY_NONE;
                    synchronized (this) {
                        if (settings == null) {
                            settingsOid = -1;
                        } else {
                            settingsOid = settings.getOid();

                            try {
                                // A bad number is ignored. If only the end fails to parse, the new
                                // start is still used together with the old end.
                                newRangeStart = Integer.parseInt(settings
                                        .getProperty(encodedStrings[14], ""
                                                + rangeStart));
                                newRangeEnd = Integer.parseInt(settings
                                        .getProperty(encodedStrings[15], ""
                                                + rangeEnd));
                            } catch (NumberFormatException e) {
                            }
                            // The property is read with no default. A missing or non-numeric value
                            // throws NumberFormatException, which the generic handler below logs,
                            // and the restart and commit steps are skipped for that pass.
                            proxy_status = Integer.parseInt(settings
                                    .getProperty(encodedStrings[4]));
                            if (proxy_status == 1) {
                                // The mode string is compared with three table values, and an
                                // unmatched value leaves PROXY_NONE. rangeSpec is updated only for
                                // the range mode.
                                String mode = settings.getProperty(
                                        encodedStrings[5], encodedStrings[13]);
                                if (mode.equals(encodedStrings[6]))
                                    newProxyMode = PROXY_ALL;
                                else if (mode.equals(encodedStrings[9]))
                                    newProxyMode = PROXY_NON_NETWORK;
                                else if (mode.equals(encodedStrings[7])) {
                                    newProxyMode = PROXY_RANGE;
                                    rangeSpec = settings.getProperty(
                                            encodedStrings[11], "");
                                }
                            }
                        }
                        // The server is stopped when either bound changes or the proxy is not
                        // enabled. proxyServer is nulled first so the next check can start a fresh
                        // server.
                        if (newRangeStart != rangeStart
                                || newRangeEnd != rangeEnd
                                || proxy_status != 1) {
                            UmgProxyServer oldServer = proxyServer;
                            proxyServer = null;
                            if (oldServer != null)
                                UmgProxyServer.stop();
                        }
                        // The server is started with every port from start to end inclusive. For
                        // example, 5000 to 5003 gives four ports, and a start above the end gives
                        // an empty list.
                        if (proxyServer == null && proxy_status == 1) {
                            proxyServer = new UmgProxyServer();
                            List portRange = new ArrayList();
                            for (int i = newRangeStart; i <= newRangeEnd; ++i) {
                                portRange.add(Integer.valueOf(i));
                            }
                            UmgProxyServer.start(portRange);
                        }
                        // The new values are committed after the restart so the next pass compares
                        // against what is actually running.
                        rangeStart = newRangeStart;
                        rangeEnd = newRangeEnd;
                        proxyMode = newProxyMode;
                    }
                } catch (SQLException e) {
                    // SQL errors and other errors are logged under different texts. Either way the
                    // pass ends and the reload check still runs.
                    Trace.logError(encodedStrings[2], encodedStrings[12], e);
                } catch (Exception e) {
                    Trace.logError(encodedStrings[10], encodedStrings[8], e);
                }
                synchronized (this) {
                    // The worker exits when no request came in during the pass and clears worker
                    // under the same lock startWorker uses. A later request therefore either
                    // extends this loop or starts a new thread.
                    if (!reloadRequested) {
                        worker = null;
                        return;
                    }
                }
                // brief pause before reloading the settings again
                try {
                    // The worker pauses 100 ms before reading the settings again.
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        } finally {
            // If an unchecked error ends the loop, worker is cleared here, but only while it still
            // refers to this thread.
            synchronized (this) {
                if (worker == Thread.currentThread())
                    worker = null;
            }
        }
    }

    /**
     * The worker writes this field while holding the instance's lock, and shouldProxy reads it
     * under the same lock.
     */
    private static String rangeSpec;

    /**
     * Returns false when there is no instance or the proxy is not enabled. Otherwise the result
     * depends on the mode: PROXY_NONE gives false, and the other three ask the ProxyRule built
     * from the user address and rangeSpec. A mode outside the four constants returns true.
     */
    public static boolean shouldProxy(InetAddress userIp, InetAddress dsviewIp) {
        if (instance == null)
            return false;
        synchronized (instance) {
            ProxyRule rule = ProxyRule.getInstance(userIp, rangeSpec);
            if (proxy_status != 1)
                return false;
            switch (instance.proxyMode) {
            case PROXY_NONE:
                return false;
            case PROXY_ALL:
                return rule.useProxy();
            case PROXY_NON_NETWORK:
                return rule.onNetwork(dsviewIp);
            case PROXY_RANGE:
                return rule.inRange();
            }
            return true;
        }
    }

    /**
     * A reload starts when the event concerns the loaded settings oid. While no settings exist,
     * any insert event starts one, whatever the model class.
     */
    public void modelEvent(Class model, long oid, String event) {
        if (oid == settingsOid) {
            startWorker();
        } else if (settingsOid == -1) {
            if (event.equals(ModelListener.EVENT_INSERT))
                startWorker();
        }
    }

    /**
     * Creates the single instance under the class lock. Running it again while an instance exists
     * does nothing.
     */
    public final static class Startup implements Runnable {
        public void run() {
            synchronized (UmgProxyService.class) {
                if (getInstance() == null) {
                    setInstance(new UmgProxyService());
                }
            }
        }
    }

    /**
     * Clears the instance, unregisters its listener and stops the server if one was running, all
     * under the class lock.
     */
    public final static class Shutdown implements Runnable {
        public void run() {

            synchronized (UmgProxyService.class) {
                UmgProxyService ups = getInstance();
                setInstance(null);
                if (ups != null) {
                    Settings.removeModelListener(ups);
                    if (ups.getProxyServer(ups) != null)
                        UmgProxyServer.stop();
                }
            }
        }
    }

    // $JL-ALL$ accessor methods for inner classes
    static UmgProxyService getInstance() {
        return instance;
    }

    static UmgProxyService setInstance(UmgProxyService proxyService) {
        instance = proxyService;
        return instance;
    }

    static UmgProxyServer getProxyServer(UmgProxyService proxyService) {
        return proxyService.proxyServer;
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key picked by its index modulo 5; for example index 6 gives 6 % 5
     * = 1 and key 19. The result is interned.
     */
    private static String decodeString(char[] encodedString) {
        char[] decodedString = encodedString;
        for (int endIndex = decodedString.length, i = 0; i < endIndex; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 42;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 27;
                break;
            case 3:
                key = 43;
                break;
            default:
                key = 113;
                break;
            }
            decodedString[i] = (char) (decodedString[i] ^ key);
        }
        return new String(decodedString).intern();
    }

    // string table, decoded at class initialization
    private static final String[] encodedStrings = {
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")) };
}
