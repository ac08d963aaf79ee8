/*
 * Maps the full column set of a unit row as fields that concrete entities inherit. These cover
 * ownership and placement ids, naming, network endpoints, contacts, asset numbers, ten custom text
 * slots, notes and status. Every column except the id has a plain getter and setter that store and
 * return the value with no conversion or check, so whatever a caller sets is exactly what save
 * writes. save passes the whole object and the caller's TransactionManager to the inherited
 * saveRow. The id is read-only and comes from the named generator.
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
 * The columns and accessors that AbstractDSVTempUnit
 * and AbstractRPMTempUnit share (copies of table units);
 * each of the two maps them onto its own table in tempschema.
 */
@MappedSuperclass
public abstract class AbstractTempUnit extends BaseModelBean {
    /**
     * The generator name must match between the two annotations, and the strategy class is loaded
     * by name at runtime. Until an id is assigned, getOid returns 0.
     */
    @Id
    @Column(name = "oid")
    @GeneratedValue(generator = "oid")
    @GenericGenerator(name = "oid", strategy = "com.valtarex.dsview.common.DSViewSequenceGenerator")
    protected long m_lOid;

    /**
     * This and the following ids are plain long columns, not JPA relations. Nothing loads or
     * checks the domain, server, site, department, location or profile they refer to, and a new
     * object holds 0 in each.
     */
    @Column(name = "domain_id")
    protected long m_lDomainId;

    /**
     * An int code, separate from the string type column further down. Setting one never changes
     * the other.
     */
    @Column(name = "unit_type")
    protected int m_nUnitType;

    @Column(name = "dsview_server_id")
    protected long m_lDsviewServerId;

    @Column(name = "site_id")
    protected long m_lSiteId;

    @Column(name = "dept_id")
    protected long m_lDeptId;

    @Column(name = "loc_id")
    protected long m_lLocId;

    /**
     * Like the other ids, a bare number; setKvmProfileId accepts any long, including 0 and
     * negatives.
     */
    @Column(name = "kvm_profile_id")
    protected long m_lKvmProfileId;

    @Column(name = "name", length = 4000)
    protected String m_szName;

    /**
     * Free text up to 4000 characters, unlike the int type columns in the other temp models.
     * getType and setType work on this string, not on m_nUnitType.
     */
    @Column(name = "type", length = 4000)
    protected String m_szType;

    /**
     * The icon and migration status are int codes whose meanings are not defined in this class.
     * They are stored as given.
     */
    @Column(name = "icon")
    protected int m_nIcon;

    @Column(name = "migration_status")
    protected int m_nMigrationStatus;

    /**
     * The URL and IP address are kept as text with no parsing or format check. A malformed value
     * is written by save just as it was set.
     */
    @Column(name = "browser_url", length = 4000)
    protected String m_szBrowserUrl;

    @Column(name = "ip_address", length = 4000)
    protected String m_szIpAddress;

    /**
     * An int with no range check, so a value outside 0 to 65535 is stored as given.
     */
    @Column(name = "telnet_port")
    protected int m_nTelnetPort;

    @Column(name = "acct_info", length = 4000)
    protected String m_szAcctInfo;

    @Column(name = "description", length = 4000)
    protected String m_szDescription;

    /**
     * Both contacts are pairs of free-text columns of up to 4000 characters each. The two pairs
     * are independent: setting a name never touches the matching phone.
     */
    @Column(name = "first_contact_name", length = 4000)
    protected String m_szFirstContactName;

    @Column(name = "first_contact_phone", length = 4000)
    protected String m_szFirstContactPhone;

    @Column(name = "second_contact_name", length = 4000)
    protected String m_szSecondContactName;

    @Column(name = "second_contact_phone", length = 4000)
    protected String m_szSecondContactPhone;

    /**
     * The part, serial, model and asset tag numbers are strings. They keep leading zeros and
     * letters exactly as entered.
     */
    @Column(name = "part_number", length = 4000)
    protected String m_szPartNumber;

    @Column(name = "serial_number", length = 4000)
    protected String m_szSerialNumber;

    @Column(name = "model_number", length = 4000)
    protected String m_szModelNumber;

    @Column(name = "asset_tag_number", length = 4000)
    protected String m_szAssetTagNumber;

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

    @Column(name = "custom_6", length = 4000)
    protected String m_szCustom6;

    @Column(name = "custom_7", length = 4000)
    protected String m_szCustom7;

    @Column(name = "custom_8", length = 4000)
    protected String m_szCustom8;

    @Column(name = "custom_9", length = 4000)
    protected String m_szCustom9;

    /**
     * Notes share the 4000-character column size of the other text fields. setNotes does not
     * enforce that size.
     */
    @Column(name = "notes", length = 4000)
    protected String m_szNotes;

    /**
     * A new object starts as false until set.
     */
    @Column(name = "accessible_by_mobile_device")
    protected boolean m_bAccessibleByMobileDevice;

    /**
     * An int code stored as given, distinct from m_nMigrationStatus.
     */
    @Column(name = "status")
    protected int m_nStatus;

    @Column(name = "iud_flag", length = 40)
    protected String m_szIudFlag;

    /**
     * Only the generator or a subclass writing the protected field can change this value, since
     * there is no setter.
     */
    public long getOid() {
        return m_lOid;
    }

    public long getDomainId() {
        return m_lDomainId;
    }

    public void setDomainId(long domainId) {
        this.m_lDomainId = domainId;
    }

    public int getUnitType() {
        return m_nUnitType;
    }

    public void setUnitType(int unitType) {
        this.m_nUnitType = unitType;
    }

    public long getDsviewServerId() {
        return m_lDsviewServerId;
    }

