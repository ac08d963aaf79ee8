package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.server.linchpin.util.DSVTempCertificateModelBeanJPAListener;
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
 * The persisted part of DSVTempCertificate: the copy of this server's table certificates (see
 * server.model's AbstractCertificate) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row. The where clauses of the finders are JPQL conditions on the fields, with
 * positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_certificates", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(DSVTempCertificateModelBeanJPAListener.class)
public abstract class AbstractDSVTempCertificate extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "owner_id")
    protected long m_lOwnerId;

    @Column(name = "public_key_hash", length = 4000)
    protected String m_szPublicKeyHash;

    @Column(name = "certificate", length = 65536)
    protected byte[] m_abyCertificate;

    @Column(name = "private_key_data", length = 65536)
    protected byte[] m_abyPrivateKeyData;

    @Column(name = "certificate_length")
    protected int m_nCertificateLength;

    @Column(name = "encrypted")
    protected boolean m_bEncrypted;

    @Column(name = "last_modified")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtLastModified;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return DSVTempCertificate.class;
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

    public String getPublicKeyHash() {
        return m_szPublicKeyHash;
    }

    public void setPublicKeyHash(String publicKeyHash) {
        this.m_szPublicKeyHash = publicKeyHash;
    }

    public byte[] getCertificate() {
        return m_abyCertificate;
    }

    public void setCertificate(byte[] certificate) {
        this.m_abyCertificate = certificate;
    }

    public byte[] getPrivateKeyData() {
        return m_abyPrivateKeyData;
    }

    public void setPrivateKeyData(byte[] privateKeyData) {
        this.m_abyPrivateKeyData = privateKeyData;
    }

    public int getCertificateLength() {
        return m_nCertificateLength;
    }

    public void setCertificateLength(int certificateLength) {
        this.m_nCertificateLength = certificateLength;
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

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static DSVTempCertificate find(String where, Object... vars) throws SQLException {
        return find(transaction, where, vars);
    }

    public static DSVTempCertificate find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSVTempCertificate.class, where, vars);
    }

    public static List<DSVTempCertificate> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempCertificate> findAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findAll(tm, where, vars, null);
    }

    public static List<DSVTempCertificate> findAll(String where, Object[] vars, AbstractDSVTempCertificate$Filter filter) throws SQLException {
        return findAll(transaction, where, vars, filter);
    }

    public static List<DSVTempCertificate> findAll(TransactionManager tm, String where, Object[] vars, AbstractDSVTempCertificate$Filter filter)
            throws SQLException {
        AbstractDSVTempCertificate$QueryFilter paging = filter instanceof AbstractDSVTempCertificate$QueryFilter ? (AbstractDSVTempCertificate$QueryFilter) filter : null;
        return findRows(tm, DSVTempCertificate.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /** Deletes the rows the where clause takes; answers how many. */
    public static int deleteAll(TransactionManager tm, String where, Object... vars) throws SQLException {
        List<DSVTempCertificate> rows = findAll(tm, where, vars);
        for (DSVTempCertificate row : rows) {
            row.delete(tm);
        }
        return rows.size();
    }
}
