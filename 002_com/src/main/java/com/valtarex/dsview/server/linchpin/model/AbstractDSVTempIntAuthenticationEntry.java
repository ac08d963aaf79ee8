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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * The persisted part of DSVTempIntAuthenticationEntry: the copy of this server's table
 * int_authentication (see server.model's AbstractIntAuthenticationEntry) that the integration writes
 * into tempschema, with the iud flag the merge sets on each row. The where clauses of the finders are
 * JPQL conditions on the fields, with positional parameters.
 */
@Entity
// table name chosen: the model's table name with the dsv_ prefix
@Table(name = "dsv_int_authentication", schema = "tempschema")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "entitytype", discriminatorType = DiscriminatorType.STRING, length = 40)
@EntityListeners(ModelBeanJPAListener.class)
public abstract class AbstractDSVTempIntAuthenticationEntry extends BaseModelBean {
    @Inject
    protected static TransactionManager transaction;

    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    @Column(name = "user_id")
    protected long m_lUserId;

    @Column(name = "password_hash", length = 4000)
    protected String m_szPasswordHash;

    @Column(name = "disabled")
    protected boolean m_bDisabled;

    @Column(name = "password_readonly")
    protected boolean m_bPasswordReadonly;

    @Column(name = "expires_next_login")
    protected boolean m_bExpiresNextLogin;

    @Column(name = "expires_never")
    protected boolean m_bExpiresNever;

    @Column(name = "creation_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtCreationTime;

    @Column(name = "lockout_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtLockoutTime;

    @Column(name = "lockout_count")
    protected int m_nLockoutCount;

    @Column(name = "acct_expires")
    protected int m_nAcctExpires;

    @Column(name = "expiration_date")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtExpirationDate;

    @Column(name = "service")
    protected boolean m_bService;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
    }

    public Class getDomainClass() {
        return DSVTempIntAuthenticationEntry.class;
    }

    public TransactionManager getTransaction() {
        return transaction;
    }

    public long getUserId() {
        return m_lUserId;
    }

    public void setUserId(long userId) {
        this.m_lUserId = userId;
    }

    public String getPasswordHash() {
        return m_szPasswordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.m_szPasswordHash = passwordHash;
    }

    public boolean isDisabled() {
        return m_bDisabled;
    }

    public void setDisabled(boolean disabled) {
        this.m_bDisabled = disabled;
    }

    public boolean isPasswordReadonly() {
        return m_bPasswordReadonly;
    }

    public void setPasswordReadonly(boolean passwordReadonly) {
        this.m_bPasswordReadonly = passwordReadonly;
    }

    public boolean isExpiresNextLogin() {
        return m_bExpiresNextLogin;
    }

    public void setExpiresNextLogin(boolean expiresNextLogin) {
        this.m_bExpiresNextLogin = expiresNextLogin;
    }

    public boolean isExpiresNever() {
        return m_bExpiresNever;
    }

    public void setExpiresNever(boolean expiresNever) {
        this.m_bExpiresNever = expiresNever;
    }

    public Date getCreationTime() {
        return m_dtCreationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.m_dtCreationTime = creationTime;
    }

    public Date getLockoutTime() {
        return m_dtLockoutTime;
    }

    public void setLockoutTime(Date lockoutTime) {
        this.m_dtLockoutTime = lockoutTime;
    }

    public int getLockoutCount() {
        return m_nLockoutCount;
    }

    public void setLockoutCount(int lockoutCount) {
        this.m_nLockoutCount = lockoutCount;
    }

    public int getAcctExpires() {
        return m_nAcctExpires;
    }

    public void setAcctExpires(int acctExpires) {
        this.m_nAcctExpires = acctExpires;
    }

    public Date getExpirationDate() {
        return m_dtExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.m_dtExpirationDate = expirationDate;
    }

    public boolean isService() {
        return m_bService;
    }

    public void setService(boolean service) {
        this.m_bService = service;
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

    public static DSVTempIntAuthenticationEntry find(TransactionManager tm, String where, Object... vars) throws SQLException {
        return findRow(tm, DSVTempIntAuthenticationEntry.class, where, vars);
    }

    public static List<DSVTempIntAuthenticationEntry> findAll(TransactionManager tm, String where, Object[] vars, Filter filter)
            throws SQLException {
        QueryFilter paging = filter instanceof QueryFilter ? (QueryFilter) filter : null;
        return findRows(tm, DSVTempIntAuthenticationEntry.class, where, vars, filter == null ? null : filter::filter,
                paging == null ? 0 : paging.getFirstResult(), paging == null ? 0 : paging.getMaxResult());
    }

    /**
     * Decides for each row of a find which rows are taken (see BaseFilter).
     */
    public interface Filter extends BaseFilter {
        int filter(DSVTempIntAuthenticationEntry row) throws SQLException;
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
