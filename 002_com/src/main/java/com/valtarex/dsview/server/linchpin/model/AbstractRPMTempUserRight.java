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
public abstract class AbstractRPMTempUserRight extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "group_id")
    protected long m_lGroupId;

    @Column(name = "target_id")
    protected long m_lTargetId;

    @Column(name = "allow_rights")
    protected byte[] m_abyAllowRights;

    @Column(name = "deny_rights")
    protected byte[] m_abyDenyRights;

    @Column(name = "inherit_rights")
    protected byte[] m_abyInheritRights;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return RPMTempUserRight.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getGroupId() {
        return m_lGroupId;
    }

    public void setGroupId(long groupId) {
        this.m_lGroupId = groupId;
    }

    public long getTargetId() {
        return m_lTargetId;
    }

    public void setTargetId(long targetId) {
        this.m_lTargetId = targetId;
    }

    public byte[] getAllowRights() {
        return m_abyAllowRights;
    }

    public void setAllowRights(byte[] allowRights) {
        this.m_abyAllowRights = allowRights;
    }

    public byte[] getDenyRights() {
        return m_abyDenyRights;
    }

    public void setDenyRights(byte[] denyRights) {
        this.m_abyDenyRights = denyRights;
    }

    public byte[] getInheritRights() {
        return m_abyInheritRights;
    }

    public void setInheritRights(byte[] inheritRights) {
        this.m_abyInheritRights = inheritRights;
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

    public static List<RPMTempUserRight> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempUserRight> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUserRight$Filter filter)
            throws SQLException {
        AbstractRPMTempUserRight$QueryFilter paging = filter instanceof AbstractRPMTempUserRight$QueryFilter ? (AbstractRPMTempUserRight$QueryFilter) filter : null;
        return findRows(tm, RPMTempUserRight.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
