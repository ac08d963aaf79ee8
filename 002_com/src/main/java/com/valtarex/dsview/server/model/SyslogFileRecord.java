/*
 * A persisted syslog file record with two display helpers. One gives the unit name, trying the
 * target-side unit, then the user-side unit, then an empty string. The other gives a localized
 * label looked up by a key built from the record's type.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * SyslogFileRecord as it is persisted (see AbstractSyslogFileRecord).
 */
@Entity
@DiscriminatorValue("SyslogFileRecord")
public class SyslogFileRecord extends AbstractSyslogFileRecord {

    /**
     * The name of the unit the file logs: the target's, else the appliance's; "" when neither
     * is found (the name is written to other servers and compared, so it is never null).
     */
    public String getUnitName() throws SQLException {
        Unit unit = getTargetSideUnit();
        if (unit == null) {
            unit = getUserSideUnit();
        }
        return unit == null || unit.getName() == null ? "" : unit.getName();
    }

    /** The label of the data log's type (the resource key prefix is a plain name of our own: the original is hidden). */
    public String getDisplayType() {
        // The key is the prefix followed by the type's decimal value; for example, type 2 gives
        // "datalog.type.2".
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), "datalog.type." + getType());
    }
}
