/*
 * Maps rows of the rpm_user_groups temp table with an oid lookup and two list finders, all taking
 * the caller's transaction manager. The no-filter findAll forwards nulls for where, vars and
 * filter, so findRows from the base class gets 0 and 0 for paging. With a filter, paging comes
 * from it only when it is an AbstractRPMTempUserGroup$QueryFilter.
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
 * The persisted part of RPMTempUserGroup: the copy of the other server's table user_groups (see
 * server.model's AbstractUserGroup) that the integration writes into tempschema, with the iud flag the
 * merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_user_groups", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUserGroup extends AbstractTempUserGroup {
    /**
     * Static manager shared by all instances; getTransaction returns it, and Guice sets it only
     * through static injection.
     */
    @Inject
    protected static TransactionManager transaction;

    /**
     * Returns the concrete RPMTempUserGroup, not this abstract class, so base-class code acting by
     * domain class uses the mapped entity.
     */
    public Class getDomainClass() {
        return RPMTempUserGroup.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static RPMTempUserGroup find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempUserGroup.class, oid);
    }

    public static List<RPMTempUserGroup> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempUserGroup> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUserGroup$Filter filter)
            throws SQLException {
        AbstractRPMTempUserGroup$QueryFilter paging = filter instanceof AbstractRPMTempUserGroup$QueryFilter ? (AbstractRPMTempUserGroup$QueryFilter) filter : null;
        return findRows(tm, RPMTempUserGroup.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
