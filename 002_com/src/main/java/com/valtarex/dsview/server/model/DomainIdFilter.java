/*
 * Filter for Domain records that returns 0 when a domain's getDomainId() equals the id fixed at
 * construction and 2 for every other domain.
 */
package com.valtarex.dsview.server.model;

import java.sql.SQLException;

class DomainIdFilter 
    implements AbstractDomain.Filter 
{
    long domainId = -1;

    private DomainIdFilter(long domainId) { 
        this.domainId = domainId;
    }

    public int filter(Domain domain) throws SQLException {
        if (domain.getDomainId() ==  domainId) {
            return 0;
        } else {
            return 2;
        }
    }
}
