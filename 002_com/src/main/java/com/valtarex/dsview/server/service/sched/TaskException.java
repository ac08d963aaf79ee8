package com.valtarex.dsview.server.service.sched;

import com.valtarex.dsview.server.service.audit.AuditEvent;

/**
 * An exception thrown when a task is unsuccessfully run, carrying an audit
 * event and optional parameters for it.
 */
public class TaskException extends Exception
{
   AuditEvent m_aeAuditEvent = null;
   String[] m_aeAuditEventParams = null;

   /**
    * @param aeAuditEvent The AuditEvent object to be logged with this Exception
    * @param params The parameters of the audit event
    */
   public TaskException(AuditEvent aeAuditEvent, String[] params)
   {
      m_aeAuditEvent = aeAuditEvent;
      m_aeAuditEventParams = params;
   }

   /**
    * @param aeAuditEvent The AuditEvent object to be logged with this Exception
    */
   public TaskException(AuditEvent aeAuditEvent)
   {
      m_aeAuditEvent = aeAuditEvent;
   }

   /**
    * Returns an audit event
    *
    * @return AuditEvent
    */
   public AuditEvent getAuditEvent()
   {
      return m_aeAuditEvent;
   }

   /**
    * Returns audit event parameters
    *
    * @return String[]
    */
   public String[] getAuditEventParams()
   {
      return m_aeAuditEventParams;
   }

}
