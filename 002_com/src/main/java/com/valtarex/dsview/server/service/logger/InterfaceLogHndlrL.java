/*
 * Joins the server-event and file-event callbacks with handleLog, the entry for each packet;
 * DataLogHndlr implements it.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Handles the data log packets the syslog server receives.
 */
public interface InterfaceLogHndlrL extends InterfaceSysLogEventL, InterfaceSysLogFileMgrEventL {

    public void handleLog(LogPacket packet);
}
