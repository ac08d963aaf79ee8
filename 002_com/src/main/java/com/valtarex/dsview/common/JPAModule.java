/*
 * A Guice module whose binding work is done only in its @Provides methods. The entity manager
 * factory is built once per JVM, on first request, under the class lock: the unit is configured
 * with the system properties, the model and replication entity classes that load are added, the
 * schemas and the maxoid function are created over plain JDBC, and only then is the factory built.
 * The singleton TransactionManager wraps that same factory.
 */
package com.valtarex.dsview.common;

import com.valtarex.dsview.transaction.TransactionManagerImpl;
import com.valtarex.dsview.server.linchpin.util.LinchpinContext;
import com.valtarex.lib.debug.Trace;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import javax.persistence.EntityManagerFactory;

import org.hibernate.cfg.Configuration;
import org.hibernate.ejb.Ejb3Configuration;

/**
 * Opens the persistence unit (META-INF/persistence.xml) with the model entities once and binds the
 * TransactionManager that works on it. Hibernate creates or updates the tables from the entities; the schema they live in
 * is created first. System properties of the same names override the unit's properties (e.g.
 * hibernate.connection.url).
 */
public class JPAModule extends AbstractModule {
    /**
     * Must match the unit name in META-INF/persistence.xml.
     */
    public static final String PERSISTENCE_UNIT = "dsview";

    /**
     * Used for the oid sequence name, for the maxoid function and for the schema created at start.
     */
    public static final String SCHEMA = "avocentdatabase";

    /**
     * The copy class names are appended to this prefix, which is why it ends with a dot.
     */
    private static final String LINCHPIN_MODEL = "com.valtarex.dsview.server.linchpin.model.";

    /**
     * The entities of server.model; each comes with its Abstract base, the mapped table's root.
     */
    private static final String[] MODEL_ENTITIES = {
        "AuditLogEntry", "AuthServer", "Certificate", "DBaseVersion", "DSViewServer", "Domain",
        "DomainLicense", "EmailNotification", "EmailNotificationExtension", "FileRecord",
        "HiddenUnitMapping", "IntAuthenticationEntry", "KVMProfile", "LicenseKey",
        "LocalScheduledTaskInfo", "NmmDSViewServerMapping", "NmmDefinition", "PropertyTable",
        "ScheduledTask", "Service", "Settings", "SiteLocDept", "SyslogFileRecord",
        "TrustStoreEntry", "TypeMapping", "TypeOwner", "Unit", "UnitCategoryMappings",
        "UnitConnection", "UnitGroup", "UnitGroupMapping", "UnitLicense", "User", "UserGroup",
        "UserGroupMapping", "UserRight", "ViewTypeMapping", "Views" };

    /**
     * The function that the data migration calls after an import to reset the global oid: oid_seq
     * continues past the highest oid of the schema's tables, so the next oid is above every imported one.
     */
    private static final String MAXOID = "create or replace function " + SCHEMA + ".maxoid(machine_guid varchar)"
        + " returns void as $$ declare t record; top bigint := 0; begin for t in select table_name"
        + " from information_schema.columns where table_schema = '" + SCHEMA + "' and column_name = 'oid' loop"
        + " execute format('select greatest(max(oid), $1) from " + SCHEMA + ".%I', t.table_name) into top using top;"
        + " end loop; perform setval('" + DSViewSequenceGenerator.SEQUENCE + "', top / 256 + 1, false);"
        + " end $$ language plpgsql";

    /**
     * It is static, so every module instance and injector share one factory; it is read and
     * written only under the JPAModule.class lock.
     */
    private static EntityManagerFactory factory;

    @Override
    protected void configure() {
    }

    @Provides
    @Singleton
    public TransactionManager provideTransactionManager() {
        return TransactionManagerImpl.getInstance(provideEntityManagerFactory());
    }

    /**
     * The method is not scoped, yet it always returns the static factory. If building throws,
     * factory stays null and the next call tries again.
     */
    @Provides
    public EntityManagerFactory provideEntityManagerFactory() {
        synchronized (JPAModule.class) {
            if (factory == null) {
                Ejb3Configuration configuration =
                    new Ejb3Configuration().configure(PERSISTENCE_UNIT, System.getProperties());
                addEntities(configuration);
                // This runs before the factory is built, so the schemas exist when Hibernate
                // creates tables in them.
                createSchema(configuration.getHibernateConfiguration());
                factory = configuration.buildEntityManagerFactory();
            }
            return factory;
        }
    }

    /**
     * Adds the model entities whose classes load, with the replication's copies of each (schema
     * tempschema holds the temp tables); a class that is not there or fails to initialize is left out
     * of the unit, and so is its table.
     */
    private static void addEntities(Ejb3Configuration configuration) {
        // For each name the three replication copies are added before the model entity itself.
        for (String name : MODEL_ENTITIES) {
            // the replication's copies of the entity: the mapping rows, and the two servers' temp tables
            for (String copy : new String[] { "Mapping", "DSVTemp", "RPMTemp" }) {
                // For "User" this tries MappingUser, DSVTempUser and RPMTempUser in the linchpin
                // model package, each with its Abstract base.
                addEntity(configuration, LINCHPIN_MODEL, copy + name, true);
            }
            addEntity(configuration, "com.valtarex.dsview.server.model.", name, false);
        }
    }

    /** Adds the entity and its Abstract base; a copy whose base is not there is passed over quietly. */
    private static void addEntity(Ejb3Configuration configuration, String pkg, String name, boolean copy) {
        // The base is added before the entity, and the break means a failing base keeps the entity
        // out as well.
        for (String className : new String[] { "Abstract" + name, name }) {
            // Throwable is caught so that a class that fails static initialization is left out
            // instead of stopping the whole unit.
            try {
                configuration.addAnnotatedClass(Class.forName(pkg + className));
            } catch (Throwable t) {
                // The error is suppressed only when a copy's Abstract class is absent; any other
                // failure is logged, including a missing concrete class after its base has loaded.
                if (!(copy && t instanceof ClassNotFoundException && className.startsWith("Abstract"))) {
                    Trace.logError("JPAModule", "entity left out of the persistence unit: " + className, t);
                }
                break;
            }
        }
    }

    private static void createSchema(Configuration configuration) {
        Properties p = configuration.getProperties();
        // The connection settings used here already include the system-property overrides; both
        // resources close when the block ends.
        try (Connection connection = DriverManager.getConnection(p.getProperty("hibernate.connection.url"),
                p.getProperty("hibernate.connection.username"), p.getProperty("hibernate.connection.password"));
                Statement statement = connection.createStatement()) {
            // "if not exists" and "create or replace" let these statements run on every start
            // without failing on objects that already exist.
            statement.execute("create schema if not exists " + SCHEMA);
            statement.execute("create schema if not exists " + LinchpinContext.TEMP_SCHEMA_NAME);
            // maxoid's setval with false makes the next nextval return top / 256 + 1: for a
            // highest oid of 1280 that is 6, and the next oid is 1536.
            statement.execute(MAXOID);
        } catch (Exception e) {
            // Any failure aborts building the factory, which then stays null.
            throw new IllegalStateException("cannot create schema " + SCHEMA, e);
        }
    }
}
