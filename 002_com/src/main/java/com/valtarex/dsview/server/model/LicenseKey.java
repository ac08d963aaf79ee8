/*
 * Persisted licence key entity with static helpers that label a licence type from the resource
 * bundle and remove every stored key.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.util.DSViewI18n;

import java.sql.SQLException;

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

    /** The label of a licence type (the resource key prefix is a plain name of our own: the original is hidden). */
    public static String getLicenseName(int type) {
        // Type 2, for example, is looked up under the key "license.type.2".
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), "license.type." + type);
    }

    /** Deletes every key. */
    public static void deleteAll() throws SQLException {
        // Uses the class's shared transaction rather than one supplied by the caller.
        deleteAll(transaction);
    }
}
