package com.valtarex.dsview.server.taglib.control.nav;

import com.valtarex.dsview.server.db.DbBean;
import com.valtarex.dsview.server.service.license.LicenseManager;
import com.valtarex.dsview.server.taglib.control.NavNodeAccessibiltyTest;
import com.valtarex.dsview.server.taglib.control.NavNodeTree;

/**
 * Makes a nav node accessible only when the license allows domains.
 */
public class NavNodeDomainLicensedVisibilityTest implements NavNodeAccessibiltyTest
{
    /**
     * Tests whether the given node is accessible.
     * 
     * @return  true if at least one domain is licensed; false if not
     */
    public boolean isNavNodeAccessible(DbBean mnode, NavNodeTree tree) {
        return LicenseManager.getDomainsAllowed() > 0;
    }
}
