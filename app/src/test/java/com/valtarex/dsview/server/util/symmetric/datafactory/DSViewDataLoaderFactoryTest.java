/*
 * Runs a real DatabaseWriter from DSViewDataLoaderFactory against a fresh schema on the test
 * PostgreSQL database. part builds dynamic proxies for the engine pieces the factory touches. The
 * writer is driven through open, start batch, start table, write, end and close, in that order.
 * The outcome is read from the batch statistics and the table contents, and the schema is dropped
 * in finally whatever happens.
 */
package com.valtarex.dsview.server.util.symmetric.datafactory;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.jumpmind.db.model.Column;
import org.jumpmind.db.model.Table;
import org.jumpmind.db.platform.IDatabasePlatform;
import org.jumpmind.db.platform.JdbcDatabasePlatformFactory;
import org.jumpmind.db.sql.ISqlTemplate;
import org.jumpmind.db.sql.SqlTemplateSettings;
import org.jumpmind.symmetric.ISymmetricEngine;
import org.jumpmind.symmetric.db.ISymmetricDialect;
import org.jumpmind.symmetric.io.data.Batch;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.DataContext;
import org.jumpmind.symmetric.io.data.DataEventType;
import org.jumpmind.symmetric.io.data.writer.Conflict;
import org.jumpmind.symmetric.io.data.writer.DatabaseWriter;
import org.jumpmind.symmetric.service.IParameterService;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The data loader the engine writes incoming rows with, on the database test: rows that conflict
 * with what is there are resolved as DSViewTransformWriterConflictResolver and the conflict setting
 * of the row's schema say.
 */
public class DSViewDataLoaderFactoryTest {

    /** An engine part that answers the named method with the value given, any other with its type's zero. */
    @SuppressWarnings("unchecked")
    private static <T> T part(Class<T> type, final String method, final Object answer) {
        // Works for any interface. When method is null, as for the parameter service, no name
        // matches and every call gets the zero.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, args) -> {
            if (m.getName().equals(method))
                return answer;
            Class<?> r = m.getReturnType();
            // Only boolean, long and int get non-null zeros, because returning null from a proxy
            // method with a primitive return type throws. Object and void methods get null.
            return r == boolean.class ? Boolean.FALSE : r == long.class ? 0L : r == int.class ? 0 : null;
        });
    }

    @Test
    public void anInsertOfARowThatIsThereUpdatesItAMissingDeleteIsCountedAndAMissingUpdateFollowsItsSchemasSetting() throws Exception {
        IDatabasePlatform platform = JdbcDatabasePlatformFactory.createNewPlatformInstance(
                new DriverManagerDataSource("jdbc:postgresql://127.0.0.1:5432/test", "postgres", ""), new SqlTemplateSettings(), false);
        ISqlTemplate sql = platform.getSqlTemplate();
        // A nanoTime suffix gives each run its own schema.
        String schema = "repl_" + System.nanoTime();
        sql.update("create schema " + schema);
        try {
            sql.update("create table " + schema + ".rows (oid bigint primary key, name varchar(40))");
            // Row 1 exists so that the INSERT of oid 1 below conflicts.
            sql.update("insert into " + schema + ".rows values (1, 'here')");
            // This conflict setting applies only to this schema and resolves by ignoring, row by
            // row. It reaches the factory in the conflict list.
            Conflict ignoreMissing = new Conflict();
            ignoreMissing.setTargetSchemaName(schema);
            ignoreMissing.setResolveType(Conflict.ResolveConflict.IGNORE);
            ignoreMissing.setResolveRowOnly(true);
            DSViewDataLoaderFactory factory = new DSViewDataLoaderFactory();
            // The factory takes its parameter service from the engine. This one answers every
            // parameter with its zero.
            factory.setSymmetricEngine(part(ISymmetricEngine.class, "getParameterService", part(IParameterService.class, null, null)));
            // Only the dialect's platform and the conflict list are supplied; the other arguments
            // are null.
            DatabaseWriter writer = (DatabaseWriter) factory.getDataWriter("spoke", part(ISymmetricDialect.class, "getPlatform", platform),
                    null, null, null, Arrays.asList(ignoreMissing), null);

            // The table model matches the created table, with oid as primary key.
            Table table = new Table("rows", new Column("oid", true), new Column("name"));
            table.setSchema(schema);
            Batch batch = new Batch(Batch.BatchType.LOAD, 1, "default", null, "spoke", "hub", false);
            writer.open(new DataContext(batch));
            writer.start(batch);
            writer.start(table);
            // oid 1 exists, so the insert conflict is resolved by updating its name to there.
            writer.write(new CsvData(DataEventType.INSERT, new String[] { "1", "there" }));
            // oid 3 is absent, so the delete finds nothing and is counted as a missing delete.
            writer.write(new CsvData(DataEventType.DELETE, new String[] { "3" }, new String[] { "3", "gone" }));
            // oid 2 is absent. Under the schema's IGNORE setting the update is dropped and no row
            // 2 is created.
            writer.write(new CsvData(DataEventType.UPDATE, new String[] { "2" }, new String[] { "2", "new" }));
            writer.end(table);
            writer.end(batch, false);
            writer.close();

            assertEquals(1L, writer.getStatistics().get(batch).get("MISSINGDELETECOUNT"));
            // Only row 1 remains, renamed to there: the insert updated it and the update of 2
            // created nothing.
            assertEquals(Collections.singletonList("there"), sql.query("select name from " + schema + ".rows order by oid",
                    (row) -> row.getString("name")));
        } finally {
            // cascade drops the table together with the schema.
            sql.update("drop schema " + schema + " cascade");
        }
    }
}
