/*
 * Database test: it saves units and the connections between them, then checks the paths
 * ConnectionPathHelper builds from those rows. Units are named with System.nanoTime so repeated
 * runs do not collide with rows left by earlier ones. Down from an appliance, a path continues
 * past a cascade device and stops at a plain unit; up from a connection or its target unit it
 * climbs to the appliance, and a self-loop on a cascade is walked at most once. The last test adds
 * TypeMapping rows and checks which connection types count as reaching targets.
 */
package com.valtarex.dsview.server.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.model.ConnectionPath;
import com.valtarex.dsview.server.model.TypeMapping;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.model.UnitConnection;
import com.valtarex.dsview.server.webservices.WebServiceTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connection paths of units as the database keeps their connections (database test): down from an
 * appliance through a cascade device, up from a connection to the appliance, and the connection types
 * that reach targets.
 */
public class ConnectionPathHelperTest {
    /**
     * Opened once for the class; unit(...) needs it to add categories.
     */
    private static TransactionManager tm;

    @BeforeClass
    public static void open() throws Exception {
        // The connection must be open before any model object is saved.
        tm = WebServiceTestSupport.open();
    }

    /**
     * The unit is saved first and only then given its category through tm; a category of 0 means a
     * plain unit with none.
     */
    private static Unit unit(int category) throws Exception {
        Unit unit = new Unit();
        unit.setName("cph-" + System.nanoTime());
        unit.setType("DSR");
        unit.save();
        if (category != 0)
            unit.addCategory(tm, category);
        return unit;
    }

    /**
     * The user side is the upstream unit and the target side the downstream one; the connection is
     * saved at once.
     */
    private static UnitConnection connect(Unit user, Unit target) throws Exception {
        UnitConnection connection = new UnitConnection();
        connection.setUserSideUnitId(user.getOid());
        connection.setTargetSideUnitId(target.getOid());
        connection.save();
        return connection;
    }

    /**
     * Paths are compared by their toString, built from the same segments in the same order.
     */
    private static String path(UnitConnection... segments) {
        return new ConnectionPath(Arrays.asList(segments)).toString();
    }

    private static List<String> strings(List<ConnectionPath> paths) {
        List<String> list = new ArrayList<String>();
        for (ConnectionPath p : paths)
            list.add(p.toString());
        return list;
    }

    @Test
    public void pathsRunDownThroughCascadesAndUpToTheAppliance() throws Exception {
        Unit appliance = unit(Unit.CATEGORY_APPLIANCE);
        Unit cascade = unit(Unit.CATEGORY_CASCADE_DEVICE);
        Unit target = unit(0);
        Unit direct = unit(0);
        UnitConnection toCascade = connect(appliance, cascade);
        UnitConnection behind = connect(cascade, target);
        UnitConnection toDirect = connect(appliance, direct);

        // From the appliance: toCascade alone, toCascade then behind because cascade is a cascade
        // device, and toDirect, which stops at a plain unit; only membership is checked, not
        // order.
        List<ConnectionPath> down = ConnectionPathHelper.getConnectionPaths(appliance);
        assertEquals(3, down.size());
        for (String p : new String[] { path(toCascade), path(toCascade, behind), path(toDirect) })
            assertTrue(p, strings(down).contains(p));

        // Up from behind there is one path, starting with the appliance's connection.
        List<ConnectionPath> up = ConnectionPathHelper.getConnectionPathsToEndPoint(behind);
        assertEquals(Arrays.asList(path(toCascade, behind)), strings(up));
        // Asking from the target unit gives the same paths as asking from its connection.
        assertEquals(strings(up), strings(ConnectionPathHelper.getConnectionPathsToEndPoint(target)));
        // The first controller is the unit at the top of the path, the appliance.
        assertEquals(appliance.getOid(), ConnectionPathHelper.getFirstControllerUnit(up.get(0)).getOid());
        // From the bottom level up: the cascade device first, then the appliance.
        List<Unit> controllers = ConnectionPathHelper.getControllerUnitsFromBottomLevel(up.get(0));
        assertEquals(cascade.getOid(), controllers.get(0).getOid());
        assertEquals(appliance.getOid(), controllers.get(1).getOid());
        // a unit that is no cascade device passes nothing on
        assertEquals(Arrays.asList(path(toDirect)), strings(ConnectionPathHelper.getConnectionPathsToEndPoint(toDirect)));
    }

    @Test
    public void aLoopOfCascadesEndsEachPathBeforeItRepeatsAConnection() throws Exception {
        Unit appliance = unit(Unit.CATEGORY_APPLIANCE);
        Unit cascade = unit(Unit.CATEGORY_CASCADE_DEVICE);
        Unit target = unit(0);
        UnitConnection toCascade = connect(appliance, cascade);
        // A connection from the cascade to itself, which would repeat without end if followed more
        // than once.
        UnitConnection loop = connect(cascade, cascade);
        UnitConnection behind = connect(cascade, target);

        // One path skips the loop and one takes it once; none takes it twice.
        List<String> up = strings(ConnectionPathHelper.getConnectionPathsToEndPoint(behind));
        assertEquals(2, up.size());
        assertTrue(up.contains(path(toCascade, behind)));
        assertTrue(up.contains(path(toCascade, loop, behind)));
        // Down from the appliance: toCascade; toCascade, loop; toCascade, behind; toCascade, loop,
        // behind, giving 4.
        assertEquals(4, ConnectionPathHelper.getConnectionPaths(appliance).size());
    }

    @Test
    public void onlyTheConnectionTypesThatReachTargetsCount() throws Exception {
        // Internal values unique to the run: a nanoTime ending in 12345 gives 100000 + 12345 * 3 =
        // 137035, so the rows use 137035 and 137036.
        int base = 100000 + (int) (System.nanoTime() % 100000) * 3;
        // rows of their own: the finders of a type by its external value don't meet them after the test
        TypeMapping reach = mapping(base + 1, "cph-" + base);
        // A containment mapping must not be counted, so its internal value stays out of the list.
        TypeMapping relation = mapping(base, DSViewConstantsInterface.CONNECTION_TYPE_CONTAINMENT);
        try {
            List types = UnitConnectionTypeHelper.getTargetRelatedConnectionTypes();
            assertTrue(types.contains(Integer.valueOf(reach.getInternalValue())));
            assertFalse(types.contains(Integer.valueOf(base)));
            // Each value is smaller than the next, so the list is sorted ascending with no
            // duplicates.
            for (int i = 1; i < types.size(); i++)
                assertTrue(((Integer) types.get(i - 1)) < (Integer) types.get(i));
        } finally {
            // Runs in finally, so the rows are removed even when an assertion fails.
            reach.delete();
            relation.delete();
        }
    }

    /**
     * Saves a mapping of classification 1 with the given internal and external values.
     */
    private static TypeMapping mapping(int internal, String external) throws Exception {
        TypeMapping mapping = new TypeMapping();
        mapping.setClassification(1);
        mapping.setInternalValue(internal);
        mapping.setExternalValue(external);
        mapping.save();
        return mapping;
    }
}
