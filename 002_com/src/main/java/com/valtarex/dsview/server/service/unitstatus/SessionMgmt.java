/*
 * Keeps every known session as a Status in one static concurrent map keyed by session id, and
 * hands arriving statuses to a single, lazily made SessionSyncThread. Readers get fresh Session
 * objects built from the stored statuses, so changing a returned Session does not change the map.
 * findMatchingSession and createSessionId serve the merging of reported sessions, while removals
 * act directly on the map.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.service.Status;
import com.valtarex.dsview.server.service.audit.AuditEvent;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The sessions known to this server, each the status of its id. Session
 * statuses that arrive are merged with the known sessions by the
 * SessionSyncThread (a session found again under another id takes the place of
 * the one it matches).
 */
public class SessionMgmt
{
    /**
     * Shared with the rest of the package; it logs the sessions whose status supports logging.
     */
    static final SessionLogger m_sessionLogger = new SessionLogger();

    /**
     * Static, so all callers in this JVM share one set of sessions.
     */
    private static final Map<String, Status> sessions = new ConcurrentHashMap<String, Status>();

    /**
     * Counts across all units, so that two ids made in the same millisecond still differ.
     */
    private static final AtomicLong sequence = new AtomicLong();

    private static SessionSyncThread syncThread;

    private SessionMgmt()
    {
    }

    /**
     * synchronized, so concurrent first calls make only one thread.
     */
    static synchronized SessionSyncThread getSyncThread()
    {
        if (syncThread == null)
        {
            syncThread = new SessionSyncThread();
        }
        return syncThread;
    }

    /**
     * A session's status arrived (none: the session is gone).
     */
    public static void sessionUpdate(String id, Status status)
    {
        if (status == null)
        {
            // A removal goes straight to the map, not through the sync thread.
            removeSession(id);
        }
        else
        {
            getSyncThread().addSession(id, status);
        }
    }

    static boolean isSessionAvailable(String id)
    {
        return sessions.containsKey(id);
    }

    static void updateSessionReferences(String id, Status status)
    {
        // The same map write as addSession: a later status under the same id replaces the earlier
        // one.
        sessions.put(id, status);
    }

    static void addSession(String id, Status status)
    {
        sessions.put(id, status);
    }

    static void removeSession(String id)
    {
        sessions.remove(id);
    }

    static Session getSession(String id)
    {
        Status status = id == null ? null : sessions.get(id);
        // Each call builds a new Session, so the caller gets a snapshot.
        return status == null ? null : new Session(id, status);
    }

    static List<Session> getSessions()
    {
        List<Session> all = new ArrayList<Session>();
        for (Map.Entry<String, Status> e : sessions.entrySet())
        {
            all.add(new Session(e.getKey(), e.getValue()));
        }
        return all;
    }

    static List<Session> getSessions(long controlUnitOid)
    {
        List<Session> ofUnit = new ArrayList<Session>();
        // Scans all sessions and builds each one, so the cost grows with the total number of
        // sessions, not with the unit's.
        for (Session session : getSessions())
        {
            if (session.getControlUnitOid() == controlUnitOid)
            {
                ofUnit.add(session);
            }
        }
        return ofUnit;
    }

    /**
     * Removes the sessions on the unit.
     */
    public static void removeSessions(long controlUnitOid)
    {
        // Iterates a list built before the removals begin, so the map is never changed under its
        // own iterator.
        for (Session session : getSessions(controlUnitOid))
        {
            sessions.remove(session.getId());
        }
    }

    static SessionMatchResults findMatchingSession(List<Session> candidates, Session search)
    {
        SessionMatchResults results = new SessionMatchResults(search);
        for (Session candidate : candidates)
        {
            // Stops at the first candidate for which updateResults answers true, and later
            // candidates are not examined.
            if (results.updateResults(candidate, search.matchLevel(candidate)))
            {
                break;
            }
        }
        return results;
    }

    static String createSessionId(long controlUnitOid)
    {
        // The id joins the unit oid, the current time in milliseconds and the counter with '-', so
        // for unit 42 it starts with "42-" and ends with the counter value.
        return controlUnitOid + "-" + System.currentTimeMillis() + "-" + sequence.incrementAndGet();
    }

    /**
     * An audited session event that carries the session's certificate.
     */
    public static void addSessionCertificate(AuditEvent event, X509Certificate certificate, long entityId,
            String entityType, String ipAddress, String sessionId)
    {
        // Passes the arguments on in the same order; UnitSessionController keeps the certificate
        // and writes the audit.
        UnitSessionController.processSessionCert(event, certificate, entityId, entityType, ipAddress, sessionId);
    }
}
