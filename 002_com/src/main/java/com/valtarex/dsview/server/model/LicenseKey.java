package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * LicenseKey as it is persisted (see AbstractLicenseKey).
 */
@Entity
@DiscriminatorValue("LicenseKey")
public class LicenseKey extends AbstractLicenseKey {
}
