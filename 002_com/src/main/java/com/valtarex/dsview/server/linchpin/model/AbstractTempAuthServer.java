/*
 * Declares the auth-server columns and plain accessors once so both temp tables get identical
 * mappings. As a mapped superclass it has no table of its own, and each entity subclass inherits
 * these fields as columns of its own table. save writes the row through the inherited saveRow,
 * using the TransactionManager the caller passes. Setters only store values and check nothing.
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
 * The columns and accessors that AbstractDSVTempAuthServer
 * and AbstractRPMTempAuthServer share (copies of table auth_servers);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempAuthServer extends BaseModelBean {
    /**
     * Key generated by DSViewSequenceGenerator on insert.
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

    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * The setter keeps the caller's array and the getter hands back that same array. Changing its
     * contents afterwards therefore changes what this entity will write.
     */
    @Column(name = "params", length = 65536)
    protected byte[] m_abyParams;

    @Column(name = "parent_id")
    protected long m_lParentId;

    @Column(name = "disabled")
    protected boolean m_bDisabled;

    /**
     * Mapped as a TIMESTAMP, so date and time of day are both kept. The Date object is stored by
     * reference, like the byte array above.
     */
    @Column(name = "last_modified")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtLastModified;

    /**
     * Holds the iud flag; the 40-character length comes from the mapping and no setter checks it.
     */
    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    /**
     * The only oid setter among the temp superclasses shown here; the others expose oid read-only.
     */
    public void setOid(long oid) {
        this.m_lOid = oid;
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

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public byte[] getParams() {
        return m_abyParams;
    }

    public void setParams(byte[] params) {
        this.m_abyParams = params;
    }

    public long getParentId() {
        return m_lParentId;
    }

    public void setParentId(long parentId) {
        this.m_lParentId = parentId;
    }

    public boolean isDisabled() {
        return m_bDisabled;
    }

    public void setDisabled(boolean disabled) {
        this.m_bDisabled = disabled;
    }

    public Date getLastModified() {
        return m_dtLastModified;
    }

    public void setLastModified(Date lastModified) {
        this.m_dtLastModified = lastModified;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Uses the manager passed in, not any injected one, so the caller decides which transaction
     * the write joins.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
