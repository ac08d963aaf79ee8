/*
 * Holds the property-table columns shared by both temp propertytable tables, as a mapped
 * superclass with no table of its own. Each row ties an owner id and a target id to a name, a
 * groups string and a binary value. Callers set these through the setters and persist with save,
 * which passes the caller's TransactionManager to saveRow.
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
 * The columns and accessors that AbstractDSVTempPropertyTable
 * and AbstractRPMTempPropertyTable share (copies of table propertytable);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempPropertyTable extends BaseModelBean {
    /**
     * Generated on insert by DSViewSequenceGenerator; read-only here.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "owner_id")
    protected long m_lOwnerId;

    @Column(name = "target_id")
    protected long m_lTargetId;

    /**
     * Stored as one string of up to 4000 characters; this class never splits or parses it.
     */
    @Column(name = "groups", length = 4000)
    protected String m_szGroups;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * Stored and returned by reference, so a caller editing the array after setValue changes what
     * save writes.
     */
    @Column(name = "value", length = 65536)
    protected byte[] m_abyValue;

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

    public long getTargetId() {
        return m_lTargetId;
    }

    public void setTargetId(long targetId) {
        this.m_lTargetId = targetId;
    }

    public String getGroups() {
        return m_szGroups;
    }

    public void setGroups(String groups) {
        this.m_szGroups = groups;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public byte[] getValue() {
        return m_abyValue;
    }

    public void setValue(byte[] value) {
        this.m_abyValue = value;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Writes through saveRow with the caller's TransactionManager.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
