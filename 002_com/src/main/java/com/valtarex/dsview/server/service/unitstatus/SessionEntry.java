/*
 * Pairs a session id with the wall-clock time in milliseconds at which the entry was constructed.
 */
package com.valtarex.dsview.server.service.unitstatus;

class SessionEntry
{
   public long m_lEntryTime;
   public String m_szSessionId;

   public SessionEntry(String m_szSessionId)
   {
      this.m_szSessionId = m_szSessionId;
      this.m_lEntryTime = System.currentTimeMillis();
   }
}
