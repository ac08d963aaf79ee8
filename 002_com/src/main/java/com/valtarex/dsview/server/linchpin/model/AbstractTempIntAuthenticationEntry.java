/*
 * Gathers the internal-authentication columns into one mapped superclass so both temp
 * int_authentication tables map them identically. It holds a password hash, account-state flags,
 * lockout data and expiry data for one user id. Callers set these through plain setters that check
 * nothing and keep Date objects by reference. They then write the row with save under their own
 * TransactionManager.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.event.BaseModelBean;

import java.sql.SQLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * The columns and accessors that AbstractDSVTempIntAuthenticationEntry
 * and AbstractRPMTempIntAuthenticationEntry share (copies of table int_authentication);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempIntAuthenticationEntry extends BaseModelBean {
    /**
     * Generated by DSViewSequenceGenerator on insert; no setter is offered.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    /**
     * Primitive long, so an unset user id reads as 0, not null.
     */
    @Column(name = "user_id")
    protected long m_lUserId;

    /**
     * Kept exactly as given. This class neither computes nor checks the hash.
     */
    @Column(name = "password_hash", length = 4000)
    protected String m_szPasswordHash;

    /**
     * All boolean columns here are primitives that default to false on a new object.
     */
    @Column(name = "disabled")
    protected boolean m_bDisabled;

    @Column(name = "password_readonly")
    protected boolean m_bPasswordReadonly;

    /**
     * expires_next_login and expires_never are separate columns. No setter relates them, so both
     * can be true at once.
     */
    @Column(name = "expires_next_login")
    protected boolean m_bExpiresNextLogin;

    @Column(name = "expires_never")
    protected boolean m_bExpiresNever;

    /**
     * The TIMESTAMP mappings here keep date and time of day. The setters store the caller's Date
     * object itself, so mutating it later changes this entity.
     */
    @Column(name = "creation_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtCreationTime;

    @Column(name = "lockout_time")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtLockoutTime;

    /**
     * A plain int counter. The setter stores whatever it gets, and nothing here increments or
     * resets it.
     */
    @Column(name = "lockout_count")
    protected int m_nLockoutCount;

    /**
     * An int column kept separately from expiration_date. Setting one never updates the other.
     */
    @Column(name = "acct_expires")
    protected int m_nAcctExpires;

    @Column(name = "expiration_date")
    @Temporal(TemporalType.TIMESTAMP)
    protected Date m_dtExpirationDate;

    /**
     * Mapped as a plain boolean flag with no other logic attached.
     */
    @Column(name = "service")
    protected boolean m_bService;

    /**
     * The iud flag column, 40 characters long.
     */
    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    public long getOid() {
        return m_lOid;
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

    /**
     * Persists through saveRow using the TransactionManager passed in.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
