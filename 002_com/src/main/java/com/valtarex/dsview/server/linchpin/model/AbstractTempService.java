/*
 * Holds one service row as mapped fields on an abstract JPA superclass, so each concrete subclass
 * inherits both the column mapping and the accessors and only names its own table. Values come in
 * through the setters and are kept in the protected fields. They go out through save, which passes
 * the whole object and the caller's TransactionManager to the inherited saveRow. The id is the one
 * column with no setter; its value comes from the generator named on it.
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
 * The columns and accessors that AbstractDSVTempService
 * and AbstractRPMTempService share (copies of table services);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempService extends BaseModelBean {
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "unit_id")
    protected long m_lUnitId;

    @Column(name = "type")
    protected int m_nType;

    /**
     * Length 4000 sets the column size when Hibernate generates the schema. setName does no length
     * or null check of its own.
     */
    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "tcp_port")
    protected int m_nTcpPort;

    @Column(name = "launchable")
    protected boolean m_bLaunchable;

    @Column(name = "fail_action")
    protected int m_nFailAction;

    /**
     * Free text of up to 40 characters. Nothing in this class limits which values it takes.
     */
    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public long getUnitId() {
        return m_lUnitId;
    }

    public void setUnitId(long unitId) {
        this.m_lUnitId = unitId;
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

    public int getTcpPort() {
        return m_nTcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.m_nTcpPort = tcpPort;
    }

    public boolean isLaunchable() {
        return m_bLaunchable;
    }

    public void setLaunchable(boolean launchable) {
        this.m_bLaunchable = launchable;
    }

    public int getFailAction() {
        return m_nFailAction;
    }

    public void setFailAction(int failAction) {
        this.m_nFailAction = failAction;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * The object itself is the row to write. An SQLException from saveRow is not caught here and
     * reaches the caller unchanged.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
