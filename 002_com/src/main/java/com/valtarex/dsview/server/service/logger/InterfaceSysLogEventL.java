/*
 * DataLogHndlr implements it: the config map goes on to its processor, a status is traced, and an
 * error is logged.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Told of the syslog server's configuration, status and errors.
 */
public interface InterfaceSysLogEventL {

    public void updateEvent(java.util.Map config) throws SysLogException;

    public void statusEvent(int status, java.util.Map info);

    public void errorEvent(SysLogException exception);
}
