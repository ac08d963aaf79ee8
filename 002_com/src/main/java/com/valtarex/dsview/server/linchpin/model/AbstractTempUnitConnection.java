/*
 * Maps a connection between two units as fields for concrete entities to inherit. One side has a
 * user-side unit and port, the other a target-side unit and port, and each side carries its own
 * label and relationship type. A string connection id and an int type code complete the row. The
 * setters fill the fields, and save passes the object and the caller's TransactionManager to the
 * inherited saveRow. The two sides are stored independently: nothing here ties a port to its label
 * or checks that the two unit ids differ.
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
 * The columns and accessors that AbstractDSVTempUnitConnection
 * and AbstractRPMTempUnitConnection share (copies of table unit_connectivity_mappings);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUnitConnection extends BaseModelBean {
    /**
     * The id has no setter and is filled by the generator that Hibernate builds from the class
     * name in the string. A new object reads 0 until then.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    /**
     * Both unit ids are bare long columns, not JPA relations, so neither referenced unit is loaded
     * or checked. The same id may appear on both sides.
     */
    @Column(name = "user_side_unit_id")
    protected long m_lUserSideUnitId;

    @Column(name = "target_side_unit_id")
    protected long m_lTargetSideUnitId;

    /**
     * A port number and its label are separate columns. Changing the port through setUserPort
     * leaves the label text as it was, and the same holds for the target side.
     */
    @Column(name = "user_port")
    protected int m_nUserPort;

    @Column(name = "user_port_label", length = 4000)
    protected String m_szUserPortLabel;

    @Column(name = "target_port")
    protected int m_nTargetPort;

    @Column(name = "target_port_label", length = 4000)
    protected String m_szTargetPortLabel;

    /**
     * A text id of up to 4000 characters, independent of the generated oid. Neither value is
     * derived from the other.
     */
    @Column(name = "connection_id", length = 4000)
    protected String m_szConnectionId;

    @Column(name = "type")
    protected int m_nType;

    /**
     * Each side has its own int relationship code. Reversing a connection means swapping these two
     * as well as the unit ids, ports and labels.
     */
    @Column(name = "user_side_relationship_type")
    protected int m_nUserSideRelationshipType;

    @Column(name = "target_side_relationship_type")
    protected int m_nTargetSideRelationshipType;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public long getUserSideUnitId() {
        return m_lUserSideUnitId;
    }

    /**
     * Changes only the user side; the target-side id is untouched.
     */
    public void setUserSideUnitId(long userSideUnitId) {
        this.m_lUserSideUnitId = userSideUnitId;
    }

    public long getTargetSideUnitId() {
        return m_lTargetSideUnitId;
    }

    public void setTargetSideUnitId(long targetSideUnitId) {
        this.m_lTargetSideUnitId = targetSideUnitId;
    }

    public int getUserPort() {
        return m_nUserPort;
    }

    public void setUserPort(int userPort) {
        this.m_nUserPort = userPort;
    }

    public String getUserPortLabel() {
        return m_szUserPortLabel;
    }

    public void setUserPortLabel(String userPortLabel) {
        this.m_szUserPortLabel = userPortLabel;
    }

    public int getTargetPort() {
        return m_nTargetPort;
    }

    public void setTargetPort(int targetPort) {
        this.m_nTargetPort = targetPort;
    }

    public String getTargetPortLabel() {
        return m_szTargetPortLabel;
    }

    public void setTargetPortLabel(String targetPortLabel) {
        this.m_szTargetPortLabel = targetPortLabel;
    }

    public String getConnectionId() {
        return m_szConnectionId;
    }

    public void setConnectionId(String connectionId) {
        this.m_szConnectionId = connectionId;
    }

    public int getType() {
        return m_nType;
    }

    /**
     * The type code is stored as given, with no range check.
     */
    public void setType(int type) {
        this.m_nType = type;
    }

    public int getUserSideRelationshipType() {
        return m_nUserSideRelationshipType;
    }

    public void setUserSideRelationshipType(int userSideRelationshipType) {
        this.m_nUserSideRelationshipType = userSideRelationshipType;
    }

    public int getTargetSideRelationshipType() {
        return m_nTargetSideRelationshipType;
    }

    public void setTargetSideRelationshipType(int targetSideRelationshipType) {
        this.m_nTargetSideRelationshipType = targetSideRelationshipType;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * The object itself is the row to write. An SQLException from saveRow propagates to the
     * caller.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
