/*
 * Picks the record that sorts last under SyslogRecordComparator among those that a subclass query
 * returns for the stored oid; an empty query result gives null.
 */
package com.valtarex.dsview.server.service.ssh.command;

import com.valtarex.dsview.server.model.SyslogFileRecord;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractSyslogFileRecordResolver implements SyslogFileRecordResolver {

    private final long oid;
    private final Comparator<SyslogFileRecord> comparator = new SyslogRecordComparator(null);

    public AbstractSyslogFileRecordResolver(long oid) {
        this.oid = oid;
    }

    public long getOid() {
        return oid;
    }

    @Override
    public SyslogFileRecord resolveSyslogFileRecord() throws SQLException {

        List<SyslogFileRecord> resultSet = runQuery();

        int resultSetSize = resultSet.size();
        if(0 == resultSetSize) {
            return null;
        }
        // Sorts the list returned by runQuery in place, so the last index holds the maximum; for
        // example, three records give index 2.
        Collections.sort(resultSet, comparator);
        SyslogFileRecord record = resultSet.get(resultSetSize - 1);
        return record;
    }

    /**
     * The returned list must be modifiable, because resolveSyslogFileRecord sorts it.
     */
    protected abstract List<SyslogFileRecord> runQuery() throws SQLException;
}