    public void setDsviewServerId(long dsviewServerId) {
        this.m_lDsviewServerId = dsviewServerId;
    }

    public long getSiteId() {
        return m_lSiteId;
    }

    public void setSiteId(long siteId) {
        this.m_lSiteId = siteId;
    }

    public long getDeptId() {
        return m_lDeptId;
    }

    public void setDeptId(long deptId) {
        this.m_lDeptId = deptId;
    }

    public long getLocId() {
        return m_lLocId;
    }

    public void setLocId(long locId) {
        this.m_lLocId = locId;
    }

    public long getKvmProfileId() {
        return m_lKvmProfileId;
    }

    /**
     * Stores the id without checking that a matching profile exists.
     */
    public void setKvmProfileId(long kvmProfileId) {
        this.m_lKvmProfileId = kvmProfileId;
    }

    public String getName() {
        return m_szName;
    }

    public void setName(String name) {
        this.m_szName = name;
    }

    public String getType() {
        return m_szType;
    }

    /**
     * Stores the string as given, including null. The int unit type is left unchanged.
     */
    public void setType(String type) {
        this.m_szType = type;
    }

    public int getIcon() {
        return m_nIcon;
    }

    public void setIcon(int icon) {
        this.m_nIcon = icon;
    }

    public int getMigrationStatus() {
        return m_nMigrationStatus;
    }

    public void setMigrationStatus(int migrationStatus) {
        this.m_nMigrationStatus = migrationStatus;
    }

    public String getBrowserUrl() {
        return m_szBrowserUrl;
    }

    public void setBrowserUrl(String browserUrl) {
        this.m_szBrowserUrl = browserUrl;
    }

    public String getIpAddress() {
        return m_szIpAddress;
    }

    /**
     * Accepts any string, including null or an empty string; nothing is validated.
     */
    public void setIpAddress(String ipAddress) {
        this.m_szIpAddress = ipAddress;
    }

    public int getTelnetPort() {
        return m_nTelnetPort;
    }

    /**
     * Takes any int; a negative or out-of-range port is kept and later written by save.
     */
    public void setTelnetPort(int telnetPort) {
        this.m_nTelnetPort = telnetPort;
    }

    public String getAcctInfo() {
        return m_szAcctInfo;
    }

    public void setAcctInfo(String acctInfo) {
        this.m_szAcctInfo = acctInfo;
    }

    public String getDescription() {
        return m_szDescription;
    }

    public void setDescription(String description) {
        this.m_szDescription = description;
    }

    public String getFirstContactName() {
        return m_szFirstContactName;
    }

    public void setFirstContactName(String firstContactName) {
        this.m_szFirstContactName = firstContactName;
    }

    public String getFirstContactPhone() {
        return m_szFirstContactPhone;
    }

    public void setFirstContactPhone(String firstContactPhone) {
        this.m_szFirstContactPhone = firstContactPhone;
    }

    public String getSecondContactName() {
        return m_szSecondContactName;
    }

    public void setSecondContactName(String secondContactName) {
        this.m_szSecondContactName = secondContactName;
    }

    public String getSecondContactPhone() {
        return m_szSecondContactPhone;
    }

    public void setSecondContactPhone(String secondContactPhone) {
        this.m_szSecondContactPhone = secondContactPhone;
    }

    public String getPartNumber() {
        return m_szPartNumber;
    }

    public void setPartNumber(String partNumber) {
        this.m_szPartNumber = partNumber;
    }

    public String getSerialNumber() {
        return m_szSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.m_szSerialNumber = serialNumber;
    }

    public String getModelNumber() {
        return m_szModelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.m_szModelNumber = modelNumber;
    }

    public String getAssetTagNumber() {
        return m_szAssetTagNumber;
    }

    public void setAssetTagNumber(String assetTagNumber) {
        this.m_szAssetTagNumber = assetTagNumber;
    }

    public String getCustom0() {
        return m_szCustom0;
    }

    /**
     * Each custom setter writes only its own slot; the other nine keep their values.
     */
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

    public String getCustom6() {
        return m_szCustom6;
    }

    public void setCustom6(String custom6) {
        this.m_szCustom6 = custom6;
    }

    public String getCustom7() {
        return m_szCustom7;
    }

    public void setCustom7(String custom7) {
        this.m_szCustom7 = custom7;
    }

    public String getCustom8() {
        return m_szCustom8;
    }

    public void setCustom8(String custom8) {
        this.m_szCustom8 = custom8;
    }

    public String getCustom9() {
        return m_szCustom9;
    }

    public void setCustom9(String custom9) {
        this.m_szCustom9 = custom9;
    }

    public String getNotes() {
        return m_szNotes;
    }

    public void setNotes(String notes) {
        this.m_szNotes = notes;
    }

    public boolean isAccessibleByMobileDevice() {
        return m_bAccessibleByMobileDevice;
    }

    /**
     * Changing this flag alters only the field; nothing is written until save is called.
     */
    public void setAccessibleByMobileDevice(boolean accessibleByMobileDevice) {
        this.m_bAccessibleByMobileDevice = accessibleByMobileDevice;
    }

    public int getStatus() {
        return m_nStatus;
    }

    /**
     * Overwrites the status code with no check of its value.
     */
    public void setStatus(int status) {
        this.m_nStatus = status;
    }

    public String getIudFlag() {
        return m_szIudFlag;
    }

    /**
     * Holds up to 40 characters in the column; the setter itself does not check length.
     */
    public void setIudFlag(String iudFlag) {
        this.m_szIudFlag = iudFlag;
    }

    /**
     * Passes this object and the caller's transaction to saveRow. Any SQLException comes back to
     * the caller uncaught.
     */
    public void save(TransactionManager tm) throws SQLException {
        saveRow(tm, this);
    }
}
