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
 * The persisted part of RPMTempTrustStoreEntry: the copy of the other server's table
 * trust_store_entries (see server.model's AbstractTrustStoreEntry) that the integration writes into
 * tempschema, with the iud flag the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_trust_store_entries", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempTrustStoreEntry extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "certificate", length = 65536)
    protected byte[] m_abyCertificate;

    @Column(name = "crl_location", length = 4000)
    protected String m_szCRLLocation;

    @Column(name = "java_certificate")
    protected boolean m_bJavaCertificate;

    @Column(name = "deleted")
    protected boolean m_bDeleted;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return RPMTempTrustStoreEntry.class;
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

    public byte[] getCertificate() {
        return m_abyCertificate;
    }

    public void setCertificate(byte[] certificate) {
        this.m_abyCertificate = certificate;
    }

    public String getCRLLocation() {
        return m_szCRLLocation;
    }

    public void setCRLLocation(String cRLLocation) {
        this.m_szCRLLocation = cRLLocation;
    }

    public boolean isJavaCertificate() {
        return m_bJavaCertificate;
    }

    public void setJavaCertificate(boolean javaCertificate) {
        this.m_bJavaCertificate = javaCertificate;
    }

    public boolean isDeleted() {
        return m_bDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.m_bDeleted = deleted;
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

    public static List<RPMTempTrustStoreEntry> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<RPMTempTrustStoreEntry> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, RPMTempTrustStoreEntry.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(RPMTempTrustStoreEntry row) throws SQLException;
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
