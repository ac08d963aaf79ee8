/*
 * Calls the unit binding the way Axis would, for a user who is signed in again before each test.
 * Units and site or department records are stored through the helpers. The tests then check four
 * things. Listing and property reads return only the caller's domain. Sites and departments are
 * told apart by their record type. Calls whose session id is unknown or missing fault with
 * BadCredentials. Foreign units, bad ids and name clashes fault before anything changes.
 */
package com.valtarex.dsview.server.webservices.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.valtarex.dsview.server.webservices.WebServiceTestSupport.assertFault;

import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;
import com.valtarex.dsview.server.webservices.common.UnitIdType;
import com.valtarex.dsview.server.webservices.units.schema.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unit SOAP service as Axis calls it, for a user signed in to a web session (database test). Its
 * writes end in an audit entry, and AuditEvent hides its strings: only the reads and the refusals run.
 */
public class UnitServiceTest {
    private final UnitServiceBindingImpl service = new UnitServiceBindingImpl();
    private User user;

    @BeforeClass
    public static void open() throws Exception {
        WebServiceTestSupport.open();
    }

    @Before
    public void signIn() throws Exception {
        user = WebServiceTestSupport.signIn();
    }

    /**
     * Every unit is of type DSR; the tests pass 0 as the site id where no site record is made.
     */
    private Unit unit(String name, long domainId, long siteId) throws Exception {
        Unit unit = new Unit();
        unit.setName(name);
        unit.setDomainId(domainId);
        unit.setType("DSR");
        unit.setSiteId(siteId);
        unit.save();
        return unit;
    }

    /**
     * The type picks the list a record appears in: in these tests 1 gives a site and 2 gives a
     * department.
     */
    private SiteLocDept record(String name, int type) throws Exception {
        SiteLocDept record = new SiteLocDept();
        record.setDomainId(user.getDomainId());
        record.setName(name);
        record.setType(type);
        record.save();
        return record;
    }

    @Test
    public void listsTheUnitsOfTheCallersDomainAndReadsTheirProperties() throws Exception {
        SiteLocDept site = record("s1", 1);
        Unit unit = unit("u1", user.getDomainId(), site.getOid());
        // A unit of another domain id, which must not show up in the caller's list.
        unit("other", user.getDomainId() + 1, 0);
        UnitDetail[] list = service.getUnitList(new GetUnitList(new GetUnitListRequestType())).get_return();
        assertEquals(1, list.length);
        // Unit ids come back as the decimal string of the oid.
        assertEquals(String.valueOf(unit.getOid()), list[0].getUnitId());

        // One UnitIdType goes in and one UnitProperties comes back, so index 0 belongs to u1.
        UnitProperties properties = service.getUnitProperties(
                new GetUnitProperties(new UnitIdType[] { new UnitIdType(unit.getOid()) })).get_return()[0];
        assertEquals("u1", properties.getIdentityProperties().getName());
        assertEquals(String.valueOf(site.getOid()), properties.getLocationProperties().getSiteId());
        // No department was set on the unit, and the test expects a null department id.
        assertNull(properties.getLocationProperties().getDepartmentId());
    }

    @Test
    public void readsSitesAndDepartmentsByTheirType() throws Exception {
        SiteLocDept site = record("s1", 1);
        SiteLocDept department = record("d1", 2);
        // Only the type 1 record is a site, so the list has one entry, and its id is then read
        // back with getSite.
        SiteDetail[] sites = service.getSites(new GetSites(new GetSitesRequestType())).get_return();
        assertEquals(1, sites.length);
        assertEquals("s1", service.getSite(new GetSite(new GetSiteRequestType(sites[0].getSiteId()))).get_return().getName());
        assertEquals("d1", service.getDepartments(new GetDepartments(new GetDepartmentsRequestType())).get_return()[0].getName());
        // The site's oid is a real record, but asking for it as a department faults, so the record
        // type must match as well as the id.
        assertFault(() -> service.getDepartment(new GetDepartment(new GetDepartmentRequestType(String.valueOf(site.getOid())))));
        // An id that is not a number faults.
        assertFault(() -> service.getSite(new GetSite(new GetSiteRequestType("x"))));
        assertEquals("d1", service.getDepartment(new GetDepartment(
                new GetDepartmentRequestType(String.valueOf(department.getOid())))).get_return().getName());
    }

    @Test
    public void refusesCallsWithoutASignedInSession() throws Exception {
        // A session id that SessionMonitor does not hold must fault with BadCredentials as the
        // local part of the fault code.
        WebServiceTestSupport.call("<sessionId>none</sessionId>");
        assertEquals("BadCredentials", assertFault(() -> service.getUnitList(new GetUnitList())).getFaultCode().getLocalPart());
        // An empty credentials element, with no session id at all, is refused the same way.
        WebServiceTestSupport.call("");
        assertEquals("BadCredentials", assertFault(() -> service.getSites(new GetSites())).getFaultCode().getLocalPart());
    }

    @Test
    public void refusesUnitsOfOtherDomainsAndBadValuesBeforeWriting() throws Exception {
        Unit own = unit("u1", user.getDomainId(), 0);
        unit("u2", user.getDomainId(), 0);
        // Belongs to the caller's domain id plus one, so reading or deleting it must fault.
        UnitIdType foreign = new UnitIdType(unit("u3", user.getDomainId() + 1, 0).getOid());
        assertFault(() -> service.getUnitProperties(new GetUnitProperties(new UnitIdType[] { foreign })));
        assertFault(() -> service.deleteUnit(new DeleteUnit(new DeleteUnitRequestType(foreign))));
        // u2 already exists in the domain, so renaming u1 to it faults, and the name read back is
        // still u1.
        assertFault(() -> service.renameUnit(new RenameUnit(new RenameUnitRequestType(new UnitIdType(own.getOid()), "u2"))));
        assertEquals("u1", Unit.findByOid(own.getOid()).getName());

        // An update that sets only the location, with site "0", and leaves the other property
        // groups null; it yields a result entry with status 1 rather than a fault.
        UnitPropertiesUpdateResult result = service.updateUnitProperties(new UpdateUnitProperties(new UnitProperties[] {
                new UnitProperties(new UnitIdType(own.getOid()), null, new UnitLocationProperties("0", null, null), null) }))
                .get_return()[0];
        assertEquals(Integer.valueOf(1), result.getStatus());
        // An appliance status lookup with id "1" is expected to fault.
        assertFault(() -> service.getAddApplianceStatus(new GetAddApplianceStatus(new GetAddApplianceStatusRequestType("1"))));
    }
}
