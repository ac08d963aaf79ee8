/*
 * Runs on the database opened once in open, and every domain name gets a System.nanoTime suffix so
 * repeated runs don't clash. Licences are set and read through the shared
 * AbstractDomain.transaction. A parent's used and available counts follow from the sub-domains
 * created under it, so creating domains comes before reading the counts. The other tests look
 * users up across domains, delete SiteLocDept rows by condition and check that a licence key is
 * refused.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** A domain's licences and sub-domains, through the finders on the database test. */
public class DomainTest {
    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
    }

    /**
     * A null parent creates a top-level domain.
     */
    private static Domain domain(String name, Domain parent) throws Exception {
        return Domain.createDomain(AbstractDomain.transaction, name + "-" + System.nanoTime(), parent, null);
    }

    @Test
    public void licencesAreKeptPerTypeAndHandedToSubDomains() throws Exception {
        Domain top = domain("lic", null);
        // A domain with no licence row reports 0 available rather than failing.
        assertEquals("a domain without a licence row has none free", 0, top.getClientLicenseAvailable());
        top.setDomainLicense(AbstractDomain.transaction, 5);
        top.setClientLicense(AbstractDomain.transaction, 10);
        // Setting the client licence again replaces the value: 8, not 18, and the count below
        // shows one LICENSE_CLIENT row was updated, not a second one added.
        top.setClientLicense(AbstractDomain.transaction, 8);
        assertEquals(8, top.getClientLicense());
        assertEquals(5, top.getDomainLicense());
        assertEquals(1, DomainLicense.count("o.domainId = ?1 and o.type = ?2", top.getOid(), Domain.LICENSE_CLIENT));

        Domain sub = domain("sub", top);
        sub.setClientLicense(AbstractDomain.transaction, 3);
        Domain unlimited = domain("unlimited", top);
        // SITE_LICENSE marks the sub-domain as unlimited, so its available count reads as
        // Integer.MAX_VALUE.
        unlimited.setClientLicense(AbstractDomain.transaction, Domain.SITE_LICENSE);
        assertTrue(unlimited.isClientSiteLicense());
        assertEquals(Integer.MAX_VALUE, unlimited.getClientLicenseAvailable());

        // Top holds 8 client licences. Only sub's 3 count as allocated and used, leaving 8 − 3 = 5
        // available; the unlimited sub-domain takes none.
        assertEquals(3, top.getClientLicenseAllocated());
        assertEquals(3, top.getClientLicenseUsed());
        assertEquals(5, top.getClientLicenseAvailable());
        // Top's 5 domain licences minus its two sub-domains leave 3. Sub has none of its own, so
        // 0.
        assertEquals("each sub-domain takes a domain licence", 2, top.getDomainLicenseUsed());
        assertEquals(3, top.getDomainLicenseAvailable());
        assertEquals(0, sub.getDomainLicenseAvailable());
        assertFalse(top.isDomainSiteLicense());
        // The path joins ancestor and own names with "/", and the level is 1 for a direct child.
        assertEquals(top.getName() + "/" + sub.getName(), sub.getPath());
        assertEquals(1, sub.getLevel());
        assertEquals(2, top.getSubDomains().size());
    }

    @Test
    public void internalUsersFindTheDomainsWithAUserOfTheirName() throws Exception {
        String name = "dom-user-" + System.nanoTime();
        Domain first = domain("a", null);
        Domain second = domain("b", null);
        domain("c", null);
        User user = user(name, first);
        // In Java source "CORP\\" is CORP\, so this user carries a domain prefix before the same
        // name; the third domain gets no such user.
        user("CORP\\" + name, second);
        List<Domain> domains = Domain.getDomainsForInternalUser(user);
        assertEquals(2, domains.size());
        // The two domains may come back in either order, so their oids are compared as a sum.
        assertEquals(first.getOid() + second.getOid(), domains.get(0).getOid() + domains.get(1).getOid());
        // The "@" and everything after it are dropped.
        assertEquals(name, Domain.getAdjustedADUserName(name + "@corp.example"));
    }

    @Test
    public void sitesOfADomainAreDeletedByTheirCondition() throws Exception {
        Domain domain = domain("sites", null);
        // Saves types 1, 2 and 3; the delete below keeps only type 2.
        for (int type = 1; type <= 3; type++) {
            SiteLocDept record = new SiteLocDept();
            record.setDomainId(domain.getOid());
            record.setName("r" + type);
            record.setType(type);
            record.save();
        }
        // ?1 and ?2 are bound in order from the trailing arguments.
        SiteLocDept.deleteAll("o.domainId = ?1 and o.type <> ?2", domain.getOid(), 2);
        List<SiteLocDept> left = SiteLocDept.findAll("o.domainId = ?1", domain.getOid());
        assertEquals(1, left.size());
        assertEquals("r2", left.get(0).getName());
    }

    @Test
    public void noLicenceKeyIsAccepted() throws Exception {
        // Counting before and after shows the refused key left the table unchanged.
        int keys = LicenseKey.count(AbstractDomain.transaction, null);
        try {
            new LicenseKey().setKeyString("AAAA-BBBB-CCCC-DDDD", true);
            fail("a licence key was accepted");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(keys, LicenseKey.count(AbstractDomain.transaction, null));
    }

    /**
     * Saves a user with the given name in the given domain, so two domains can hold users matching
     * one name.
     */
    private static User user(String name, Domain domain) throws Exception {
        User user = new User();
        user.setName(name);
        user.setDomainId(domain.getOid());
        user.save();
        return user;
    }
}
