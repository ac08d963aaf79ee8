/*
 * Declares the license-key columns shared by both temp license_keys tables as a mapped superclass.
 * It exposes only oid, the encrypted flag and the key bytes. The other mapped columns reach
 * subclasses through the protected fields. The class defines no save or delete of its own.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.event.BaseModelBean;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempLicenseKey
 * and AbstractRPMTempLicenseKey share (copies of table license_keys);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempLicenseKey extends BaseModelBean {
    /**
     * Generated by DSViewSequenceGenerator on insert.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "nmm_id", length = 4000)
    protected String m_szNmmId;

    @Column(name = "type")
    protected int m_nType;

    @Column(name = "install_key_type")
    protected int m_nInstallKeyType;

    @Column(name = "encrypted")
    protected boolean m_bEncrypted;

    /**
     * Stored by reference: setKey keeps the caller's array and getKey returns it unchanged.
     */
    @Column(name = "key", length = 65536)
    protected byte[] m_abyKey;

    /**
     * A long column; this class attaches no unit to it.
     */
    @Column(name = "end_date")
    protected long m_lEndDate;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public boolean isEncrypted() {
        return m_bEncrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.m_bEncrypted = encrypted;
    }

    public byte[] getKey() {
        return m_abyKey;
    }

    public void setKey(byte[] key) {
        this.m_abyKey = key;
    }
}
