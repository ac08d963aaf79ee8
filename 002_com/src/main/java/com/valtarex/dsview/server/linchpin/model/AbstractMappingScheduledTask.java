package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of MappingScheduledTask: table mapping_scheduled_tasks, one row per pair of a record of this server (did)
 * and the same record of the other server (rid), written by the merge services and by the sync
 * rules (through the SQL of MappingTableHandleSQLMap, on the same columns). The where clauses of the
 * finders are JPQL conditions on the fields, with positional parameters.
 */
@Entity
@Table(name = "mapping_scheduled_tasks", schema = "avocentdatabase")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
public abstract class AbstractMappingScheduledTask extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Inject
    protected static TransactionManager tranz;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "did")
    protected Long m_lDid;

    @Column(name = "rid")
    protected Long m_lRid;

    @Column(name = "from_type")
    protected String m_szFromType;

    @Column(name = "timestamp")
    protected long m_lTimestamp = System.currentTimeMillis();

    public long getOid() {
        return m_lOid;
    }

    public void setOid(long oid) {
        this.m_lOid = oid;
    }

    public Long getDid() {
        return m_lDid;
    }

    public void setDid(Long did) {
        this.m_lDid = did;
    }

    public Long getRid() {
        return m_lRid;
    }

    public void setRid(Long rid) {
        this.m_lRid = rid;
    }

    public String getFromType() {
        return m_szFromType;
    }

    public void setFromType(String fromType) {
        this.m_szFromType = fromType;
    }

    public Class getDomainClass() {
        return MappingScheduledTask.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    /**
     * Loads the pairs of this table into the map of its class; false when the class keeps none.
     */
    public boolean buildDuplexMap() {
        return false;
    }

    public void save() throws SQLException {
        save(transaction);
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public void delete() throws SQLException {
        delete(transaction);
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }

    public static MappingScheduledTask findByDid(long did) throws SQLException {
        return find(transaction, "o.m_lDid = ?1", new Object[] { Long.valueOf(did) });
    }

    public static MappingScheduledTask find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, MappingScheduledTask.class, where, vars);
    }

    public static List<MappingScheduledTask> findAll() throws SQLException {
        return findAll(transaction);
    }

    public static List<MappingScheduledTask> findAll(TransactionManager tm) throws SQLException {
        return findRows(tm, MappingScheduledTask.class, null, null, null, 0, 0);
    }

    public static void deleteAll() throws SQLException {
        for (MappingScheduledTask mapping : findAll()) {
            mapping.delete();
        }
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(MappingScheduledTask row) throws SQLException;
    }
}
