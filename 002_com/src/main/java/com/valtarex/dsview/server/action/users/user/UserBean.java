package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.DSViewBean;

/**
 * Form bean for a user's account properties.
 */
public class UserBean implements DSViewBean {
    private long oid;
	private String token;
    private int authType;
    private String name;
    private String fullName;
    private int preemptionLevel = -1;

    // account - address
    private String homeAddress;
    private String businessAddress;
    
    // account - email
    private String email0;
    private String email1;
    private String email2;
    private String email3;
    private String email4;
    private String email5;

    // account - telephones
    private String homePhone;
    private String businessPhone;
    private String mobilePhone;
    private String mobileBusinessPhone;
    private String businessPager;

    // account - notes
    private String notes;

    // account - custom 
    private String custom0;
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;

    /**
     * @return the custom0
     */
    public String getCustom0() {
        return custom0;
    }

    /**
     * @param custom
     *            the custom0 to set
     */
    public void setCustom0(String custom) {
        this.custom0 = custom;
    }

    /**
     * @return the custom1
     */
    public String getCustom1() {
        return custom1;
    }

    /**
     * @param custom
     *            the custom1 to set
     */
    public void setCustom1(String custom) {
        this.custom1 = custom;
    }

    /**
     * @return the custom2
     */
    public String getCustom2() {
        return custom2;
    }

    /**
     * @param custom
     *            the custom2 to set
     */
    public void setCustom2(String custom) {
        this.custom2 = custom;
    }

    /**
     * @return the custom3
     */
    public String getCustom3() {
        return custom3;
    }

    /**
     * @param custom
     *            the custom3 to set
     */
    public void setCustom3(String custom) {
        this.custom3 = custom;
    }

    /**
     * @return the custom4
     */
    public String getCustom4() {
        return custom4;
    }

    /**
     * @param custom
     *            the custom4 to set
     */
    public void setCustom4(String custom) {
        this.custom4 = custom;
    }

    /**
     * @return the custom5
     */
    public String getCustom5() {
        return custom5;
    }

    /**
     * @param custom
     *            the custom5 to set
     */
    public void setCustom5(String custom) {
        this.custom5 = custom;
    }

    /**
     * @return the notes
     */
    public String getNotes() {
        return notes;
    }

    /**
     * @param notes
     *            the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * @return the homePhone
     */
    public String getHomePhone() {
        return homePhone;
    }

    /**
     * @param homePhone
     *            the homePhone to set
     */
    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    /**
     * @return the businessPhone
     */
    public String getBusinessPhone() {
        return businessPhone;
    }

    /**
     * @param businessPhone
     *            the businessPhone to set
     */
    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    /**
     * @return the mobilePhone
     */
    public String getMobilePhone() {
        return mobilePhone;
    }

    /**
     * @param mobilePhone
     *            the mobilePhone to set
     */
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * @return the mobileBusinessPhone
     */
    public String getMobileBusinessPhone() {
        return mobileBusinessPhone;
    }

    /**
     * @param mobileBusinessPhone
     *            the mobileBusinessPhone to set
     */
    public void setMobileBusinessPhone(String mobileBusinessPhone) {
        this.mobileBusinessPhone = mobileBusinessPhone;
    }

    /**
     * @return the businessPager
     */
    public String getBusinessPager() {
        return businessPager;
    }

    /**
     * @param businessPager
     *            the businessPager to set
     */
    public void setBusinessPager(String businessPager) {
        this.businessPager = businessPager;
    }

    /**
     * @return the email0
     */
    public String getEmail0() {
        return email0;
    }

    /**
     * @param email
     *            the email0 to set
     */
    public void setEmail0(String email) {
        this.email0 = email;
    }

    /**
     * @return the email2
     */
    public String getEmail2() {
        return email2;
    }

    /**
     * @param email
     *            the email2 to set
     */
    public void setEmail2(String email) {
        this.email2 = email;
    }

    /**
     * @return the email3
     */
    public String getEmail3() {
        return email3;
    }

    /**
     * @param email
     *            the email3 to set
     */
    public void setEmail3(String email) {
        this.email3 = email;
    }

    /**
     * @return the email4
     */
    public String getEmail4() {
        return email4;
    }

    /**
     * @param email
     *            the email4 to set
     */
    public void setEmail4(String email) {
        this.email4 = email;
    }

    /**
     * @return the email5
     */
    public String getEmail5() {
        return email5;
    }

    /**
     * @param email
     *            the email5 to set
     */
    public void setEmail5(String email) {
        this.email5 = email;
    }

    /**
     * @return the homeAddress
     */
    public String getHomeAddress() {
        return homeAddress;
    }

    /**
     * @param homeAddress
     *            the homeAddress to set
     */
    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    /**
     * @return the businessAddress
     */
    public String getBusinessAddress() {
        return businessAddress;
    }

    /**
     * @param businessAddress
     *            the businessAddress to set
     */
    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    /**
     * @return the email1
     */
    public String getEmail1() {
        return email1;
    }

    /**
     * @param email
     *            the email1 to set
     */
    public void setEmail1(String email) {
        this.email1 = email;
    }

    /**
     * @return the preemptionLevel
     */
    public int getPreemptionLevel() {
        return preemptionLevel;
    }

    /**
     * @param preemptionLevel
     *            the preemptionLevel to set
     */
    public void setPreemptionLevel(int preemptionLevel) {
        this.preemptionLevel = preemptionLevel;
    }

    /**
     * @return the fullName
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * @param fullName
     *            the full name to set
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the authentication type
     */
    public int getAuthType() {
        return authType;
    }
    
    
    /**
     * @param authType the authentication type to set
     */
    public void setAuthType(int authType) {
        this.authType = authType;
    }

  
    /**
     * @return the oid
     */
    public long getOid() {
        return oid;
    }

    /**
     * @param oid
     *            oid to set
     */
    public void setOid(long oid) {
        this.oid = oid;
    }

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

}
