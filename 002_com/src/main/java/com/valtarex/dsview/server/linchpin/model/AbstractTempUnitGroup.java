/*
 * Maps a named group row as fields for concrete entities to inherit: an owner id, an exclusive
 * byte, a type code and a hidden flag. It saves through the inherited saveRow with the caller's
 * TransactionManager. Here the id has a setter as well as a generator, so a caller can place a
 * chosen value in the field before save.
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
 * The columns and accessors that AbstractDSVTempUnitGroup
 * and AbstractRPMTempUnitGroup share (copies of table unit_groups);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUnitGroup extends BaseModelBean {
    /**
     * The generator name must match in both annotations, and the strategy class is loaded by name
     * at runtime.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "owner_id")
    protected long m_lOwnerId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * A single signed byte, so any value from -128 to 127 can be stored. It can be set through
     * setExclusive but has no getter here.
     */
    @Column(name = "exclusive")
    protected byte m_byExclusive;

    @Column(name = "type")
    protected int m_nType;

    /**
     * A new object starts as false, Java's default for boolean.
     */
    @Column(name = "hidden")
    protected boolean m_bHidden;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    /**
     * Overwrites whatever id the object currently holds, including one assigned earlier.
     */
    public void setOid(long oid) {
        this.m_lOid = oid;
    }

    public long getOwnerId() {
        return m_lOwnerId;
    }

    public void setOwnerId(long ownerId) {
        this.m_lOwnerId = ownerId;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public void setExclusive(byte exclusive) {
        this.m_byExclusive = exclusive;
    }

    public int getType() {
        return m_nType;
    }

    public void setType(int type) {
        this.m_nType = type;
    }

    public boolean isHidden() {
        return m_bHidden;
    }

    public void setHidden(boolean hidden) {
        this.m_bHidden = hidden;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Passes this object and the caller's transaction to saveRow. An SQLException comes back to
     * the caller unchanged.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
