/*
 * SyslogFileManager implements it. A call takes every field of a file record flat, plus the
 * record's oid and a flag saying whether the change happened on this server.
 */
package com.valtarex.dsview.server.service.logger;

/**
 * Told of each data log file record another server has changed.
 */
public interface InterfaceSysLogFileMgr {

    public void updateSyslogFileRecord(String fileName, String unitName, String hashCode, long server, long domainId,
            long connectionId, long userSideUnitId, long targetSideUnitId, long size, int type,
            java.util.Date createAt, java.util.Date modifiedAt, long oid, boolean local);
}
