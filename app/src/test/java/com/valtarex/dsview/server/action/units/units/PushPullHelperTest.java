/*
 * Database test of PushPullHelper. It builds an appliance with three ports, one of which leads to
 * a cascade device that has its own unit below it. The paths through ports 2 and 3 must reach the
 * cascade, the unit below it and the unit on port 3, while the unit on port 1 stays out. A second
 * test checks that a fresh unit and user get neither the push flag nor the pull flag.
 */
package com.valtarex.dsview.server.action.units.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.model.User;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.struts.action.ActionErrors;
import org.junit.Test;

/**
 * The ports pages' name push and pull (database test): the paths of the selected ports, and the refusals.
 * The users' rights are read through Rights, which hides its strings: a user's rights can't be checked.
 */
public class PushPullHelperTest {

    /**
     * The nanoTime suffix gives every run's units distinct names.
     */
    private static Unit unit(String name) throws Exception {
        Unit unit = new Unit();
        unit.setName(name + System.nanoTime());
        unit.setType("DSR");
        unit.save();
        return unit;
    }

    /**
     * Each saved connection links one numbered port of appliance to target.
     */
    private static void connect(Unit appliance, int port, Unit target) throws Exception {
        UnitConnection connection = new UnitConnection();
        connection.setUserSideUnit(appliance);
        connection.setUserPort(port);
        connection.setTargetSideUnit(target);
        connection.save();
    }

    /**
     * Reduces the paths to the names of their target-side units, the only thing the test compares.
     */
    private static List<String> targets(List<?> paths) throws Exception {
        List<String> names = new ArrayList<String>();
        for (Object path : paths)
            names.add(((ConnectionPath) path).getTargetSideUnit().getName());
        return names;
    }

    @Test
    public void takesThePathsThroughTheSelectedPortsDownThroughCascades() throws Exception {
        TransactionManager tm = WebServiceTestSupport.open();
        Unit appliance = unit("a");
        Unit first = unit("t");
        Unit cascade = unit("c");
        // Only the unit in the cascade category has its own connection followed further down, to
        // below.
        cascade.addCategory(tm, Unit.CATEGORY_CASCADE_DEVICE);
        Unit below = unit("b");
        Unit other = unit("o");
        connect(appliance, 1, first);
        connect(appliance, 2, cascade);
        connect(cascade, 1, below);
        connect(appliance, 3, other);
        // getListFromOids parses the text "2, 3", with a space after the comma; the list it
        // returns selects ports 2 and 3, so first, on port 1, must not appear.
        List<String> found = targets(PushPullHelper.getConnPathsFromPorts(appliance, PushPullHelper.getListFromOids("2, 3")));
        // Both lists are sorted because the order of the paths is not part of what is checked.
        found.sort(null);
        List<String> expected = new ArrayList<String>(Arrays.asList(cascade.getName(), below.getName(), other.getName()));
        expected.sort(null);
        assertEquals(expected, found);
    }

    @Test
    public void refusesAnApplianceThatTakesOrGivesNoNames() throws Exception {
        User user = new User();
        Unit unit = new Unit();
        // With the third argument false, an unsaved unit and user give false for both push and
        // pull.
        assertFalse(PushPullHelper.getPushNameFlag(unit, user, false));
        assertFalse(PushPullHelper.getPullNameFlag(unit, user, false));
    }
}
