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
public abstract class AbstractRPMTempUnitGroup extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "owner_id")
    protected long m_lOwnerId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "exclusive")
    protected byte m_byExclusive;

    @Column(name = "type")
    protected int m_nType;

    @Column(name = "hidden")
    protected boolean m_bHidden;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public void setOid(long oid) {
        this.m_lOid = oid;
    }

    public Class getDomainClass() {
        return RPMTempUnitGroup.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getOwnerId() {
        return m_lOwnerId;
    }

    public void setOwnerId(long ownerId) {
        this.m_lOwnerId = ownerId;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public void setExclusive(byte exclusive) {
        this.m_byExclusive = exclusive;
    }

    public int getType() {
        return m_nType;
    }

    public void setType(int type) {
        this.m_nType = type;
    }

    public boolean isHidden() {
        return m_bHidden;
    }

    public void setHidden(boolean hidden) {
        this.m_bHidden = hidden;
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

    public static RPMTempUnitGroup find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempUnitGroup.class, oid);
    }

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
