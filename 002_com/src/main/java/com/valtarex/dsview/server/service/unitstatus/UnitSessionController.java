/*
 * Ties a unit's reported sessions to the session store in SessionMgmt. Each report is handed to
 * the sync thread, and any known session of that unit that nothing in the report matches is
 * removed, together with the certificate kept under its id. The certificate map shares its keys
 * with the session ids, which is why removal goes through removeSession here. Readers get the
 * sessions from SessionMgmt, with or without the ended ones.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sessions the units report: each poll's sessions of a unit are merged
 * into the known ones, and the unit's known sessions that the poll no longer
 * holds are removed. Keeps the certificate of each session that an audited
 * event brought.
 */
public class UnitSessionController
{
    /**
     * Keyed by session key; an entry stays until removeSession is called with that key.
     */
    private static final Map<String, X509Certificate> certificates = new ConcurrentHashMap<String, X509Certificate>();

    private UnitSessionController()
    {
    }

    public static void updateSessions(UnitSessionStatus status)
    {
        if (status == null)
        {
            return;
        }
        List<Session> reported = new ArrayList<Session>();
        // The raw list is cast, so it must hold only Session objects.
        for (Iterator it = status.getSessions().iterator(); it.hasNext();)
        {
            Session session = (Session) it.next();
            reported.add(session);
            SessionMgmt.getSyncThread().addSession(session);
        }
        // Only the sessions of the unit this status reports for are checked, so sessions of other
        // units are never removed here.
        for (Session known : SessionMgmt.getSessions(status.getOid()))
        {
            // A known session is kept when any reported session matches it at level 1 or more, for
            // example on the same unit and port.
            if (SessionMgmt.findMatchingSession(reported, known).getBestSessionMatchLevel() == 0)
            {
                removeSession(known.getId());
            }
        }
    }

    /**
     * The known sessions: those still open, or all when ended ones are wanted.
     */
    public static List<Session> getSessions(boolean includeEnded)
    {
        List<Session> sessions = new ArrayList<Session>();
        for (Session session : SessionMgmt.getSessions())
        {
            // An end time of 0 or less counts as still open.
            if (includeEnded || session.getEndTime() <= 0)
            {
                sessions.add(session);
            }
        }
        return sessions;
    }

    public static Session getSession(String id)
    {
        return SessionMgmt.getSession(id);
    }

    public static void removeSession(String id)
    {
        SessionMgmt.removeSession(id);
        // Drops the certificate under the same id, so a later session with that id starts without
        // one.
        certificates.remove(id);
    }

    static X509Certificate getCertificate(String sessionKey)
    {
        return certificates.get(sessionKey);
    }

    /**
     * Keeps the session's certificate and audits the event, by the user from
     * the client address.
     */
    static void processSessionCert(AuditEvent event, X509Certificate certificate, long sessionId,
            String userName, String clientAddress, String sessionKey)
    {
        if (certificate != null && sessionKey != null)
        {
            // A certificate is kept only when both it and its key are given, and a new one
            // replaces the old under the same key.
            certificates.put(sessionKey, certificate);
        }
        if (event != null)
        {
            // The audit gets the client address and then the number as text, and it runs whether
            // or not a certificate was kept.
            AuditLogService.log(event, userName, new String[] { clientAddress, Long.toString(sessionId) });
        }
    }
}
