/*
 * Persistent domain entity that also carries state held only in memory: links for building a
 * domain tree (children and parent), a mapped DSVTempDomain node, a layno value and one license
 * object per license category. None of these extra fields is stored, so callers must rebuild the
 * tree and attach licenses after each load. The static findTopLevelDomain looks up the top-level
 * domain and keeps its object id in a class-wide field. Later calls first try that cached id and
 * search the table only when the cached row is missing or no longer qualifies.
 */
package com.valtarex.dsview.server.linchpin.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.linchpin.service.merge.RPMTempLicenseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * The persistence entity representing a Domain. It can be mapped to a
 * {@link DSVTempDomain} node.
 */
@Entity
@DiscriminatorValue(value = "Domain")
public class RPMTempDomain extends AbstractRPMTempDomain {
    // Cached object id of the top-level domain, -1 when unknown
    private static long m_lTopDomainId = -1;

    //Used in building tree structure
    @Transient
    private List<RPMTempDomain> children = new ArrayList<RPMTempDomain>();

    /**
     * Parent in the in-memory tree, null until setParentNode is called; addChild does not fill it
     * in.
     */
    @Transient
    private RPMTempDomain parentNode;

    /**
     * Node this domain is mapped to, held only in memory and null until setMappedNode is called.
     */
    @Transient
    private DSVTempDomain mappedNode;

    @Transient
    private RPMTempDomainLicense domainLicense;

    /**
     * Public as well as exposed through getLayno/setLayno, so it can be changed without going
     * through the setter.
     */
    @Transient
    public Integer layno;
    
    @Transient
    private RPMTempDomainLicense clientLicense;
    
    @Transient
    private RPMTempDomainLicense thirdPartyPowerLicense;
    
    @Transient
    private RPMTempDomainLicense avr4portLicense;
    
    @Transient
    private RPMTempDomainLicense avr8portLicense;
    
    @Transient
    private RPMTempDomainLicense avr16portLicense;
    
    @Transient
    private RPMTempDomainLicense avr32portLicense;
    
    @Transient
    private RPMTempDomainLicense ciscoMergepointLicense;
    
    @Transient
    private RPMTempDomainLicense datalogLicense;
    
    @Transient
    private RPMTempDomainLicense virtualLicense;
    
    /**
     * Returns the live list rather than a copy, so changes callers make to it alter this node's
     * children.
     */
    public List<RPMTempDomain> getChildren() {
        return children;
    }

    /**
     * Appends without checking for duplicates and without setting the child's parent node; call
     * setParentNode on the child as well to keep both links consistent.
     */
    public void addChild(RPMTempDomain child) {
        getChildren().add(child);
    }

    public RPMTempDomain getParentNode() {
        return parentNode;
    }

    public void setParentNode(RPMTempDomain parent) {
        this.parentNode = parent;
    }

    public DSVTempDomain getMappedNode() {
        return mappedNode;
    }

    public void setMappedNode(DSVTempDomain mappedNode) {
        this.mappedNode = mappedNode;
    }
    
    public RPMTempDomainLicense getDomainLicense() {
        return domainLicense;
    }

    public void setDomainLicense(RPMTempDomainLicense domainLicense) {
        this.domainLicense = domainLicense;
    }

    public RPMTempDomainLicense getAvr16portLicense() {
        return avr16portLicense;
    }

    public void setAvr16portLicense(RPMTempDomainLicense avr16portLicense) {
        this.avr16portLicense = avr16portLicense;
    }

    public RPMTempDomainLicense getAvr32portLicense() {
        return avr32portLicense;
    }

    public void setAvr32portLicense(RPMTempDomainLicense avr32portLicense) {
        this.avr32portLicense = avr32portLicense;
    }

    public RPMTempDomainLicense getAvr4portLicense() {
        return avr4portLicense;
    }

    public void setAvr4portLicense(RPMTempDomainLicense avr4portLicense) {
        this.avr4portLicense = avr4portLicense;
    }

    public RPMTempDomainLicense getAvr8portLicense() {
        return avr8portLicense;
    }

    public void setAvr8portLicense(RPMTempDomainLicense avr8portLicense) {
        this.avr8portLicense = avr8portLicense;
    }

    public RPMTempDomainLicense getCiscoMergepointLicense() {
        return ciscoMergepointLicense;
    }

    public void setCiscoMergepointLicense(RPMTempDomainLicense ciscoMergepointLicense) {
        this.ciscoMergepointLicense = ciscoMergepointLicense;
    }

    public RPMTempDomainLicense getClientLicense() {
        return clientLicense;
    }

    public void setClientLicense(RPMTempDomainLicense clientLicense) {
        this.clientLicense = clientLicense;
    }

    public RPMTempDomainLicense getDatalogLicense() {
        return datalogLicense;
    }

    public void setDatalogLicense(RPMTempDomainLicense datalogLicense) {
        this.datalogLicense = datalogLicense;
    }

    public RPMTempDomainLicense getThirdPartyPowerLicense() {
        return thirdPartyPowerLicense;
    }

    public void setThirdPartyPowerLicense(RPMTempDomainLicense thirdPartyPowerLicense) {
        this.thirdPartyPowerLicense = thirdPartyPowerLicense;
    }

    public RPMTempDomainLicense getVirtualLicense() {
        return virtualLicense;
    }

    public void setVirtualLicense(RPMTempDomainLicense virtualLicense) {
        this.virtualLicense = virtualLicense;
    }

    public Integer getLayno() {
        return layno;
    }

    public void setLayno(Integer layno) {
        this.layno = layno;
    }

    public static RPMTempDomain findTopLevelDomain(TransactionManager manager) throws SQLException {
        RPMTempDomain domain = null;
        // A null manager falls back to tranz, so the lookups below always get a transaction
        // manager.
        if (manager == null) {
            manager = tranz;
        }
        // Try to find it from the cached id
        domain = RPMTempDomain.find(manager, m_lTopDomainId);
        // The cached row is accepted only if its domain id is -1; otherwise the cache is unset or
        // stale and the table is searched with a null domain instead.
        if (domain != null && domain.getDomainId() == -1) {
            return domain;
        } else {

            // Try to find the top domain from table
            domain = RPMTempDomain.findByDomain(manager, null);
            // Refresh the class-wide cache: store the found row's oid, or reset it to -1 when no
            // top domain is found.
            if (domain != null) {
                m_lTopDomainId = domain.getOid();
            } else {
                m_lTopDomainId = -1;
            }
            return domain;
        }
    }

    /**
     * Ignores this instance and returns RPMTempLicenseManager's allowed domain count, so every
     * domain gives the same value.
     */
    public int getTopLevelDomainLicenseNum() {
        return RPMTempLicenseManager.getDomainsAllowed();
    }
}
