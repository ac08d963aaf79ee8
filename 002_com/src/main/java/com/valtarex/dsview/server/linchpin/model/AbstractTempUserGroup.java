/*
 * Declares the columns of a copied user group row and exposes each through a getter and setter,
 * with save passing the bean to the inherited saveRow. Unlike the user copy it has a public setOid
 * and no delete.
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
 * The columns and accessors that AbstractDSVTempUserGroup
 * and AbstractRPMTempUserGroup share (copies of table user_groups);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUserGroup extends BaseModelBean {
    /**
     * Key filled by the generator named oid; setOid below writes the same field directly.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    /**
     * Group type as a raw int; the code gives its values no names, and an unset bean saves 0.
     */
    @Column(name = "type")
    protected int m_nType;

    @Column(name = "auth_server_id")
    protected long m_lAuthServerId;

    /**
     * Group name, bounded to 4000 only in generated DDL.
     */
    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "preemption_level")
    protected int m_nPreemptionLevel;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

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

    public long getAuthServerId() {
        return m_lAuthServerId;
    }

    public void setAuthServerId(long authServerId) {
        this.m_lAuthServerId = authServerId;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public int getPreemptionLevel() {
        return m_nPreemptionLevel;
    }

    public void setPreemptionLevel(int preemptionLevel) {
        this.m_nPreemptionLevel = preemptionLevel;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Writes this bean through the inherited saveRow in the given TransactionManager; an
     * SQLException reaches the caller unchanged.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
