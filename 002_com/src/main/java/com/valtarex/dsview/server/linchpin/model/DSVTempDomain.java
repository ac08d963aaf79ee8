/*
 * Models one node of a domain tree. The parent, child and mapped-node links and the license
 * objects attached to the domain are transient, so they must be filled in by callers after the
 * entity is loaded. The persisted part comes from the base class, which supplies getDomainId, find
 * and findByDomain. findTopLevelDomain and isTopLevelDomain both treat a domainId of -1 as marking
 * the root. The lookup keeps the root's oid in a static cache that every caller shares.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.service.merge.DSVTempLicenseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * This class describes a domain in tree domain hierarchy.
 */
@Entity
@DiscriminatorValue("Domain")
public class DSVTempDomain extends AbstractDSVTempDomain
{
    /**
     * Starts as an empty list, so getChildren never returns null; the getter hands out this live
     * list, so changes that callers make to it are seen here.
     */
    @Transient
    private List<DSVTempDomain> children = new ArrayList<DSVTempDomain>();
    @Transient
    private DSVTempDomain parentNode;
    @Transient
    private RPMTempDomain mappedNode;
    
    //licenses
    @Transient
	private DSVTempDomainLicense domainLicense;
    
    /**
     * Public, and also reachable through getLayno and setLayno; it is not persisted and is null
     * until set.
     */
    @Transient
    public Integer layno;

    /**
     * Like the domain license above, each of these per-kind licenses is kept only in memory and
     * stays null until its setter runs.
     */
    @Transient
    private DSVTempDomainLicense clientLicense;
    @Transient
    private DSVTempDomainLicense thirdPartyPowerLicense;

    @Transient
    private DSVTempDomainLicense avr4portLicense;
    @Transient
    private DSVTempDomainLicense avr8portLicense;
    @Transient
    private DSVTempDomainLicense avr16portLicense;
    @Transient
    private DSVTempDomainLicense avr32portLicense;

    @Transient
    private DSVTempDomainLicense ciscoMergepointLicense;

    @Transient
    private DSVTempDomainLicense datalogLicense;
    
    @Transient
    private DSVTempDomainLicense virtualLicense;
    
    /**
     * Returns the list of domain's children.
     * @return a list of the domain's children.
     */
    public List<DSVTempDomain>  getChildren()
    {
        return children;
    }
    
    /**
     * Adds a child domain.
     * @param domain A domain to be added as a child.
     */
    public void addChild(DSVTempDomain domain)
    {
        // Only appends to the list: the child's parent node is not set, and a domain added twice
        // appears twice. Call setParentNode on the child separately to keep the two links
        // consistent.
        getChildren().add(domain);
    }

    
    /**
     * Returns the parent node of the domain.
     * @return a parent node of the domain.
     */
    public DSVTempDomain getParentNode() 
    {
		return parentNode;
	}
    
    /**
     * Sets the parent node of the domain.
     */
	public void setParentNode(DSVTempDomain parentNode) 
	{
		this.parentNode = parentNode;
	}
	
	/**
	 * Gets the node mapped to this domain.
	 * @return RPMTempDomain
	 */
	public RPMTempDomain getMappedNode() 
	{
		return mappedNode;
	}
	
	/**
	 * Sets the node mapped to this domain.
	 * @param mapped RPMTempDomain
	 */
	public void setMappedNode(RPMTempDomain mapped) 
	{
		this.mappedNode = mapped;
	}
	
    /**
     * Gets the domain license of this domain.
     * @return DSVTempDomainLicense
     */
	public DSVTempDomainLicense getDomainLicense()
	{
		return domainLicense;
	}
	
	public void setDomainLicense(DSVTempDomainLicense domainLicense)
	{
		this.domainLicense = domainLicense;
	}
	
    public Integer getLayno() {
        return layno;
    }

    public void setLayno(Integer layno) {
        this.layno = layno;
    }
	
