/*
 * Holds the server-record columns that both temp dsview_servers tables share, as a mapped
 * superclass with no table of its own. Subclasses inherit the fields as columns, and callers fill
 * them through the setters and persist the row with save, which delegates to saveRow under the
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
 * The columns and accessors that AbstractDSVTempDSViewServer
 * and AbstractRPMTempDSViewServer share (copies of table dsview_servers);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempDSViewServer extends BaseModelBean {
    /**
     * Primary key produced by DSViewSequenceGenerator when the row is inserted; no setter exists.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "guid", length = 4000)
    protected String m_szGuid;

    /**
     * Plain int column. The setter accepts any value without range checks.
     */
    @Column(name = "port")
    protected int m_nPort;

    @Column(name = "backup_address", length = 4000)
    protected String m_szBackupAddress;

    @Column(name = "primary_address", length = 4000)
    protected String m_szPrimaryAddress;

    /**
     * Stored as a raw int and never interpreted in this class.
     */
    @Column(name = "role")
    protected int m_nRole;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * Mapped and saved with the row; this class has no getter or setter for it, so subclasses use
     * the protected field.
     */
    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public String getGuid() {
        return m_szGuid;
    }

    public void setGuid(String guid) {
        this.m_szGuid = guid;
    }

    public int getPort() {
        return m_nPort;
    }

    public void setPort(int port) {
        this.m_nPort = port;
    }

    public String getBackupAddress() {
        return m_szBackupAddress;
    }

    public void setBackupAddress(String backupAddress) {
        this.m_szBackupAddress = backupAddress;
    }

    public String getPrimaryAddress() {
        return m_szPrimaryAddress;
    }

    public void setPrimaryAddress(String primaryAddress) {
        this.m_szPrimaryAddress = primaryAddress;
    }

    public int getRole() {
        return m_nRole;
    }

    public void setRole(int role) {
        this.m_nRole = role;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    /**
     * Writes through the inherited saveRow with the TransactionManager the caller supplies.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
