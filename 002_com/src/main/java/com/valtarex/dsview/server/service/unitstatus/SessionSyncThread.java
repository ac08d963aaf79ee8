package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.service.Status;
import com.valtarex.dsview.server.service.StatusSvc;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ThreadContinuous;

/**
 * This threads task is to loop repeatedly and process StatusEntries and when it finds one, it will
 * call into the SessionMgmt object to add the new Session
 */
class SessionSyncThread extends ThreadContinuous {
    // this is how statusEntries are added to the thread
    private BlockingQueue queue;

    // string table with encoded strings
    private static final String[] st = new String[] {
            //0-9
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            //10-19
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            //20-24
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))
    };

    /**
     * This creates a SessionSyncThread
     */
    public SessionSyncThread() {
        // delay between loops
        super(5);

        // create the queue
        queue = new BlockingQueue();

        // start the thread
        this.start();
    }

    /**
     * This adds a new StatusEntry to the thread so it can be processed. <p>
     * 
     * @param statusId the status id
     * @param status the status
     */
    public void addSession(String statusId, Status status) {
        // create a statusEntry and add it to the queue.
        StatusEntry entry = new StatusEntry(statusId, status);
        queue.add(entry);
    }

    /**
     * This adds a Session object to the thread so it can be processed <p>
     * 
     * @param session the Session
     */
    public void addSession(Session session) {
        queue.add(session); 
    }
    
    /**
     * This tasks will check for new statuses that have been placed in the queue which is
     * processed at each performTask() cycle
     */
    protected void performTask() {
        Object obj;
        try {
            // get the next StatusEntry
            obj = queue.remove();

            if (obj instanceof Session) {
                // we found a session
                syncSession((Session)obj);
            }
            else if (obj instanceof StatusEntry) {
                // we found a StatusEntry...process this
                syncStatusEntry((StatusEntry)obj);   
            }
            else {
                Trace.logError(st[13], st[12] + obj);
            }
        }
        catch (InterruptedException e) {
        }
    }

    /**
     * This method will update the session in the SessionMgmt and once updated, depending on the
     * new Session status, its clients, streams and ChannelTypeItems will be adjusted to reflect the
     * new changes 
     * @param statusEntry the StatusEntry
     */
    private void syncStatusEntry(StatusEntry statusEntry) {
        // online or remote connection has been established

        Trace.logInfo(st[4], st[6] + statusEntry.m_szStatusId + "");

        // get the status
        Status status = StatusSvc.getStatus(st[5], statusEntry.m_szStatusId);
        if (status == null) {
            return;
        }

        if (SessionMgmt.isSessionAvailable(statusEntry.m_szStatusId)) {
            // found a match...
            SessionMgmt.updateSessionReferences(statusEntry.m_szStatusId, status); // update the
                                                                                   // clients,
                                                                                   // streams, etc.

            // before exiting, write the session to the log file if appropriate
            SessionMgmt.m_sessionLogger.addSession(statusEntry.m_szStatusId, status);
            return;
        }

        // construct the session object and look for a matching session
        Session sessionToSync = new Session(statusEntry.m_szStatusId, status);

        // get all the sessions for device and check for a matching session
        SessionMatchResults result = SessionMgmt.findMatchingSession(
                SessionMgmt.getSessions(sessionToSync.getControlUnitOid()), sessionToSync);

        if (result.isMatchGoodForUpdate()) {
            // found a match...update the status by merging the existing and new sessions and remove
            // the
            // existing session and add the session under the new ID

            String existingId = result.getBestSessionMatch().getId();

            Session existSession = result.getBestSessionMatch();
            boolean updated = false;

            // there are two possible branches, depending on which session has more info

            if (sessionToSync.hasMoreInfo(existSession)) {
                // merge the clients statuses of this Session about to be removed, into the
                // sessionToSync
                boolean condition = existSession.updateStatus(status);

                SessionMgmt.removeSession(existingId);
                SessionMgmt.addSession(statusEntry.m_szStatusId, status);
                if (condition) {
                    Trace.logInfo(st[3], st[1] + statusEntry.m_szStatusId + "");
                    StatusSvc.setStatus(st[9], statusEntry.m_szStatusId, status);
                }
                else {
                    // this should be done even though there are no updates from merging the
                    // clients objects
                    SessionMgmt.m_sessionLogger.addSession(statusEntry.m_szStatusId, status);
                }
                // here, the session taking its place in hashtable has all information of the
                // session about to be removed
            }
            else {
                // merge remote client statuses (single) of exist Session block into this new
                // SessionToSync clients objects

                Status existstatus = StatusSvc.getStatus(st[0], existingId);
                updated = sessionToSync.updateStatus(existstatus);

                SessionMgmt.removeSession(statusEntry.m_szStatusId);
                // at the end of this branch, the session taking its place in hashtable has all
                // clients present information of the session about to be removed
                SessionMgmt.addSession(existingId, existstatus);

                if (updated) {
                    Trace.logInfo(st[10], st[2] + existingId + "");
                    StatusSvc.setStatus(st[7], existingId, existstatus);
                }
            }
        }
        else {
            Trace.logInfo(st[8], st[11] + statusEntry.m_szStatusId + "");

            // no match...we need to add the session
            SessionMgmt.addSession(statusEntry.m_szStatusId, status);

            // before exiting, write the session to the log file if appropriate
            SessionMgmt.m_sessionLogger.addSession(statusEntry.m_szStatusId, status);
        }
    }
    
    /**
     * This method will synchronize the Session parameter with any existing Session objects
     * @param session the Session to be synced with the matching Session object in the SessionMgmt 
     */
    private void syncSession(Session session) {

        Trace.logInfo(st[20], st[22] + session); 
        // get all the sessions for device and check for a matching session
        SessionMatchResults result = SessionMgmt.findMatchingSession(
                SessionMgmt.getSessions(session.getControlUnitOid()), session);

        if (result.isMatchGoodForUpdate()) {
            // found a match...merge the new session into the existing status
            String id = result.getBestSessionMatch().getId();
            Session existSession = result.getBestSessionMatch();
            Status status = StatusSvc.getStatus(st[14], id);            
            
            // merge the session into the existing status
            boolean needsUpdate = session.updateStatus(status);

            SessionMgmt.addSession(id, status);
            if (needsUpdate) {
                Trace.logInfo(st[15], st[24] + id + "");
                StatusSvc.setStatus(st[21], id, status);
            }                     
        }
        else {
                       
            if(session.getEndTime() > 0 && !session.isLoggingSupported()) { 
                // the session has ended and logging is not supported, so nothing is added
                
                Trace.logInfo(st[23], st[16] + session + "");   
                return;
            }
            
            Status status = session.toStatus();
            String id = SessionMgmt.createSessionId(session.getControlUnitOid());                                  
            
            Trace.logInfo(st[17], st[18] + id + "");
            SessionMgmt.addSession(id, status);
            StatusSvc.setStatus(st[19], id, status);
        }        
    }
    
    
    

    // string decoding helpers

    private static char[] toXorChars(String literal)
    {
        char[] chars = literal.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 123;
        return chars;
    }

    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 15;
                    break;

                case 1:
                    chars[i] ^= 26;
                    break;

                case 2:
                    chars[i] ^= 103;
                    break;

                case 3:
                    chars[i] ^= 11;
                    break;

                default:
                    chars[i] ^= 123;
                    break;
            }

        return new String(chars).intern();
    }
}
