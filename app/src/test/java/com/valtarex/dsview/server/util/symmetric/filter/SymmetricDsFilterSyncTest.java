/*
 * Tests SymmetricDsFilter against a PostgreSQL test database, reached through an engine proxy that
 * holdEngine places in SharingHolder before each test and releaseEngine clears afterwards. Each
 * test seeds rows under ids taken from System.nanoTime, with the RPM's ids as their negatives. It
 * then drives a filter through init, syncStarted and beforeWrite under a LOAD batch context,
 * checks how rows were rewritten or rejected, and deletes its seed rows in a finally block.
 */
package com.valtarex.dsview.server.util.symmetric.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.dsview.server.linchpin.service.sync.mapping.AbstractMapping;
import com.valtarex.dsview.server.linchpin.util.DBUtil;
import com.valtarex.dsview.server.util.SharingHolder;

import java.lang.reflect.Proxy;
import java.security.cert.X509Certificate;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.jumpmind.db.model.Column;
import org.jumpmind.db.model.Table;
import org.jumpmind.db.platform.IDatabasePlatform;
import org.jumpmind.db.platform.JdbcDatabasePlatformFactory;
import org.jumpmind.db.sql.ISqlTemplate;
import org.jumpmind.db.sql.SqlTemplateSettings;
import org.jumpmind.symmetric.ISymmetricEngine;
import org.jumpmind.symmetric.io.data.Batch;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.jumpmind.symmetric.model.Node;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * A sync from an RPM hub into this hub on the database test: the filter hands the service rows to
 * their sync rule, which puts this server's ids in place of the RPM's through the mapping tables and
 * drops what it can't map or what is older here; the mapping changes it queues are written when the
 * batch is committed. The engine the program holds in SharingHolder is a stand-in that gives the
 * database of the test.
 */
public class SymmetricDsFilterSyncTest {

    /** What the server's Jetty listener holds: here only the engine. */
    private static class EngineHolder extends SharingHolder {
        /**
         * The engine is the only state this holder keeps; the other hold methods discard their
         * argument and the other return methods give null.
         */
        private Object engine;

        protected Object returnEngine() {
            return engine;
        }

        protected void holdEngine(Object engine) {
            this.engine = engine;
        }

        protected void holdCertificate(X509Certificate cert) {
        }

        protected X509Certificate returnCertificate() {
            return null;
        }

        protected void holdDSViewGUID(String guid) {
        }

        protected String returnDSViewGUID() {
            return null;
        }

        protected void holdVersionHash(String version) {
        }

        protected String returnVersionHash() {
            return null;
        }
    }

    /**
     * Column order of a services row: oid is index 0, unit_id index 1 and timestamp index 4, which
     * is how the filter's output is compared.
     */
    private static final String[] COLUMNS = { "oid", "unit_id", "type", "name", "timestamp", "optlock", "entitytype" };

    /**
     * Fixes type 3, name ssh and optlock 1, so two rows differ only in oid, unit and timestamp;
     * for example, row(5, 4, 200) gives {"5","4","3","ssh","200","1","Service"}.
     */
    private static String[] row(long oid, long unit, long timestamp) {
        return new String[] { "" + oid, "" + unit, "3", "ssh", "" + timestamp, "1", "Service" };
    }

    private ISqlTemplate sql;

