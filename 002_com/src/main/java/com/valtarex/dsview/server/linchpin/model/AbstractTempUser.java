/*
 * Gives the user-copy entities their columns and bean accessors, and lets a row be written or
 * removed through a TransactionManager by handing the bean to the saveRow and deleteRow helpers
 * inherited from BaseModelBean. The fields are plain JPA columns with no checks: setters store
 * what they get and getters return it unchanged. Being a mapped superclass it has no table of its
 * own, so each subclass entity carries these columns in its own table.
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
 * The columns and accessors that AbstractDSVTempUser
 * and AbstractRPMTempUser share (copies of table users);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUser extends BaseModelBean {
    /**
     * Primary key, filled by the generator named oid, whose strategy is the
     * DSViewSequenceGenerator class; Java starts the long at 0 and there is no public setter, so
     * outside subclasses only persistence sets it.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    /**
     * Login name; the 4000 length only bounds the column in generated DDL, and nothing here checks
     * the string.
     */
    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * Ids of the owning domain and authentication server, held as primitive longs, so a missing
     * value reads as 0, never null.
     */
    @Column(name = "domain_id")
    protected long m_lDomainId;

    @Column(name = "auth_server_id")
    protected long m_lAuthServerId;

    /**
     * Mapped to a boolean column; a bean that never calls setSuspicious or setVirtual saves false
     * for both.
     */
    @Column(name = "suspicious")
    protected boolean m_bSuspicious;

    @Column(name = "virtual")
    protected boolean m_bVirtual;

    /**
     * Plain int column with no range check here; an unset bean saves 0.
     */
    @Column(name = "preemption_level")
    protected int m_nPreemptionLevel;

    /**
     * The contact and note columns from here on share the 4000 length and stay null until set, so
     * a saved bean writes null for every one left untouched.
     */
    @Column(name = "full_name", length = 4000)
    protected String m_szFullName;

    @Column(name = "home_phone", length = 4000)
    protected String m_szHomePhone;

    @Column(name = "business_phone", length = 4000)
    protected String m_szBusinessPhone;

    @Column(name = "mobile_phone", length = 4000)
    protected String m_szMobilePhone;

    @Column(name = "mobile_business_phone", length = 4000)
    protected String m_szMobileBusinessPhone;

    @Column(name = "business_pager", length = 4000)
    protected String m_szBusinessPager;

    @Column(name = "home_address", length = 4000)
    protected String m_szHomeAddress;

    @Column(name = "business_address", length = 4000)
    protected String m_szBusinessAddress;

    @Column(name = "notes", length = 4000)
    protected String m_szNotes;

    /**
     * Six numbered e-mail slots mapped one to one onto email_0 to email_5; nothing requires a
     * lower slot to be filled before a higher one.
     */
    @Column(name = "email_0", length = 4000)
    protected String m_szEmail0;

    @Column(name = "email_1", length = 4000)
    protected String m_szEmail1;

    @Column(name = "email_2", length = 4000)
    protected String m_szEmail2;

    @Column(name = "email_3", length = 4000)
    protected String m_szEmail3;

    @Column(name = "email_4", length = 4000)
    protected String m_szEmail4;

    @Column(name = "email_5", length = 4000)
    protected String m_szEmail5;

    /**
     * Six free-form custom columns numbered like the e-mail slots; the code gives them no meaning.
     */
    @Column(name = "custom_0", length = 4000)
    protected String m_szCustom0;

    @Column(name = "custom_1", length = 4000)
    protected String m_szCustom1;

    @Column(name = "custom_2", length = 4000)
    protected String m_szCustom2;

    @Column(name = "custom_3", length = 4000)
    protected String m_szCustom3;

    @Column(name = "custom_4", length = 4000)
    protected String m_szCustom4;

    @Column(name = "custom_5", length = 4000)
    protected String m_szCustom5;

    /**
     * Short text column of at most 40 characters in generated DDL, reached only through getIudFlag
     * and setIudFlag.
     */
    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    /**
     * No public setter, so callers outside the subclasses cannot point the bean at another row.
     */
    public long getOid() {
        return m_lOid;
    }

    public String getName() {
        return m_szName;
    }

    /**
     * Stores the string as given, so a null name is kept and saved as null.
     */
    public void setName(String name) {
        this.m_szName = name;
    }

    public long getDomainId() {
        return m_lDomainId;
    }

    public void setDomainId(long domainId) {
        this.m_lDomainId = domainId;
    }

    public long getAuthServerId() {
        return m_lAuthServerId;
    }

    public void setAuthServerId(long authServerId) {
        this.m_lAuthServerId = authServerId;
    }

    public boolean isSuspicious() {
        return m_bSuspicious;
    }

    public void setSuspicious(boolean suspicious) {
        this.m_bSuspicious = suspicious;
    }

    public boolean isVirtual() {
        return m_bVirtual;
    }

    public void setVirtual(boolean virtual) {
        this.m_bVirtual = virtual;
    }

    public int getPreemptionLevel() {
        return m_nPreemptionLevel;
    }

    public void setPreemptionLevel(int preemptionLevel) {
        this.m_nPreemptionLevel = preemptionLevel;
    }

    public String getFullName() {
        return m_szFullName;
    }

    public void setFullName(String fullName) {
        this.m_szFullName = fullName;
    }

    public String getHomePhone() {
        return m_szHomePhone;
    }

    public void setHomePhone(String homePhone) {
        this.m_szHomePhone = homePhone;
    }

    public String getBusinessPhone() {
        return m_szBusinessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.m_szBusinessPhone = businessPhone;
    }

    public String getMobilePhone() {
        return m_szMobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.m_szMobilePhone = mobilePhone;
    }

    public String getMobileBusinessPhone() {
        return m_szMobileBusinessPhone;
    }

    public void setMobileBusinessPhone(String mobileBusinessPhone) {
        this.m_szMobileBusinessPhone = mobileBusinessPhone;
    }

    public String getBusinessPager() {
        return m_szBusinessPager;
    }

    public void setBusinessPager(String businessPager) {
        this.m_szBusinessPager = businessPager;
    }

    public String getHomeAddress() {
        return m_szHomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.m_szHomeAddress = homeAddress;
    }

    public String getBusinessAddress() {
        return m_szBusinessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.m_szBusinessAddress = businessAddress;
    }

    public String getNotes() {
        return m_szNotes;
    }

    public void setNotes(String notes) {
        this.m_szNotes = notes;
    }

    public String getEmail0() {
        return m_szEmail0;
    }

    public void setEmail0(String email0) {
        this.m_szEmail0 = email0;
    }

    public String getEmail1() {
        return m_szEmail1;
    }

    public void setEmail1(String email1) {
        this.m_szEmail1 = email1;
    }

    public String getEmail2() {
        return m_szEmail2;
    }

    public void setEmail2(String email2) {
        this.m_szEmail2 = email2;
    }

    public String getEmail3() {
        return m_szEmail3;
    }

    public void setEmail3(String email3) {
        this.m_szEmail3 = email3;
    }

    public String getEmail4() {
        return m_szEmail4;
    }

    public void setEmail4(String email4) {
        this.m_szEmail4 = email4;
    }

    public String getEmail5() {
        return m_szEmail5;
    }

    public void setEmail5(String email5) {
        this.m_szEmail5 = email5;
    }

    public String getCustom0() {
        return m_szCustom0;
    }

    public void setCustom0(String custom0) {
        this.m_szCustom0 = custom0;
    }

    public String getCustom1() {
        return m_szCustom1;
    }

    public void setCustom1(String custom1) {
        this.m_szCustom1 = custom1;
    }

    public String getCustom2() {
        return m_szCustom2;
    }

    public void setCustom2(String custom2) {
        this.m_szCustom2 = custom2;
    }

    public String getCustom3() {
        return m_szCustom3;
    }

    public void setCustom3(String custom3) {
        this.m_szCustom3 = custom3;
    }

    public String getCustom4() {
        return m_szCustom4;
    }

    public void setCustom4(String custom4) {
        this.m_szCustom4 = custom4;
    }

    public String getCustom5() {
        return m_szCustom5;
    }

    public void setCustom5(String custom5) {
        this.m_szCustom5 = custom5;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Passes this bean to the inherited saveRow with the caller's TransactionManager; an
     * SQLException from it reaches the caller unchanged, and no rollback happens here.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }

    /**
     * Works like save but through deleteRow; among the group, mapping and right copies shown here,
     * only the user copy offers a delete.
     */
    public void delete(TransactionManager tm) throws SQLException {
        deleteRow(tm, this);
    }
}
