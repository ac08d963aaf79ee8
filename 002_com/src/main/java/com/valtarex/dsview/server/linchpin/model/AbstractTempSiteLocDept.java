/*
 * Carries the columns of a site, location or department row as fields for concrete entities to
 * inherit. It can both save and delete, each by handing the whole object and the caller's
 * TransactionManager to the matching BaseModelBean method. The timestamp column has no accessor of
 * its own and is read only through getLastModified, which turns the stored long into a Date.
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

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempSiteLocDept
 * and AbstractRPMTempSiteLocDept share (copies of table sites_locs_depts);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempSiteLocDept extends BaseModelBean {
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    /**
     * getLastModified treats this long as milliseconds since the epoch. Apart from that method,
     * the value is reached only through the protected field.
     */
    @Column(name = "timestamp")
    protected long m_lTimestamp;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * An int code here. It is set and read as given, with no range check.
     */
    @Column(name = "type")
    protected int m_nType;

    @Column(name = "description", length = 4000)
    protected String m_szDescription;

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

    public int getType() {
        return m_nType;
    }

    public void setType(int type) {
        this.m_nType = type;
    }

    public String getDescription() {
        return m_szDescription;
    }

    public void setDescription(String description) {
        this.m_szDescription = description;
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
     * Mirrors save: the object itself is passed to deleteRow within the caller's transaction, and
     * an SQLException propagates unchanged.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    /** When the row was made: the timestamp column that every model table carries. */
    public Date getLastModified() {
        // A new Date is built on every call, so a caller who changes it does not touch the stored
        // long. For example, a stored 0 gives 1 January 1970 00:00 UTC, and 86400000 gives exactly
        // one day later.
        return new Date(m_lTimestamp);
    }
}
