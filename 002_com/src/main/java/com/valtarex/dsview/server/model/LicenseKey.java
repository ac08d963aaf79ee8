package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * LicenseKey as it is persisted (see AbstractLicenseKey).
 */
@Entity
@DiscriminatorValue("LicenseKey")
public class LicenseKey extends AbstractLicenseKey {

    /**
     * Takes a licence key as it was entered (install: as the installation's key). The key's format and
     * signature are not known to this build, so no key can be checked and every key is refused.
     *
     * @throws IllegalArgumentException always: the key is not a valid key
     */
    public void setKeyString(String keyString, boolean install) {
        throw new IllegalArgumentException("licence key not accepted");
    }
}
