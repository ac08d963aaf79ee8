/*
 * Holds the columns and the instance persistence that every mapping entity shares: the generated
 * key oid, the did/rid pair, from_type and a timestamp. save() and delete() forward to their
 * overloads that take a manager, passing getTransaction(), which each subclass answers with its
 * own static manager. Those overloads then hand this row to the inherited saveRow and deleteRow.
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
 * The columns, accessors and instance methods that every AbstractMappingX shares: one row per pair of
 * a record of this server (did) and the same record of the other server (rid). Each AbstractMappingX
 * maps them onto its own table mapping_* and hands in its transaction manager through getTransaction().
 */
@MappedSuperclass
public abstract class AbstractMappingRow extends BaseModelBean {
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

    /**
     * Set to the construction time in milliseconds. A row loaded from the table gets the stored
     * value instead.
     */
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

    /**
     * Loads the pairs of this table into the map of its class; false when the class keeps none.
     */
    public boolean buildDuplexMap() {
        // This base version maps nothing and always reports false. A subclass that keeps a map
        // overrides it.
        return false;
    }

    public void save() throws SQLException {
        save(getTransaction());
    }

    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    public void delete() throws SQLException {
        delete(getTransaction());
    }

    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }
}
