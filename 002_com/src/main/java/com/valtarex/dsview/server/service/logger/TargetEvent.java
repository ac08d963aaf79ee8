/*
 * Carries one target event, its type, IP address and process id, as public fields set by the
 * constructor.
 */
package com.valtarex.dsview.server.service.logger;

public class TargetEvent {
    public String m_szType;
    public String m_szIp;
    public int m_nPid;

    public TargetEvent(String tgtUp, String tgtIp, int tgtPid) {
        m_szType = tgtUp;
        m_szIp = tgtIp;
        m_nPid = tgtPid;
    }
}
