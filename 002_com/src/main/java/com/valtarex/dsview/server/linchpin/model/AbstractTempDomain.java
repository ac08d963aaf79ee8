/*
 * Shares the domain columns between both temp domains tables as a mapped superclass. Each subclass
 * maps the fields onto its own tempschema table. Callers set values through the setters and write
 * the row with save, which delegates to saveRow using their own TransactionManager.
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
 * The columns and accessors that AbstractDSVTempDomain
 * and AbstractRPMTempDomain share (copies of table domains);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempDomain extends BaseModelBean {
    /**
     * Generated by DSViewSequenceGenerator on insert; read-only here.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * Raw bytes with no structure known to this class. The array is stored and returned by
     * reference, not copied.
     */
    @Column(name = "rights", length = 65536)
    protected byte[] m_abyRights;

    /**
     * Holds the iud flag with a mapped length of 40 characters.
     */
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

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public byte[] getRights() {
        return m_abyRights;
    }

    public void setRights(byte[] rights) {
        this.m_abyRights = rights;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Delegates to saveRow under the caller's TransactionManager.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
