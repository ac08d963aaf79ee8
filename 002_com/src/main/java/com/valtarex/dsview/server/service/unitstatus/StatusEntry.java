/*
 * Holds a status id together with its Status value; both are public fields assigned in the
 * constructor.
 */
package com.valtarex.dsview.server.service.unitstatus;

import com.valtarex.dsview.server.service.Status;

class StatusEntry
{
   public String m_szStatusId;
   public Status m_status;

   public StatusEntry(String m_szStatusId, Status m_status)
   {
      this.m_szStatusId = m_szStatusId;
      this.m_status = m_status;
   }
}
