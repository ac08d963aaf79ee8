/*
 * Gathers the certificate columns shared by both temp certificate tables into one mapped
 * superclass. Each entity subclass maps the fields onto its own tempschema table. The class
 * exposes accessors for most columns. It also offers save and delete, and both pass the caller's
 * TransactionManager and this object to the inherited saveRow and deleteRow.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;

import java.sql.SQLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempCertificate
 * and AbstractRPMTempCertificate share (copies of table certificates);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempCertificate extends BaseModelBean {
    /**
     * Generated on insert by DSViewSequenceGenerator; readable but not settable here.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "owner_id")
    protected long m_lOwnerId;

    @Column(name = "public_key_hash", length = 4000)
    protected String m_szPublicKeyHash;

    /**
     * Stored by reference: the getter returns the very array the setter received, so callers must
     * not reuse it.
     */
    @Column(name = "certificate", length = 65536)
    protected byte[] m_abyCertificate;

    /**
     * Same reference rule as certificate: no copy is made on set or get.
     */
    @Column(name = "private_key_data", length = 65536)
    protected byte[] m_abyPrivateKeyData;

    /**
     * Kept as its own column and never derived from the certificate array. A caller setting a
     * 1200-byte certificate must set 1200 here as well if the two are to agree.
     */
    @Column(name = "certificate_length")
    protected int m_nCertificateLength;

    /**
     * Mapped and written with the row, but this class offers no accessor for it or for
     * last_modified; subclasses reach both through the protected fields.
     */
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

    /**
     * The only delete among these temp superclasses. Like save, it works through the caller's
     * TransactionManager.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }
}
