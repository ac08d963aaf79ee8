/*
 * Maps auth server rows in tempschema on top of AbstractTempAuthServer, adding the class's
 * injected TransactionManager and finders typed to DSVTempAuthServer. find goes by oid through
 * findRowByOid, findAll by where clause and filter through findRows, and getDomain follows the
 * row's m_lDomainId to a DSVTempDomain.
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
 * The persisted part of DSVTempAuthServer: the copy of this server's table auth_servers (see
 * server.model's AbstractAuthServer) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_auth_servers", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempAuthServer extends AbstractTempAuthServer {
    /**
     * Shared by all rows and null until static injection runs for this class; getDomain uses it.
     */
    @Inject
    protected static TransactionManager transaction;

    public Class getDomainClass() {
        return DSVTempAuthServer.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public static DSVTempAuthServer find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DSVTempAuthServer.class, oid);
    }

    /**
     * Every row: no where clause, no parameters, no filter, and so 0 as first and max result.
     */
    public static List<DSVTempAuthServer> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempAuthServer> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempAuthServer$Filter filter)
            throws SQLException {
        // Only a QueryFilter supplies paging; other filters still pick rows but send 0 as first
        // and max result.
        AbstractDSVTempAuthServer$QueryFilter paging = filter instanceof AbstractDSVTempAuthServer$QueryFilter ? (AbstractDSVTempAuthServer$QueryFilter) filter : null;
        // The null test is needed, since a method reference on a null filter throws
        // NullPointerException when it is created.
        return findRows(tm, DSVTempAuthServer.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Takes no manager argument and always goes through the injected one.
     */
    public DSVTempDomain getDomain() throws SQLException {
        return DSVTempDomain.find(transaction, m_lDomainId);
    }
}
