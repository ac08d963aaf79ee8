/*
 * Matches DSV and RPM SiteLocDept records: isSameSiteLocDept requires the domains to correspond
 * through MappingDomain, then equal type, then equal name.
 */
package com.valtarex.dsview.server.linchpin.service.merge.rule;

import com.valtarex.dsview.server.linchpin.model.DSVTempSiteLocDept;
import com.valtarex.dsview.server.linchpin.model.MappingDomain;
import com.valtarex.dsview.server.linchpin.model.RPMTempSiteLocDept;

import java.sql.SQLException;

public class SiteLocDeptMergeRule {
  /**
   * Maps from the DSV side, the reverse of the property-table rules. The DSV domain id, boxed to
   * Long, must pass mappingMap.contains and translate with getRPMTempOid to the RPM record's
   * domain id. For example, DSV domain 5 mapped to RPM oid 9 matches an RPM domain id of 9.
   */
  public static boolean isSameDomain(DSVTempSiteLocDept dsvDept, RPMTempSiteLocDept rpmDept) throws SQLException {
    try {
      if (!MappingDomain.mappingMap.contains(Long.valueOf(dsvDept.getDomainId()))) {
        return false;
      }
      if (MappingDomain.getRPMTempOid(Long.valueOf(dsvDept.getDomainId())).longValue() == rpmDept.getDomainId()) {
        return true;
      }
      return false;
    } catch (SQLException sql) {
      throw sql;
    }
  }
  
  /**
   * Runs the domain mapping check first, then type, then name. A null DSV name throws
   * NullPointerException only when domain and type already agree.
   */
  public static boolean isSameSiteLocDept(DSVTempSiteLocDept dsvDept, RPMTempSiteLocDept rpmDept) throws SQLException {
    try {
      if (!isSameDomain(dsvDept, rpmDept)) {
        return false;
      }
      if (dsvDept.getType() == rpmDept.getType()) {
        if (dsvDept.getName().equals(rpmDept.getName())) {
          return true;
        }

        return false;
      }

      return false;
    } catch (SQLException sql) {
      throw sql;
    }
  }
}
