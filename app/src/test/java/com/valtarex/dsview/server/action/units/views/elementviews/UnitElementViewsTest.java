/*
 * Database test of the units tree views for a signed-in user. SiteNode opens a child only for a
 * type-1 record of the user's domain. RecentUnitsElementView lists the user's recently touched
 * units. CustomFieldNode places a unit under a custom value. Each test signs in a fresh user and
 * puts it on the thread; the recent view's result depends on that user, as the last check there
 * shows, and the user is cleared afterwards.
 */
package com.valtarex.dsview.server.action.units.views.elementviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.action.units.units.UnitRecentlyAccessedHelper;
import com.valtarex.dsview.server.model.SiteLocDept;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The site, custom field and recently accessed views of the units tree for a signed-in user (database test). The units a view shows pass
 * a rights check and are sorted by DSViewI18n's collator, which both hide their strings: only the
 * opening of a site is checked.
 */
public class UnitElementViewsTest {
    private User user;

    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        tm = WebServiceTestSupport.open();
    }

    @Before
    public void signIn() throws Exception {
        user = WebServiceTestSupport.signIn();
        User.setThreadUser(user);
    }

    @After
    public void signOut() {
        User.setThreadUser(null);
    }

    private SiteLocDept record(String name, long domainId, int type) throws Exception {
        SiteLocDept record = new SiteLocDept();
        record.setDomainId(domainId);
        record.setName(name + System.nanoTime());
        record.setType(type);
        record.save();
        return record;
    }

    @Test
    public void siteViewOpensOnlyTheSitesOfTheActiveDomain() throws Exception {
        // Three records: type 1 in the user's domain, type 2 in the same domain and type 1 in
        // another domain; only the first may open.
        SiteLocDept site = record("b", user.getDomainId(), 1);
        SiteLocDept department = record("a", user.getDomainId(), 2);
        SiteLocDept foreign = record("a", user.getDomainId() + 1, 1);
        SiteNode node = new SiteNode();
        // Children are looked up by the record's oid as text.
        UnitElementViewNode child = (UnitElementViewNode) node.getChild(String.valueOf(site.getOid()), null);
        assertNotNull(child.getElementView());
        Unit unit = unit();
        // Adding a unit to the site's view stores the site's oid as the unit's site id, which is
        // read back from the database below.
        child.addUnitToView(tm, unit);
        assertEquals(site.getOid(), Unit.find(unit.getOid()).getSiteId());
        // The type-2 record, the record from another domain and a non-numeric key all give null.
        assertNull(node.getChild(String.valueOf(department.getOid()), null));
        assertNull(node.getChild(String.valueOf(foreign.getOid()), null));
        assertNull(node.getChild("x", null));
    }

    private Unit unit() throws Exception {
        Unit unit = new Unit();
        unit.setName("r" + System.nanoTime());
        unit.setType("DSR");
        unit.setDomainId(user.getDomainId());
        unit.save();
        return unit;
    }

    @Test
    public void recentViewShowsTheUsersLastTenUnitsStillThereMostRecentFirst() throws Exception {
        List<Unit> units = new ArrayList<Unit>();
        // Twelve units, each touched once in creation order, so units 0 to 11 are touched oldest
        // to newest.
        for (int i = 0; i < 12; i++) {
            units.add(unit());
            UnitRecentlyAccessedHelper.touchOid(String.valueOf(units.get(i).getOid()));
        }
        // Touching unit 5 again makes it the most recent.
        UnitRecentlyAccessedHelper.touchOid(String.valueOf(units.get(5).getOid()));
        // Unit 11 is deleted, so the view must skip it.
        units.get(11).delete();
        // Units 10 down to 2 give 10,9,8,7,6,5,4,3,2; removing index 5 (unit 5) and putting it
        // first gives 5,10,9,8,7,6,4,3,2. That is the last ten distinct units, 5,11,10,...,2, less
        // the deleted 11.
        List<Long> expected = new ArrayList<Long>();
        for (int i = 10; i > 1; i--)
            expected.add(units.get(i).getOid());
        expected.add(0, expected.remove(5));
        // The cast picks the constructor that takes an ElementViewFactoryTag.
        RecentUnitsElementView view = new RecentUnitsElementView((ElementViewFactoryTag) null);
        List<Long> shown = new ArrayList<Long>();
        for (Object unit : view.getMembers(false, null))
            shown.add(((Unit) unit).getOid());
        assertEquals(expected, shown);

        // A different user on the thread has no recent units, so the same view reports empty.
        User.setThreadUser(WebServiceTestSupport.signIn());
        assertTrue(view.isEmpty(null));
    }

    @Test
    public void aUnitAddedToACustomValueTakesItAndKeepsOrTakesTheSecond() throws Exception {
        Unit unit = unit();
        // Neither value is saved before the add; custom1 still reading kept afterwards shows the
        // add saves the unit and changes custom0 only.
        unit.setCustom0("old");
        unit.setCustom1("kept");
        // Child "a" of the custom field node is the value a of the first custom field.
        CustomNode value = (CustomNode) new CustomFieldNode().getChild("a", null);
        value.addUnitToView(tm, unit);
        unit = Unit.find(unit.getOid());
        assertEquals("a", unit.getCustom0());
        assertEquals("kept", unit.getCustom1());
        ((UnitElementViewNode) value.getChild("z", null)).addUnitToView(tm, unit);
        assertEquals("z", Unit.find(unit.getOid()).getCustom1());
    }
}
