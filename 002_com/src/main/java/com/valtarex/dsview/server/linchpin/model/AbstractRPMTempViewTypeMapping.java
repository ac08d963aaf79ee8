/*
 * Maps rpm_view_type_mapping in tempschema directly on BaseModelBean rather than on a shared Temp
 * superclass, so only the generated oid is declared here. Lookups run through the single findAll.
 * It turns an optional Filter into a filter method reference and optional paging, then calls
 * findRows for RPMTempViewTypeMapping rows. The entitytype discriminator lets subclass entities
 * share the table.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of RPMTempViewTypeMapping: the copy of the other server's table view_type_mapping
 * (see server.model's AbstractViewTypeMapping) that the integration writes into tempschema.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_view_type_mapping", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempViewTypeMapping extends BaseModelBean {
    /**
     * Shared across instances and filled only through Guice static injection. Before that,
     * getTransaction yields null.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Primary key assigned on insert by DSViewSequenceGenerator. There is no setter, so a new
     * object reads 0 from getOid until it is persisted.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return RPMTempViewTypeMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Only this four-argument form exists here, so reading every row means passing null for where,
     * vars and filter.
     */
    public static List<RPMTempViewTypeMapping> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempViewTypeMapping$Filter filter)
            throws SQLException {
        // The method reference filter::filter is built only when filter is non-null. Paging is
        // read only from a QueryFilter, and otherwise first and max result are both 0.
        AbstractRPMTempViewTypeMapping$QueryFilter paging = filter instanceof AbstractRPMTempViewTypeMapping$QueryFilter ? (AbstractRPMTempViewTypeMapping$QueryFilter) filter : null;
        return findRows(tm, RPMTempViewTypeMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
