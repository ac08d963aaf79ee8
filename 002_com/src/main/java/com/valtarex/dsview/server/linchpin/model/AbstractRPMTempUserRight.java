/*
 * Binds the user-right columns inherited from AbstractTempUserRight to rpm_user_rights in
 * tempschema. It adds an injected, class-wide TransactionManager and the findAll lookups. Both
 * findAll forms end in findRows, which returns rows typed as RPMTempUserRight. The discriminator
 * column entitytype lets subclasses share the one table.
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
 * The persisted part of RPMTempUserRight: the copy of the other server's table user_rights (see
 * server.model's AbstractUserRight) that the integration writes into tempschema, with the iud flag the
 * merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_user_rights", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUserRight extends AbstractTempUserRight {
    /**
     * Static, so every instance sees the same manager. It stays null unless Guice is asked for
     * static injection of this class.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return RPMTempUserRight.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Same as findAll(tm, null, null, null): every row, unfiltered and unpaged.
     */
    public static List<RPMTempUserRight> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempUserRight> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUserRight$Filter filter)
            throws SQLException {
        // A plain Filter supplies only its filter method. First and max result are taken from a
        // QueryFilter alone and are otherwise 0, so a QueryFilter at first 0, max 50 sends 0 and
        // 50.
        AbstractRPMTempUserRight$QueryFilter paging = filter instanceof AbstractRPMTempUserRight$QueryFilter ? (AbstractRPMTempUserRight$QueryFilter) filter : null;
        return findRows(tm, RPMTempUserRight.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
