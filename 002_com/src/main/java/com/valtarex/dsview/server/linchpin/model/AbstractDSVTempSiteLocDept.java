package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.common.cache.BaseFilter;
import com.valtarex.dsview.event.BaseModelBean;
import com.valtarex.dsview.event.ModelBeanJPAListener;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Date;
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
 * The persisted part of DSVTempSiteLocDept: the copy of this server's table sites_locs_depts (see
 * server.model's AbstractSiteLocDept) that the integration writes into tempschema, with the iud flag
 * the merge sets on each row.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_sites_locs_depts", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempSiteLocDept extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "timestamp")
    protected long m_lTimestamp;

    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    @Column(name = "type")
    protected int m_nType;

    @Column(name = "description", length = 4000)
    protected String m_szDescription;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return DSVTempSiteLocDept.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getDomainId() {
        return m_lDomainId;
    }

    public void setDomainId(long domainId) {
        this.m_lDomainId = domainId;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public int getType() {
        return m_nType;
    }

    public void setType(int type) {
        this.m_nType = type;
    }

    public String getDescription() {
        return m_szDescription;
    }

    public void setDescription(String description) {
        this.m_szDescription = description;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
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

    public static List<DSVTempSiteLocDept> findAll(TransactionManager tm) throws SQLException {
        return findAll(tm, null, null, null);
    }

    public static List<DSVTempSiteLocDept> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, DSVTempSiteLocDept.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /** When the row was made: the timestamp column that every model table carries. */
    public Date getLastModified() {
        return new Date(m_lTimestamp);
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(DSVTempSiteLocDept row) throws SQLException;
    }

    /**
     * A filter that also pages the query: first result and most results.
     */
    public abstract static class QueryFilter implements Filter {
        private int firstResult;

        private int maxResult;

        public int getFirstResult() {
            return firstResult;
        }

        public void setFirstResult(int value) {
            this.firstResult = value;
        }

        public int getMaxResult() {
            return maxResult;
        }

        public void setMaxResult(int value) {
            this.maxResult = value;
        }
    }
}
