/*
 * Carries one session-certificate report onto a worker thread: the constructor captures the audit
 * event, certificate, session id, user name, client address and session key, and run() hands them
 * unchanged to UnitSessionController.processSessionCert. When the owning service has a reload
 * pending, the queued report is dropped and not processed.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.service.audit.AuditEvent;

import java.security.cert.X509Certificate;

class SessionCertTask implements Runnable {
    private AuditEvent auditEvent          = null;
    private X509Certificate certificate    = null;
    private long sessionId                 = 0;
    private String userName                = null;
    private String clientAddress           = null;
    private String sessionKey              = null;
    final UnitStatusService service;

    
    
    public SessionCertTask(
    		UnitStatusService service,
            AuditEvent auditEvent,
            X509Certificate certificate,
            long sessionId,
            String userName,
            String clientAddress,
            String sessionKey) {
    	
    	this.service = service;
        this.auditEvent = null;
        this.certificate = null;
        this.userName = null;
        this.clientAddress = null;
        this.sessionKey = null;
        
        this.auditEvent = auditEvent;
        this.certificate = certificate;
        this.sessionId = sessionId;
        this.userName = userName;
        this.clientAddress = clientAddress;
        this.sessionKey = sessionKey;
    }

    @Override
    public void run() {
        // The reload check runs when the task executes, not when it is built, so a reload
        // requested after the task was queued still cancels it.
        if (UnitStatusService.isReloadPending(service))
        {
            return;
        }
        
        UnitSessionController.processSessionCert(auditEvent, certificate, sessionId, userName, clientAddress, sessionKey);
    }
}
