/*
 * Defines the license-count columns shared by both temp domain_licenses tables as a mapped
 * superclass. Values are set through plain setters, and save hands the row to saveRow under the
 * caller's TransactionManager.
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
 * The columns and accessors that AbstractDSVTempDomainLicense
 * and AbstractRPMTempDomainLicense share (copies of table domain_licenses);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempDomainLicense extends BaseModelBean {
    /**
     * Key generated by DSViewSequenceGenerator on insert; exposed only by getOid.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "type")
    protected int m_nType;

    /**
     * A plain int count with no bounds check in the setter.
     */
    @Column(name = "licenses")
    protected int m_nLicenses;

    /**
     * Mapped with length 40. This class only sets it; reads go through the protected field in
     * subclasses.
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

    /**
     * Writes this row through saveRow using the TransactionManager supplied by the caller.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