    @Before
    public void holdEngine() {
        final DataSource ds = new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "");
        final IDatabasePlatform platform = JdbcDatabasePlatformFactory.createNewPlatformInstance(ds, new SqlTemplateSettings(), false);
        new EngineHolder();
        // Only getDatabasePlatform and getDataSource are answered and every other engine method
        // returns null; an engine method with a primitive return type would throw
        // NullPointerException on unboxing.
        SharingHolder.setEngine(Proxy.newProxyInstance(ISymmetricEngine.class.getClassLoader(), new Class[] { ISymmetricEngine.class },
                (p, m, args) -> m.getName().equals("getDatabasePlatform") ? platform : m.getName().equals("getDataSource") ? ds : null));
        // Template used for seeding, for checking and for cleanup.
        sql = platform.getSqlTemplate();
    }

    @After
    public void releaseEngine() {
        // Runs after every test, including a failing one.
        DBUtil.close();
        SharingHolder.setEngine(null);
    }

    private static SymmetricDsFilter startedFilter(DataContext dc) {
        // Node ids match the batch's source "rpm" and target "hub" in both tests.
        dc.put("sourceNode", new Node("rpm", "RPM"));
        dc.put("targetNode", new Node("hub", "HUB"));
        SymmetricDsFilter filter = new SymmetricDsFilter();
        filter.init();
        filter.syncStarted(dc);
        return filter;
    }

    private static Table table(String name, String... columns) {
        Table table = new Table(name);
        table.setSchema("avocentdatabase");
        // The second Column argument marks the primary key, so only oid is a key column.
        for (String column : columns)
            table.addColumn(new Column(column, column.equals("oid")));
        return table;
    }

    @Test
    public void serviceRowsOfTheRPMAreWrittenUnderThisServersIdsWhenMappedAndNewer() throws Exception {
        // For example, unit 1000 gives service 1001, rpmUnit -1000 and rpmService -1001; nanoTime
        // keeps the ids of separate runs apart.
        long unit = System.nanoTime(), service = unit + 1, rpmUnit = -unit, rpmService = -service;
        // The local timestamp of 100 is the bar that the RPM rows are measured against: 200 is
        // newer and 50 is older.
        sql.update("insert into avocentdatabase.services (entitytype, oid, unit_id, type, name, timestamp) values ('Service', ?, ?, 3, 'ssh', 100)", service, unit);
        // did holds this server's id and rid holds the RPM's id; the service mapping is seeded the
        // same way.
        sql.update("insert into avocentdatabase.mapping_units (entitytype, oid, did, rid, from_type) values ('MappingUnit', ?, ?, ?, 'BOTH')", unit, unit, rpmUnit);
        sql.update("insert into avocentdatabase.mapping_services (entitytype, oid, did, rid, from_type) values ('MappingService', ?, ?, ?, 'BOTH')", service, service, rpmService);
        try {
            Table table = table("services", COLUMNS);
            DataContext dc = new DataContext(new Batch(Batch.BatchType.LOAD, 7, "default", null, "rpm", "hub", false));
            SymmetricDsFilter filter = startedFilter(dc);

            CsvData newer = new CsvData(DataEventType.UPDATE, new String[] { "" + rpmService }, row(rpmService, rpmUnit, 200));
            // Accepted and rewritten in place: oid and unit_id become the local ids while the
            // newer timestamp of 200 is kept.
            assertTrue(filter.beforeWrite(dc, table, newer));
            assertArrayEquals(row(service, unit, 200), newer.getParsedData(CsvData.ROW_DATA));
            // Rejected because its timestamp of 50 is older than the local 100.
            assertFalse(filter.beforeWrite(dc, table, new CsvData(DataEventType.UPDATE, new String[] { "" + rpmService }, row(rpmService, rpmUnit, 50))));
            // Rejected despite being newer, because no mapping_units row has rid rpmUnit - 1.
            assertFalse(filter.beforeWrite(dc, table, new CsvData(DataEventType.UPDATE, new String[] { "" + rpmService }, row(rpmService, rpmUnit - 1, 200))));

            // A delete carries no row data, so the old data supplies the row and the primary key
            // is rewritten to the local service id.
            CsvData delete = new CsvData(DataEventType.DELETE, new String[] { "" + rpmService }, null);
            delete.putParsedData(CsvData.OLD_DATA, row(rpmService, rpmUnit, 200));
            assertTrue(filter.beforeWrite(dc, table, delete));
            assertArrayEquals(new String[] { "" + service }, delete.getParsedData(CsvData.PK_DATA));
            filter.batchCommitted(dc);
            // The mapping change queued by the delete is written only at batchCommitted; a count
            // of 0 shows the RPM mapping row is gone.
            assertEquals(0, sql.queryForInt("select count(*) from avocentdatabase.mapping_services where rid = ?", rpmService));
        } finally {
            // Runs even when an assertion fails, so no seeded rows outlive the test.
            sql.update("delete from avocentdatabase.mapping_services where oid = ?", service);
            sql.update("delete from avocentdatabase.mapping_units where oid = ?", unit);
            sql.update("delete from avocentdatabase.services where oid = ?", service);
        }
    }

    /** Of the local types with the RPM type's values and scope, the one with its dependent value is mapped, wherever it stands. */
    @Test
    public void aTypeOfTheRPMIsMappedToTheLocalTypeWithItsDependentValue() throws Exception {
        String name = "type" + System.nanoTime();
        long other = System.nanoTime(), match = other + 1;
        String insert = "insert into avocentdatabase.type_mapping (entitytype, oid, timestamp, classification, internalvalue, externalvalue, scope, dependentvalue) values ('TypeMapping', ?, 100, 1, 7, ?, 0, ?)";
        // Both rows share classification 1, internalvalue 7, externalvalue name and scope 0, and
        // differ only in dependentvalue "1" and "2"; the match is inserted second.
        sql.update(insert, other, name, "1");
        sql.update(insert, match, name, "2");
        try {
            Table table = table("type_mapping", "oid", "timestamp", "classification", "internalvalue", "externalvalue", "scope", "dependentvalue");
            DataContext dc = new DataContext(new Batch(Batch.BatchType.LOAD, 8, "default", null, "rpm", "hub", false));
            // The RPM row carries id -match and dependentvalue "2", so only the row inserted
            // second fits it.
            CsvData row = new CsvData(DataEventType.INSERT, new String[] { "" + -match }, new String[] { "" + -match, "100", "1", "7", name, "0", "2" });
            startedFilter(dc).beforeWrite(dc, table, row);
            AbstractMapping mapping = (AbstractMapping) row.getAttribute("MAPPING_DATA");
            // A missing mapping gives -1, so the assertion reports a wrong value instead of
            // throwing NullPointerException.
            assertEquals(match, mapping == null ? -1 : mapping.getDid());
        } finally {
            sql.update("delete from avocentdatabase.type_mapping where externalvalue = ?", name);
        }
    }
}
