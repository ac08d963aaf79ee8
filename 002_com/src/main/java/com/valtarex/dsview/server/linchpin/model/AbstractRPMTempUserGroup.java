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
 * The persisted part of RPMTempUserGroup: the copy of the other server's table user_groups (see server.model's AbstractUserGroup)
 * that the integration writes into tempschema, with the iud flag the merge sets on each row. The where
 * clauses of the finders are JPQL conditions on the fields, with positional parameters.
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

    @Column(name = "type")
    protected int m_nType;

    @Column(name = "name", length = 4000)
    protected String m_szName;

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

    public int getType() {
        return m_nType;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public static List<RPMTempUserGroup> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUserGroup$Filter filter)
            throws SQLException {
        AbstractRPMTempUserGroup$QueryFilter paging = filter instanceof AbstractRPMTempUserGroup$QueryFilter ? (AbstractRPMTempUserGroup$QueryFilter) filter : null;
        return findRows(tm, RPMTempUserGroup.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
