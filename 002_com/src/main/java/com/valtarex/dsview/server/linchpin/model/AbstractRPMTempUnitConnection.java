package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of RPMTempUnitConnection: the copy of the other server's table
 * unit_connectivity_mappings (see server.model's AbstractUnitConnection) that the integration writes
 * into tempschema, with the iud flag the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the rpm_ prefix
@Table(name = "rpm_unit_connectivity_mappings", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractRPMTempUnitConnection extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "user_side_unit_id")
    protected long m_lUserSideUnitId;

    @Column(name = "target_side_unit_id")
    protected long m_lTargetSideUnitId;

    @Column(name = "user_port")
    protected int m_nUserPort;

    @Column(name = "user_port_label", length = 4000)
    protected String m_szUserPortLabel;

    @Column(name = "target_port")
    protected int m_nTargetPort;

    @Column(name = "target_port_label", length = 4000)
    protected String m_szTargetPortLabel;

    @Column(name = "connection_id", length = 4000)
    protected String m_szConnectionId;

    @Column(name = "type")
    protected int m_nType;

    @Column(name = "user_side_relationship_type")
    protected int m_nUserSideRelationshipType;

    @Column(name = "target_side_relationship_type")
    protected int m_nTargetSideRelationshipType;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return RPMTempUnitConnection.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUserSideUnitId() {
        return m_lUserSideUnitId;
    }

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

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public static RPMTempUnitConnection find(long oid) throws SQLException {
        return find(transaction, oid);
    }

    public static RPMTempUnitConnection find(TransactionManager tm, long oid) throws SQLException {
        return findRowByOid(tm, RPMTempUnitConnection.class, oid);
    }

    public static List<RPMTempUnitConnection> findAll(TransactionManager tm, String where, Object[] vars, AbstractRPMTempUnitConnection$Filter filter)
            throws SQLException {
        AbstractRPMTempUnitConnection$QueryFilter paging = filter instanceof AbstractRPMTempUnitConnection$QueryFilter ? (AbstractRPMTempUnitConnection$QueryFilter) filter : null;
        return findRows(tm, RPMTempUnitConnection.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }
}
