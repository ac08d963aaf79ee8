/*
 * SyslogFileManager sends synchEvent on each sync and archiveEvent to close a record's open file;
 * DataLogHndlr implements all four.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Told of what is done to the data log files of a target.
 */
public interface InterfaceSysLogFileMgrEventL {

    public void synchEvent();

    public void archiveEvent(TargetEvent tEvent) throws SysLogException;

    public void viewEvent(TargetEvent tEvent) throws SysLogException;

    public void deleteEvent(TargetEvent tEvent);
}
