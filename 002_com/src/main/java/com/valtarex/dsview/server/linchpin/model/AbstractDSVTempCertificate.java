/*
 * Maps certificate rows in tempschema on AbstractTempCertificate, with finders that either take a
 * TransactionManager or fall back to the class's injected one. Every list finder ends in the
 * four-argument findAll, which derives paging from the filter before calling findRows, and
 * deleteAll reuses it to remove matching rows one at a time. Lifecycle callbacks go to
 * DSVTempCertificateModelBeanJPAListener instead of the shared model listener.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.util.DSVTempCertificateModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

/**
 * The persisted part of DSVTempCertificate: the copy of this server's table certificates (see
 * server.model's AbstractCertificate) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_certificates", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(DSVTempCertificateModelBeanJPAListener.class)
public abstract class AbstractDSVTempCertificate extends AbstractTempCertificate {
    /**
     * Static and shared; null until static injection runs for the class, which the finders without
     * a manager argument rely on.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return DSVTempCertificate.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static DSVTempCertificate find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static DSVTempCertificate find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSVTempCertificate.class, where, vars);
    }

    public static List<DSVTempCertificate> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * An Object[] passed as vars becomes the whole parameter list, while separate values are
     * gathered into one array; no filter is passed, so there is no paging.
     */
    public static List<DSVTempCertificate> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<DSVTempCertificate> findAll(String where, Object[] vars, AbstractDSVTempCertificate$Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<DSVTempCertificate> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempCertificate$Filter filter)
            throws SQLException {
        AbstractDSVTempCertificate$QueryFilter paging = filter instanceof AbstractDSVTempCertificate$QueryFilter ? (AbstractDSVTempCertificate$QueryFilter) filter : null;
        // For a QueryFilter with first result 0 and max 50, findRows gets 0 and 50; otherwise it
        // gets 0 and 0. A null filter stays null, as filter::filter on null would throw.
        return findRows(tm, DSVTempCertificate.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /** Deletes the rows the where clause takes; answers how many. */
    public static int deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        // Three matching rows give three delete calls and a result of 3; no match returns 0 with
        // nothing deleted.
        List<DSVTempCertificate> rows = findAll(tm, where, vars);
        for (DSVTempCertificate row : rows) {
            // An SQLException here ends the loop, leaving the later rows in place.
            row.delete(tm);
        }
        return rows.size();
    }
}
