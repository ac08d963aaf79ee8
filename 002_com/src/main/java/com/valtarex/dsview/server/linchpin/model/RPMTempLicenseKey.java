/*
 * Concrete entity for copied license keys, stored under discriminator value LicenseKey.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("LicenseKey")
public class RPMTempLicenseKey extends AbstractRPMTempLicenseKey {
}
