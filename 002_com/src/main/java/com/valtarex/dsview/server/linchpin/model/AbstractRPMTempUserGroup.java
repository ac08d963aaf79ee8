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
public abstract class AbstractRPMTempUserGroup extends BaseModelBean {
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

    @Column(name = "auth_server_id")
    protected long m_lAuthServerId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "preemption_level")
    protected int m_nPreemptionLevel;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public void setOid(long oid) {
        this.m_lOid = oid;
    }

    public Class getDomainClass() {
        return RPMTempUserGroup.class;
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

    public long getAuthServerId() {
        return m_lAuthServerId;
    }

    public void setAuthServerId(long authServerId) {
        this.m_lAuthServerId = authServerId;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public int getPreemptionLevel() {
        return m_nPreemptionLevel;
    }

    public void setPreemptionLevel(int preemptionLevel) {
        this.m_nPreemptionLevel = preemptionLevel;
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
