package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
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
 * The persisted part of RPMTempDSViewServer: the copy of the other server's table dsview_servers (see
 * server.model's AbstractDSViewServer) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_dsview_servers", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempDSViewServer extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "guid", length = 4000)
    protected String m_szGuid;

    @Column(name = "port")
    protected int m_nPort;

    @Column(name = "backup_address", length = 4000)
    protected String m_szBackupAddress;

    @Column(name = "primary_address", length = 4000)
    protected String m_szPrimaryAddress;

    @Column(name = "role")
    protected int m_nRole;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return RPMTempDSViewServer.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public String getGuid() {
        return m_szGuid;
    }

    public void setGuid(String guid) {
        this.m_szGuid = guid;
    }

    public int getPort() {
        return m_nPort;
    }

    public void setPort(int port) {
        this.m_nPort = port;
    }

    public String getBackupAddress() {
        return m_szBackupAddress;
    }

    public void setBackupAddress(String backupAddress) {
        this.m_szBackupAddress = backupAddress;
    }

    public String getPrimaryAddress() {
        return m_szPrimaryAddress;
    }

    public void setPrimaryAddress(String primaryAddress) {
        this.m_szPrimaryAddress = primaryAddress;
    }

    public int getRole() {
        return m_nRole;
    }

    public void setRole(int role) {
        this.m_nRole = role;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public static RPMTempDSViewServer find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    public static RPMTempDSViewServer find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempDSViewServer.class, oid);
    }

    public static List<RPMTempDSViewServer> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempDSViewServer> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, RPMTempDSViewServer.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(RPMTempDSViewServer row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        private int firstResult;

        private int maxResult;

        public int getFirstResult() {
            return firstResult;
        }

        public void setFirstResult(int value) {
            this.firstResult = value;
        }

        public int getMaxResult() {
            return maxResult;
        }

        public void setMaxResult(int value) {
            this.maxResult = value;
        }
    }
}
