/*
 * Maps rows of the rpm_users temp table with finders by oid, by where clause and by name, plus
 * save and delete that work on the static injected manager. Overloads without a manager argument
 * forward to those that take one, passing the injected manager. Oid lookups end in findRowByOid,
 * and where lookups in findRow or findRows from the base class. Navigation to the authentication
 * server and the name lookup also use the injected manager.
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
 * The persisted part of RPMTempUser: the copy of the other server's table users (see server.model's
 * AbstractUser) that the integration writes into tempschema, with the iud flag the merge sets on each
 * row. The where clauses of the finders are JPQL conditions on the fields, with positional parameters.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_users", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUser extends AbstractTempUser {
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return RPMTempUser.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Saves through the injected manager, whichever manager loaded this row.
     */
    public void save() throws SQLException {
        save(transaction);
    }

    public static RPMTempUser find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    public static RPMTempUser find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempUser.class, oid);
    }

    public static RPMTempUser find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    /**
     * Binds vars in order to ?1, ?2 in where and returns a single RPMTempUser.
     */
    public static RPMTempUser find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, RPMTempUser.class, where, vars);
    }

    public static List<RPMTempUser> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempUser> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUser$Filter filter)
            throws SQLException {
        AbstractRPMTempUser$QueryFilter paging = filter instanceof AbstractRPMTempUser$QueryFilter ? (AbstractRPMTempUser$QueryFilter) filter : null;
        return findRows(tm, RPMTempUser.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Follows m_lAuthServerId, inherited from the base class, to the RPMTempAuthServer with that
     * oid, looking it up again on every call.
     */
    public RPMTempAuthServer getAuthServer() throws SQLException {
        return RPMTempAuthServer.find(transaction, m_lAuthServerId);
    }

    /** Deletes the user of the given oid; answers how many rows went (0 or 1). */
    public static int delete(long oid) throws SQLException {
        // Looking the row up first makes an unknown oid return 0 instead of failing; both the
        // lookup and the delete run on the injected manager.
        RPMTempUser user = find(transaction, oid);
        if (user == null) {
            return 0;
        }
        user.delete(transaction);
        return 1;
    }

    public static RPMTempUser findByName(String name) throws SQLException {
        // Exact match on m_szName, with the name bound to ?1, run on the injected manager.
        return find(transaction, "o.m_szName = ?1", name);
    }
}
