/*
 * Tests for SymmetricDsFilter, which decides in beforeWrite whether a replicated row is written,
 * based on the table's schema and name and on whether a sync in progress has switched the filter
 * off. The helpers build tables and sync contexts. Each filter is initialised before use.
 * syncStarted and syncEnded bracket a sync, and the tests check the filter's answer inside and
 * after that bracket.
 */
package com.valtarex.dsview.server.util.symmetric.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.jumpmind.db.model.Table;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.jumpmind.symmetric.model.Node;

public class SymmetricDsFilterTest {

    /**
     * Every call gets this same single-column insert row, so any difference in outcome comes from
     * the table and the context.
     */
    private static final CsvData ROW = new CsvData(DataEventType.INSERT, new String[] { "1" });

    /**
     * A null schema gives a table with no schema, the case the active filter is expected to drop.
     */
    private static Table table(String schema, String name) {
        Table table = new Table(name);
        table.setSchema(schema);
        return table;
    }

    /**
     * A null group leaves its key out, so the filter sees no node on that side of the sync; the
     * node ids are fixed and play no part in the asserts.
     */
    private static DataContext sync(String sourceGroup, String targetGroup) {
        DataContext dc = new DataContext();
        if (sourceGroup != null)
            dc.put("sourceNode", new Node("1", sourceGroup));
        if (targetGroup != null)
            dc.put("targetNode", new Node("2", targetGroup));
        return dc;
    }

    @Test
    public void anActiveFilterWritesTempSchemaMappingAndNonBusinessRowsButDropsRowsWithNoSchema() {
        SymmetricDsFilter filter = new SymmetricDsFilter();
        filter.init();
        DataContext dc = new DataContext();
        // Expected while active: the temp schema passes, a null schema is dropped, and in the
        // other schema a MAPPING_ table and a sym_ table both pass.
        assertTrue(filter.beforeWrite(dc, table("tempschema", "units"), ROW));
        assertFalse(filter.beforeWrite(dc, table(null, "units"), ROW));
        assertTrue(filter.beforeWrite(dc, table("avocentdatabase", "MAPPING_UNITS"), ROW));
        assertTrue(filter.beforeWrite(dc, table("avocentdatabase", "sym_node"), ROW));
    }

    @Test
    public void syncsWithASpokeWithNoTargetToTheHubFromNowhereOrOfTheIntegrationTurnTheFilterOffUntilTheyEnd() {
        // The four kinds of sync that switch the filter off: no nodes at all, hub to an RPM spoke,
        // a DSV spoke to the hub, and an unknown source to the hub.
        DataContext[] syncs = { sync(null, null), sync("HUB", "RPM_SPOKE"), sync("DSV_SPOKE", "HUB"), sync(null, "HUB") };
        SymmetricDsFilter filter = new SymmetricDsFilter();
        filter.init();
        for (DataContext dc : syncs) {
            filter.syncStarted(dc);
            // After syncStarted even a schema-less row passes; after syncEnded it is dropped
            // again, so each loop pass starts from an active filter.
            assertTrue(filter.beforeWrite(dc, table(null, "units"), ROW));
            filter.syncEnded(dc, null, null);
            assertFalse(filter.beforeWrite(dc, table(null, "units"), ROW));
        }
        // A hub-to-hub sync only counts when this property is "true"; the check then uses a fresh
        // DataContext, so the off state must be kept by the filter and not read from the context
        // passed to beforeWrite.
        System.setProperty("_isHubDoIntegration", "true");
        try {
            filter.syncStarted(sync("HUB", "HUB"));
            assertTrue(filter.beforeWrite(new DataContext(), table(null, "units"), ROW));
        } finally {
            // Cleared in finally so that later tests in the same JVM do not see the property.
            System.clearProperty("_isHubDoIntegration");
        }
    }
}
