/*
 * Maps dsv_license_keys as a single-table hierarchy and gives it a delete and typed finders over
 * the inherited row helpers. Its JPA callbacks go to DSVTempLicenseModelBeanJPAListener rather
 * than the ModelBeanJPAListener used by the other entries here. The row filter is the separate
 * top-level AbstractDSVTempLicenseKey$Filter, and findAll never pages.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.util.DSVTempLicenseModelBeanJPAListener;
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
 * The persisted part of DSVTempLicenseKey: the copy of this server's table license_keys (see
 * server.model's AbstractLicenseKey) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_license_keys", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(DSVTempLicenseModelBeanJPAListener.class)
public abstract class AbstractDSVTempLicenseKey extends AbstractTempLicenseKey {
    /**
     * Static and shared; null until injected, and returned as it stands by getTransaction.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return DSVTempLicenseKey.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Deletes through the caller's manager, not the injected one.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    /**
     * Varargs vars arrive as an array; if none are given, it is an empty array.
     */
    public static DSVTempLicenseKey find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSVTempLicenseKey.class, where, vars);
    }

    public static List<DSVTempLicenseKey> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempLicenseKey$Filter filter)
            throws SQLException {
        // First and max results are always passed as 0, since this filter type carries no paging
        // fields.
        return findRows(tm, DSVTempLicenseKey.class, where, vars, filter == null ? null : filter::filter, 0, 0);
    }
}
