/*
 * JPA entity stored under the discriminator value DomainLicense. It adds two fields that are not
 * persisted: a count of used domain licenses, which starts at zero, and a link to an
 * RPMTempDomainLicense node.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue(value = "DomainLicense")
public class DSVTempDomainLicense extends AbstractDSVTempDomainLicense  {
	
	@Transient
	private int usedDomainLicenses = 0;
	
	/**
	 * Transient, so the link is not saved and is null again on every entity loaded from the
	 * database.
	 */
	@Transient
	private RPMTempDomainLicense mappedNode;

	public RPMTempDomainLicense getMappedNode() {
		return mappedNode;
	}

	public void setMappedNode(RPMTempDomainLicense mappedNode) {
		this.mappedNode = mappedNode;
	}

	public int getUsedDomainLicenses() {
		return usedDomainLicenses;
	}

	public void setUsedDomainLicenses(int usedDomainLicenses) {
		this.usedDomainLicenses = usedDomainLicenses;
	}
	
}
