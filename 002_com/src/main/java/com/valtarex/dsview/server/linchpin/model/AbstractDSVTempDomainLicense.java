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
 * The persisted part of DSVTempDomainLicense: the copy of this server's table domain_licenses (see
 * server.model's AbstractDomainLicense) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_domain_licenses", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempDomainLicense extends BaseModelBean {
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

    @Column(name = "licenses")
    protected int m_nLicenses;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return DSVTempDomainLicense.class;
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

    public int getLicenses() {
        return m_nLicenses;
    }

    public void setLicenses(int licenses) {
        this.m_nLicenses = licenses;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public static List<DSVTempDomainLicense> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempDomainLicense> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<DSVTempDomainLicense> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempDomainLicense$Filter filter)
            throws SQLException {
        AbstractDSVTempDomainLicense$QueryFilter paging = filter instanceof AbstractDSVTempDomainLicense$QueryFilter ? (AbstractDSVTempDomainLicense$QueryFilter) filter : null;
        return findRows(tm, DSVTempDomainLicense.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
