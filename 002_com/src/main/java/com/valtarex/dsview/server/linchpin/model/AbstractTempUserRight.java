/*
 * Declares the copied user right row: a group id, a target id, three byte-array rights columns and
 * the IUD flag, exposed through accessors, with save passing the bean to the inherited saveRow.
 * The byte arrays are stored and returned as the same array objects, never copied.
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
 * The columns and accessors that AbstractDSVTempUserRight
 * and AbstractRPMTempUserRight share (copies of table user_rights);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUserRight extends BaseModelBean {
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "group_id")
    protected long m_lGroupId;

    @Column(name = "target_id")
    protected long m_lTargetId;

    /**
     * The three rights columns are opaque byte arrays here; nothing in this class reads their
     * bits.
     */
    @Column(name = "allow_rights")
    protected byte[] m_abyAllowRights;

    @Column(name = "deny_rights")
    protected byte[] m_abyDenyRights;

    @Column(name = "inherit_rights")
    protected byte[] m_abyInheritRights;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public long getGroupId() {
        return m_lGroupId;
    }

    public void setGroupId(long groupId) {
        this.m_lGroupId = groupId;
    }

    public long getTargetId() {
        return m_lTargetId;
    }

    public void setTargetId(long targetId) {
        this.m_lTargetId = targetId;
    }

    /**
     * Returns the held array itself, so a caller that changes its bytes changes what the next save
     * writes.
     */
    public byte[] getAllowRights() {
        return m_abyAllowRights;
    }

    /**
     * Keeps the caller's array without copying, so later changes the caller makes to it reach this
     * bean too.
     */
    public void setAllowRights(byte[] allowRights) {
        this.m_abyAllowRights = allowRights;
    }

    public byte[] getDenyRights() {
        return m_abyDenyRights;
    }

    public void setDenyRights(byte[] denyRights) {
        this.m_abyDenyRights = denyRights;
    }

    public byte[] getInheritRights() {
        return m_abyInheritRights;
    }

    public void setInheritRights(byte[] inheritRights) {
        this.m_abyInheritRights = inheritRights;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Passes this bean to the inherited saveRow in the given TransactionManager; an SQLException
     * is not caught here.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
