package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Date;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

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
public abstract class AbstractDSVTempAuthServer extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "type")
    protected int m_nType;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "params", length = 65536)
    protected byte[] m_abyParams;

    @Column(name = "parent_id")
    protected long m_lParentId;

    @Column(name = "disabled")
    protected boolean m_bDisabled;

    @Column(name = "last_modified")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtLastModified;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public void setOid(long oid) {
        this.m_lOid = oid;
    }

    public Class getDomainClass() {
        return DSVTempAuthServer.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getDomainId() {
        return m_lDomainId;
    }

    public void setDomainId(long domainId) {
        this.m_lDomainId = domainId;
    }

    public int getType() {
        return m_nType;
    }

    public void setType(int type) {
        this.m_nType = type;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public byte[] getParams() {
        return m_abyParams;
    }

    public void setParams(byte[] params) {
        this.m_abyParams = params;
    }

    public long getParentId() {
        return m_lParentId;
    }

    public void setParentId(long parentId) {
        this.m_lParentId = parentId;
    }

    public boolean isDisabled() {
        return m_bDisabled;
    }

    public void setDisabled(boolean disabled) {
        this.m_bDisabled = disabled;
    }

    public Date getLastModified() {
        return m_dtLastModified;
    }

    public void setLastModified(Date lastModified) {
        this.m_dtLastModified = lastModified;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public static DSVTempAuthServer find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, DSVTempAuthServer.class, oid);
    }

    public static List<DSVTempAuthServer> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempAuthServer> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempAuthServer$Filter filter)
            throws SQLException {
        AbstractDSVTempAuthServer$QueryFilter paging = filter instanceof AbstractDSVTempAuthServer$QueryFilter ? (AbstractDSVTempAuthServer$QueryFilter) filter : null;
        return findRows(tm, DSVTempAuthServer.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    public DSVTempDomain getDomain() throws SQLException {
        return DSVTempDomain.find(transaction, m_lDomainId);
    }
}
