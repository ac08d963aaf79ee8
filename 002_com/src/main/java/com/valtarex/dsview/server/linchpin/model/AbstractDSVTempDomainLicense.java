/*
 * Maps domain license rows in tempschema on AbstractTempDomainLicense, adding the injected
 * TransactionManager and list finders typed to DSVTempDomainLicense. Two overloads fill in
 * defaults, either no clause or no filter, and forward to the full findAll, which works out paging
 * from the filter and calls findRows.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.ModelBeanJPAListener;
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
 * The persisted part of DSVTempDomainLicense: the copy of this server's table domain_licenses (see
 * server.model's AbstractDomainLicense) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_domain_licenses", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempDomainLicense extends AbstractTempDomainLicense {
    /**
     * Shared static manager, null until static injection is done for this class.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return DSVTempDomainLicense.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static List<DSVTempDomainLicense> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    /**
     * An Object[] given as vars is used as the full parameter list, while separate values are
     * wrapped into one array; no filter is passed.
     */
    public static List<DSVTempDomainLicense> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<DSVTempDomainLicense> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempDomainLicense$Filter filter)
            throws SQLException {
        // Paging applies only for a QueryFilter: first 0 and max 30 pass as 0 and 30, and others
        // pass 0 and 0.
        AbstractDSVTempDomainLicense$QueryFilter paging = filter instanceof AbstractDSVTempDomainLicense$QueryFilter ? (AbstractDSVTempDomainLicense$QueryFilter) filter : null;
        // Without the null check, filter::filter on a null filter would throw
        // NullPointerException.
        return findRows(tm, DSVTempDomainLicense.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
