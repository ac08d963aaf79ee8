/*
 * Maps table mapping_email_notifications to an abstract JPA entity and supplies static finders for
 * MappingEmailNotification rows. Lookups give findRow or findRows of AbstractMappingRow the
 * concrete class, a JPQL condition on alias o and its positional values. Methods without a
 * TransactionManager argument use the static field transaction. SINGLE_TABLE inheritance puts all
 * subclasses in this table, split by entitytype.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * The persisted part of MappingEmailNotification: table mapping_email_notifications, one row per pair of a record of this server (did)
 * and the same record of the other server (rid), written by the merge services and by the sync
 * rules (through the SQL of MappingTableHandleSQLMap, on the same columns). The where clauses of the
 * finders are JPQL conditions on the fields, with positional parameters.
 */
@Entity
@Table(name = "mapping_email_notifications", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
public abstract class AbstractMappingEmailNotification extends AbstractMappingRow {
    /**
     * One static manager for all instances and finders. Guice injects static fields only on static
     * injection, leaving it null until then.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    public Class getDomainClass() {
        return MappingEmailNotification.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * findByDid(9) binds 9L to ?1 in "o.m_lDid = ?1".
     */
    public static MappingEmailNotification findByDid(long did) throws SQLException {
        return find(transaction, "o.m_lDid = ?1", new Object[] { Long.valueOf(did) });
    }

    /**
     * The where text must reach fields through alias o and number its ?n markers in the order of
     * vars.
     */
    public static MappingEmailNotification find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, MappingEmailNotification.class, where, vars);
    }

    public static List<MappingEmailNotification> findAll() throws SQLException {
        return findAll(transaction);
    }

    public static List<MappingEmailNotification> findAll(TransactionManager tm) throws SQLException {
        return findRows(tm, MappingEmailNotification.class, null, null, null, 0, 0);
    }

    /**
     * Collects all rows before the first delete. An SQLException from one delete ends the loop and
     * keeps the rest.
     */
    public static void deleteAll() throws SQLException {
        for (MappingEmailNotification mapping : findAll()) {
            mapping.delete();
        }
    }
}