	/**
	 * Returns the root domain; a null manager means the tranz manager is used.
	 */
	public static DSVTempDomain findTopLevelDomain(TransactionManager manager) throws SQLException
	{
		// fall back to the default transaction manager
		if (manager == null)
		{
			manager = tranz;
		}
		// Tries the cached oid first and accepts the hit only if its domainId is -1, so an oid
		// that now names some other domain is never returned as the root.
		DSVTempDomain topDomain = find(manager, m_lTopDomainId);
		if (topDomain != null && topDomain.getDomainId() == -1)
		{
			return topDomain;
		}
		
		// On a miss, the root comes from findByDomain with a null domain argument. Its oid is
		// cached, or -1 is stored when nothing is found, so a missing root leaves the cache reset.
		topDomain = findByDomain(manager, null);
		try{
			if (topDomain != null)
			{
				m_lTopDomainId = topDomain.getOid();
			}
			else
			{
				m_lTopDomainId = -1;
			}
		}catch (Exception e) {
			throw e;
		}

		return topDomain;
	}

	/**
	 * Shared by all instances; -1 means nothing is cached, and only findTopLevelDomain writes it.
	 */
	private static long m_lTopDomainId = -1;

	public DSVTempDomainLicense getAvr16portLicense() {
	    return avr16portLicense;
    }

	public void setAvr16portLicense(DSVTempDomainLicense avr16portLicense) {
	    this.avr16portLicense = avr16portLicense;
    }

	public DSVTempDomainLicense getAvr32portLicense() {
	    return avr32portLicense;
    }

	public void setAvr32portLicense(DSVTempDomainLicense avr32portLicense) {
	    this.avr32portLicense = avr32portLicense;
    }

	public DSVTempDomainLicense getAvr4portLicense() {
	    return avr4portLicense;
    }

	public void setAvr4portLicense(DSVTempDomainLicense avr4portLicense) {
	    this.avr4portLicense = avr4portLicense;
    }

	public DSVTempDomainLicense getAvr8portLicense() {
	    return avr8portLicense;
    }

	public void setAvr8portLicense(DSVTempDomainLicense avr8portLicense) {
	    this.avr8portLicense = avr8portLicense;
    }

	public DSVTempDomainLicense getCiscoMergepointLicense() {
	    return ciscoMergepointLicense;
    }

	public void setCiscoMergepointLicense(DSVTempDomainLicense ciscoMergepointLicense) {
	    this.ciscoMergepointLicense = ciscoMergepointLicense;
    }

	public DSVTempDomainLicense getClientLicense() {
	    return clientLicense;
    }

	public void setClientLicense(DSVTempDomainLicense clientLicense) {
	    this.clientLicense = clientLicense;
    }

	public DSVTempDomainLicense getDatalogLicense() {
	    return datalogLicense;
    }

	public void setDatalogLicense(DSVTempDomainLicense datalogLicense) {
	    this.datalogLicense = datalogLicense;
    }

	public DSVTempDomainLicense getThirdPartyPowerLicense() {
	    return thirdPartyPowerLicense;
    }

	public void setThirdPartyPowerLicense(DSVTempDomainLicense thirdPartyPowerLicense) {
	    this.thirdPartyPowerLicense = thirdPartyPowerLicense;
    }

    public DSVTempDomainLicense getVirtualLicense() {
	    return virtualLicense;
    }

    public void setVirtualLicense(DSVTempDomainLicense virtualLicense) {
	    this.virtualLicense = virtualLicense;
    }
    
	/**
	 * Uses the same -1 root marker that findTopLevelDomain checks.
	 */
	public boolean isTopLevelDomain() {
		return getDomainId() == -1;
	}
	
	/**
	 * Ignores this domain's own state and returns the overall count from the license manager.
	 */
	public int getTopLevelDomainLicenseNum() {
		return DSVTempLicenseManager.getDomainsAllowed();
	}

}
