package com.valtarex.dsview.datamigration.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.dsview.common.JPAModule;
import com.valtarex.dsview.datamigration.ImportRPMImpl;
import com.valtarex.dsview.datamigration.model.vo.InputParametersVo;
import com.valtarex.dsview.datamigration.model.vo.UIOperationMessageVo;
import com.valtarex.dsview.datamigration.utility.UtilFileHelper;
import com.valtarex.dsview.datamigration.utility.UtilHelper;
import com.valtarex.dsview.datamigration.utility.db.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Export from a backed-up old database, then import into PostgreSQL, as MainEntry and ImportRPMImpl run
 * them, into the schema that the server's JPAModule makes.
 */
public class MessageControllerImplTest {

    static final String DB = "datamigration_test";
    static final String PG = "jdbc:postgresql://127.0.0.1:5432/";
    File work;

    /** The new server's schema, as the README makes it: JPAModule, in a JVM of its own (it keeps one unit a JVM). */
    @BeforeClass
    public static void makeSchema() throws Exception {
        // PostgreSQL has no "create database if not exists", so existence is checked in
        // pg_database first; the statement runs outside a transaction because autocommit is on by
        // default.
        try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "");
                Statement s = c.createStatement();
                ResultSet r = s.executeQuery("select 1 from pg_database where datname = '" + DB + "'")) {
            if (!r.next()) {
                s.execute("create database " + DB);
            }
        }
        try (Connection c = DriverManager.getConnection(PG + DB, "postgres", ""); Statement s = c.createStatement()) {
            // Dropping with cascade removes every table and sequence, so each run starts from the
            // schema the child JVM creates.
            s.execute("drop schema if exists avocentdatabase cascade");
        }
        // The child gets this JVM's class path and the test database URL as a system property, and
        // runs this class's main, so JPAModule builds the schema against that database.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dhibernate.connection.url=" + PG + DB,
                MessageControllerImplTest.class.getName()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The child's output is discarded, so the exit code is the only signal; an exception in
        // main makes it nonzero and fails every test.
        assertEquals(0, p.waitFor());
    }

    public static void main(String[] args) {
        new JPAModule().provideEntityManagerFactory().close();
    }

    @Before
    public void setUp() throws Exception {
        work = Files.createTempDirectory("migration").toFile();
        // backup() and the migration code use these relative folder names; leftovers from an
        // earlier failed run would otherwise be zipped into the backup.
        new UtilFileHelper().delFile(new File("BackUpFile"));
        new UtilFileHelper().delFile(new File("TempDatFile"));
        try (Connection c = DriverManager.getConnection(PG + DB, "postgres", ""); Statement s = c.createStatement()) {
            // Seeds a row with oid 9 that must not survive an import: ROWS starts at oid 256, and
            // a failed import leaves the table empty.
            s.execute("insert into avocentdatabase.dsview_servers (entitytype, oid) values ('DSViewServer', 9)");
        }
    }

    /** Writes the backup of a server of the given role: its properties and its embedded database, zipped. */
    File backup(String version, int role) throws Exception {
        File bin = new File("BackUpFile/bin");
        File nmms = new File("BackUpFile/addon/nmms");
        bin.mkdirs();
        nmms.mkdirs();
        Files.writeString(new File(bin, "dsview-server.properties").toPath(),
                "InstallDate=20100101\nMachineGUID=GUID-1\nTimeValue=42\n");
        Files.writeString(new File(nmms, "nmms-data.properties").toPath(), "installedDirVerProcessed=" + version + "\n");
        InputParametersVo vo = new InputParametersVo();
        vo.setJdbcLoader(new UtilHelper().LoadDSViewJDBC());
        // Writes the old server's tables into the embedded database that DatabaseHelper opens;
        // this is the data that export reads back.
        try (Connection c = DatabaseHelper.getPointbaseConnectionDSView(vo); Statement s = c.createStatement()) {
            s.execute("create schema AVOCENTDATABASE");
            s.execute("create table AVOCENTDATABASE.DSVIEW_SERVERS (ENTITYTYPE varchar(64), OID bigint, GUID varchar(64),"
                    + " PORT integer, PRIMARY_ADDRESS varchar(64), ROLE integer)");
            // The first row carries a space, an ampersand, a comma and a percent sign in its
            // address, with the given role; the second row has an empty GUID and nulls.
            s.execute("insert into AVOCENTDATABASE.DSVIEW_SERVERS values ('DSViewServer', 256, 'GUID-1', 443, 'a b&c,%', "
                    + role + "), ('DSViewServer', 512, '', null, null, 0)");
            s.execute("create table AVOCENTDATABASE.USERS (ENTITYTYPE varchar(64), OID bigint, NAME varchar(64),"
                    + " SUSPICIOUS boolean, VIRTUAL boolean)");
            // In SQL the doubled quote yields o'neil, so the name carries a single quote, a comma
            // and double quotes.
            s.execute("insert into AVOCENTDATABASE.USERS values ('User', 70000, 'o''neil, \"x\"', true, null)");
        }
        File zip = new File(work, "backup.zip");
        Path root = new File("BackUpFile").toPath();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The cast turns a method reference to the stream's iterator into an Iterable, letting
            // the walk drive a for-each loop. Entry names are relative to BackUpFile, as in
            // bin/dsview-server.properties.
            for (Path p : (Iterable<Path>) Files.walk(root).filter(Files::isRegularFile)::iterator) {
                out.putNextEntry(new ZipEntry(root.relativize(p).toString()));
                Files.copy(p, out);
            }
        }
        // The folder is removed once it is zipped, so only the zip carries the backup into the
        // migration.
        new UtilFileHelper().delBackUpFile();
        return zip;
    }

    String export(File backup, File migDir) {
        InputParametersVo vo = new InputParametersVo();
        vo.setDBFlag("DV");
        vo.setBackUpFileLoc(backup.getPath());
        vo.setMigFilePath(migDir.getPath());
        UIOperationMessageVo op = new UIOperationMessageVo();
        op.setOperation("export");
        op.setDataBaseType("DSView");
        // Returns null on success, otherwise the message shown to the user.
        return MessageControllerImpl.MsController(vo, op);
    }

    String importInto(File backup, File migFile, File home) {
        InputParametersVo vo = new InputParametersVo();
        vo.setDBFlag("DV");
        vo.setBackUpFileLoc(backup.getPath());
        vo.setMigFilePath(migFile.getPath());
        vo.setTargetDBIP("127.0.0.1");
        vo.setTargetDBPort("5432");
        vo.setTargetUserName("postgres");
        vo.setTargetPassword("secret");
        vo.setTargetDBNameSpace(DB);
        vo.setDSView4HomePath(home.getPath());
        vo.setTargetSchemaName(new String[] {"avocentdatabase"});
        UIOperationMessageVo op = new UIOperationMessageVo();
        op.setOperation("import");
        op.setDataBaseType("DSView");
        return MessageControllerImpl.MsController(vo, op);
    }

    String rows() throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = DriverManager.getConnection(PG + DB, "postgres", ""); Statement s = c.createStatement();
                ResultSet r = s.executeQuery("select oid, guid, port, primary_address, role from"
                        + " avocentdatabase.dsview_servers union all select oid, name, null, null, null from"
                        + " avocentdatabase.users where suspicious and virtual is null order by 1")) {
            // Each row becomes oid|name|port|address|role; followed by a semicolon. getString
            // yields "" for an empty string, while getObject's null prints as null, so ROWS can
            // tell the two apart.
            while (r.next()) {
                sb.append(r.getLong(1)).append('|').append(r.getString(2)).append('|').append(r.getObject(3))
                        .append('|').append(r.getString(4)).append('|').append(r.getObject(5)).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void exportThenImportCopiesTheTablesAndTheSettings() throws Exception {
        File backup = backup("3.7.3.1", 1);
        File migDir = new File(work, "mig");
        // The export writes one migration file into migDir, which the import below takes as
        // listFiles()[0].
        assertNull(export(backup, migDir));
        File home = new File(work, "home");
        new File(home, "bin").mkdirs();
        Files.writeString(new File(home, "bin/DataSource.properties").toPath(), "javax.persistence.jdbc.password=x\n");

        assertNull(importInto(backup, migDir.listFiles()[0], home));
        // The rows come back in oid order: 256, 512 and then the user 70000. The user row appears
        // because it has suspicious true and virtual null, which the query's where clause selects.
        assertEquals(ROWS, rows());
        // the global oid is reset: the server's next oid is above every imported one
        try (Connection c = DriverManager.getConnection(PG + DB, "postgres", ""); Statement s = c.createStatement();
                ResultSet r = s.executeQuery("select nextval('avocentdatabase.oid_seq') * 256")) {
            r.next();
            // 70000 / 256 = 273.4, so nextval must be at least 274 for the product to exceed the
            // largest imported oid.
            assertTrue(r.getLong(1) > 70000);
        }
        assertEquals("20100101", load(new File(home, "bin/dsview-server.properties")).getProperty("InstallDate"));
        // The import rewrites this file, so the seeded value x must be gone.
        assertNotEquals("x", load(new File(home, "bin/DataSource.properties")).getProperty("javax.persistence.jdbc.password"));
        // list() returns null for a folder that does not exist, so both scratch folders must have
        // been deleted.
        assertEquals(null, new File("BackUpFile").list());
        assertEquals(null, new File("TempDatFile").list());
    }

    /**
     * For oid 512, "||" is the empty GUID kept empty and not turned into null; null is printed for
     * the SQL nulls.
     */
    static final String ROWS = "256|GUID-1|443|a b&c,%|1;512||null|null|0;70000|o'neil, \"x\"|null|null|null;";

    @Test
    public void theRpmImportLoadsTheMigrationFileIntoTheDatabaseItsTaskFileNames() throws Exception {
        File migDir = new File(work, "mig");
        assertNull(export(backup("3.7.3.1", 1), migDir));
        File task = new File(work, "task.xml");
        Files.writeString(task.toPath(), "<tasks><task><tasktype>DV</tasktype><SourcePackageUrl>"
                + migDir.listFiles()[0] + "</SourcePackageUrl><TargetServer><dbname>" + DB + "</dbname>"
                + "<IP>127.0.0.1</IP><Port>5432</Port><UserName>postgres</UserName><Password>x</Password></TargetServer>"
                + "<SchemaMappings><mapping><pointbase>AVOCENTDATABASE</pointbase><postgresql>avocentdatabase</postgresql>"
                + "</mapping></SchemaMappings></task></tasks>");
        // This goes through the task file instead of MessageControllerImpl. Here the target
        // database and the schema mapping come from the XML.
        assertTrue(new ImportRPMImpl().importRPMData(task.getPath()));
        assertEquals(ROWS, rows());
        assertEquals(null, new File("TempDatFile").list());
        Files.writeString(task.toPath(), "<tasks><task><tasktype>DV</tasktype></task></tasks>");
        // A task without a TargetServer element is expected to surface as NullPointerException
        // rather than as a false return.
        try {
            new ImportRPMImpl().importRPMData(task.getPath());
            fail("a task without its target server is not done");
        } catch (NullPointerException expected) {
        }
        // Row lines begin with their length and an underscore, as in 1_a. The middle line has no
        // such prefix, and the test requires a NumberFormatException for it rather than a quiet
        // stop.
        Files.writeString(new File(work, "S.T.dat").toPath(), "1_a\nnot a row\n1_b\n");
        try {
            new ImportDataControllerImpl().getDataFromFile(work.getPath(), "s.t", new InputParametersVo());
            fail("a row without its length ends no table early");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void exportRefusesAnOldVersionOrAServerThatIsNoHub() throws Exception {
        File migDir = new File(work, "mig");
        assertEquals("The backup comes from a database version that can't be migrated.", export(backup("3.6.0.1", 1), migDir));
        assertEquals("Database server type is not a HUB", export(backup("3.7.2.5", 2), migDir));
        // Neither refused export may create migDir.
        assertEquals(null, migDir.list());
    }

    @Test
    public void aFailedImportEmptiesTheTargetTables() throws Exception {
        File backup = backup("3.7.3.1", 1);
        File migDir = new File(work, "mig");
        assertNull(export(backup, migDir));
        // no DataSource.properties in the server home: the last step fails after the commit
        assertEquals("An unexpected error stopped the migration.", importInto(backup, migDir.listFiles()[0], new File(work, "home")));
        // An empty projection means that the imported rows and setUp's oid 9 row are both gone.
        assertEquals("", rows());
    }

    static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }
}
