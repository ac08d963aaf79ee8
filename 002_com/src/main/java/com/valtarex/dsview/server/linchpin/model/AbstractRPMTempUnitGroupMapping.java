/*
 * Maps rows of the rpm_unit_group_mappings temp table with a single list finder that runs on the
 * caller's transaction manager. It hands findRows from the base class the entity class
 * RPMTempUnitGroupMapping, the where clause and bind values, and the filter as a method reference.
 * Paging is read from the filter only when it is an AbstractRPMTempUnitGroupMapping$QueryFilter.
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
 * The persisted part of RPMTempUnitGroupMapping: the copy of the other server's table
 * unit_group_mappings (see server.model's AbstractUnitGroupMapping) that the integration writes into
 * tempschema, with the iud flag the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_unit_group_mappings", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUnitGroupMapping extends AbstractTempUnitGroupMapping {
    /**
     * Static and shared by all instances; Guice fills it only by static injection, and
     * getTransaction returns it to base-class code.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    public Class getDomainClass() {
        return RPMTempUnitGroupMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static List<RPMTempUnitGroupMapping> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUnitGroupMapping$Filter filter)
            throws SQLException {
        // Without the paging subtype, or with no filter at all, findRows gets 0 for both first and
        // max result.
        AbstractRPMTempUnitGroupMapping$QueryFilter paging = filter instanceof AbstractRPMTempUnitGroupMapping$QueryFilter ? (AbstractRPMTempUnitGroupMapping$QueryFilter) filter : null;
        return findRows(tm, RPMTempUnitGroupMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
