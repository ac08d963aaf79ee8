/*
 * Adds to the copied settings entity one static reader that returns every settings row of the
 * copy.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.lib.debug.Trace;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("Settings")
public class RPMTempSettings extends AbstractRPMTempSettings {
    /**
     * The settings the licence upgrade flag is read from: all rows of the copy, as the flag's
     * property picks out those that carry it. Null when they cannot be read.
     */
    public static List<RPMTempSettings> getLicenseUpgradeSettings() {
        try {
            return findAll(transaction);
        } catch (SQLException e) {
            // A read error is logged and turned into null, so callers must test for null
            // separately from an empty list.
            Trace.logError(RPMTempSettings.class.getName(), e.getMessage(), e);
            return null;
        }
    }
}
