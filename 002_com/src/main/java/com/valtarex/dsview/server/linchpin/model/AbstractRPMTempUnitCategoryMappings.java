/*
 * Maps rows of the rpm_unit_category_mappings temp table and has only list finders, both ending in
 * findRows from the base class with RPMTempUnitCategoryMappings as the entity class. The varargs
 * form forwards its bind values and a null filter to the four-argument form. There the filter is
 * handed on as a method reference. First and max result come from it only when it is an
 * AbstractRPMTempUnitCategoryMappings$QueryFilter.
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
 * The persisted part of RPMTempUnitCategoryMappings: the copy of the other server's table
 * unit_category_mappings (see server.model's AbstractUnitCategoryMappings) that the integration writes
 * into tempschema, with the iud flag the merge sets on each row. The where clauses of the finders are
 * JPQL conditions on the fields, with positional parameters.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_unit_category_mappings", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUnitCategoryMappings extends AbstractTempUnitCategoryMappings {
    /**
     * Static and shared by all instances, filled only through Guice static injection;
     * getTransaction returns it to base-class code.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return RPMTempUnitCategoryMappings.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static List<RPMTempUnitCategoryMappings> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<RPMTempUnitCategoryMappings> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUnitCategoryMappings$Filter filter)
            throws SQLException {
        // Any other filter, or none, yields 0 and 0 for paging, the same as calling the varargs
        // form.
        AbstractRPMTempUnitCategoryMappings$QueryFilter paging = filter instanceof AbstractRPMTempUnitCategoryMappings$QueryFilter ? (AbstractRPMTempUnitCategoryMappings$QueryFilter) filter : null;
        return findRows(tm, RPMTempUnitCategoryMappings.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
