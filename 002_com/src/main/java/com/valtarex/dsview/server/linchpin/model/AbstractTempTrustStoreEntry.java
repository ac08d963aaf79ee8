/*
 * Keeps one trust-store entry's columns as fields for concrete entities to inherit: a certificate
 * as raw bytes, a CRL location string and two boolean flags. Nothing here parses or checks the
 * certificate; bytes go in and come out exactly as given. save writes the row by passing the
 * object and the caller's TransactionManager to the inherited saveRow.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;

import java.sql.SQLException;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempTrustStoreEntry
 * and AbstractRPMTempTrustStoreEntry share (copies of table trust_store_entries);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempTrustStoreEntry extends BaseModelBean {
    /**
     * The id has no setter; it is filled by the generator that Hibernate creates from the class
     * name in the string, and a new object reads 0 until then.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    /**
     * The getter returns, and the setter keeps, the caller's own array without copying. Changes
     * made to that array later show up in what save writes.
     */
    @Column(name = "certificate", length = 65536)
    protected byte[] m_abyCertificate;

    /**
     * Stored as plain text up to 4000 characters. It is not resolved or validated here.
     */
    @Column(name = "crl_location", length = 4000)
    protected String m_szCRLLocation;

    /**
     * A new object starts as false, Java's default for boolean.
     */
    @Column(name = "java_certificate")
    protected boolean m_bJavaCertificate;

    /**
     * setDeleted only changes this field and does not call deleteRow. The row stays, and save
     * writes the flag like any other column.
     */
    @Column(name = "deleted")
    protected boolean m_bDeleted;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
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
}
