/*
 * Domain license entity with two extra values held only in memory: a count of used domain licenses
 * and a mapped DSVTempDomainLicense node.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * The persistence entity representing the Domain License. It can be mapped to a
 * {@link DSVTempDomainLicense} node.
 */
@Entity
@DiscriminatorValue(value = "DomainLicense")
public class RPMTempDomainLicense extends AbstractRPMTempDomainLicense
{

    /**
     * Not persisted; starts at 0 and changes only through setUsedDomainLicenses.
     */
    @Transient
    private int usedDomainLicenses = 0;

    /**
     * Not persisted; null until setMappedNode is called.
     */
    @Transient
    private DSVTempDomainLicense mappedNode;

    public DSVTempDomainLicense getMappedNode() {
        return mappedNode;
    }

    public void setMappedNode(DSVTempDomainLicense mappedNode) {
        this.mappedNode = mappedNode;
    }

    public int getUsedDomainLicenses() {
        return usedDomainLicenses;
    }

    public void setUsedDomainLicenses(int usedDomainLicenses) {
        this.usedDomainLicenses = usedDomainLicenses;
    }

}
