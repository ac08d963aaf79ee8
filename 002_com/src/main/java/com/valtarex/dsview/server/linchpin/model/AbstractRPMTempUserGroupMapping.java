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
 * The persisted part of RPMTempUserGroupMapping: the copy of the other server's table
 * user_group_mapping (see server.model's AbstractUserGroupMapping) that the integration writes into
 * tempschema, with the iud flag the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_user_group_mapping", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUserGroupMapping extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "user_id")
    protected long m_lUserId;

    @Column(name = "user_group_id")
    protected long m_lUserGroupId;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return RPMTempUserGroupMapping.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUserId() {
        return m_lUserId;
    }

    public void setUserId(long userId) {
        this.m_lUserId = userId;
    }

    public long getUserGroupId() {
        return m_lUserGroupId;
    }

    public void setUserGroupId(long userGroupId) {
        this.m_lUserGroupId = userGroupId;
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

    public static List<RPMTempUserGroupMapping> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempUserGroupMapping> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUserGroupMapping$Filter filter)
            throws SQLException {
        AbstractRPMTempUserGroupMapping$QueryFilter paging = filter instanceof AbstractRPMTempUserGroupMapping$QueryFilter ? (AbstractRPMTempUserGroupMapping$QueryFilter) filter : null;
        return findRows(tm, RPMTempUserGroupMapping.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
