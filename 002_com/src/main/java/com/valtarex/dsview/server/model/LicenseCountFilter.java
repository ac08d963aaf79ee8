/*
 * Counts, as a filter passed over unit licenses, those whose unit lies in one domain; call
 * getCount after the pass.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;

import java.sql.SQLException;

/**
 * Counts the unit licenses whose unit belongs to the given domain; it takes no row.
 */
class LicenseCountFilter implements AbstractUnitLicense.Filter {
    private final long domainId;

    private final TransactionManager tranz;

    private int count = 0;

    LicenseCountFilter(long domainId, TransactionManager tranz, Object tag) {
        this.domainId = domainId;
        this.tranz = tranz;
    }

    public int filter(UnitLicense license) throws SQLException {
        // Each license costs one unit lookup, and a license whose unit is not found is not
        // counted.
        Unit unit = Unit.findByOid(tranz, license.getUnitId());
        if (unit != null && unit.getDomainId() == domainId)
            count++;
        return 2;
    }

    public int getCount() {
        return count;
    }
}
