/*
 * Saves a Settings row with one unit as both its unit and its target, then checks the finders by
 * target, by owner-target-name and by target-name. Properties are kept across saves, and setting
 * one to null removes it. A second test adds an entry to the Partners row, first without a URL and
 * then with one.
 */
package com.valtarex.dsview.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.partner.Partners;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.LinkedHashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings rows found by their owner, target and name, and the partner definitions they keep (database test). */
public class SettingsTest {
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        tm = WebServiceTestSupport.open();
    }

    @Test
    public void settingsAreFoundByTheirTargetAndKeepTheirProperties() throws Exception {
        Unit unit = new Unit();
        unit.setName("set-" + System.nanoTime());
        unit.save(tm);
        // A new unit has no settings yet.
        assertNull(Settings.findByTarget(unit));
        Settings settings = new Settings();
        settings.setTargetUnit(unit);
        settings.setUnit(unit);
        settings.setName("merge");
        settings.setProperty("targets", "[1][2]");
        settings.save();
        settings.setProperty("more", "x");
        settings.save();
        // Null removes the property, so the reloaded row has no "more".
        settings.setProperty("more", null);
        settings.save();

        Settings found = Settings.findByTarget(unit);
        assertEquals("[1][2]", found.getProperty("targets"));
        assertNull(found.getProperty("more"));
        assertEquals(found.getOid(), Settings.findByOwnerAndTargetAndName(unit, unit, "merge").getOid());
        // An unknown name gives null, not an exception.
        assertNull(Settings.findByTargetAndName(tm, unit, "other"));
    }

    @Test
    public void partnersWithAUrlAreInstances() throws Exception {
        // Edits to the map take effect only after setPartnersMap and save.
        Partners partners = Partners.find();
        LinkedHashMap map = partners.getPartnersMap();
        String name = "partner-" + System.nanoTime();
        // An empty value is an entry without a URL.
        map.put(name, "");
        partners.setPartnersMap(map);
        partners.save();
        map.put(name, "https://partner.example/" + name);
        partners.setPartnersMap(map);
        partners.save();
        partners.save();
        assertEquals("https://partner.example/" + name, Partners.find().getPartnersMap().get(name));
        // True because this entry now has a URL; entries left by earlier runs may also count.
        assertEquals(true, Partners.anyPartnerInstances());
    }
}
