/*
 * Supplies the candidate records by loading all syslog file records whose user-side unit id equals
 * the stored oid; the base class then returns the one that sorts last.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.model.AbstractSyslogFileRecord;
import com.valtarex.dsview.server.model.SyslogFileRecord;

import java.sql.SQLException;
import java.util.List;

public class ApplianceDeviceSyslogFileRecordResolver extends AbstractSyslogFileRecordResolver {

    public ApplianceDeviceSyslogFileRecordResolver(long oid) {
        super(oid);
    }

    @Override
    protected List<SyslogFileRecord> runQuery() throws SQLException {
        return AbstractSyslogFileRecord.findAllByUserSideUnitId(getOid());
    }
}
