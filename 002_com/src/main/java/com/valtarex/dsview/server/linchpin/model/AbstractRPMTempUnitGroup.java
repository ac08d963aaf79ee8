/*
 * Maps rows of the rpm_unit_groups temp table, returning typed RPMTempUnitGroup rows from an oid
 * lookup and from list finders. The two-argument findAll runs on the static injected manager with
 * no filter; the four-argument one runs on the caller's manager. All list finders end in findRows
 * from the base class, with paging taken only from an AbstractRPMTempUnitGroup$QueryFilter.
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
 * The persisted part of RPMTempUnitGroup: the copy of the other server's table unit_groups (see
 * server.model's AbstractUnitGroup) that the integration writes into tempschema, with the iud flag the
 * merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_unit_groups", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUnitGroup extends AbstractTempUnitGroup {
    /**
     * The static injected manager that getTransaction returns and the short findAll uses; it stays
     * null until Guice performs static injection for this class.
     */
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    public Class getDomainClass() {
        return RPMTempUnitGroup.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static RPMTempUnitGroup find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempUnitGroup.class, oid);
    }

    /**
     * Bind values map in order to ?1, ?2 in where; the null passed on is the filter, so paging is
     * 0 and 0.
     */
    public static List<RPMTempUnitGroup> findAll(String where, Object... vars) throws SQLException {
        return findAll(transaction, where, vars, null);
    }

    public static List<RPMTempUnitGroup> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUnitGroup$Filter filter)
            throws SQLException {
        AbstractRPMTempUnitGroup$QueryFilter paging = filter instanceof AbstractRPMTempUnitGroup$QueryFilter ? (AbstractRPMTempUnitGroup$QueryFilter) filter : null;
        return findRows(tm, RPMTempUnitGroup.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
