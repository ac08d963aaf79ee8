package com.valtarex.dsview.server.model;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * KVMProfile as it is persisted (see AbstractKVMProfile).
 */
@Entity
@DiscriminatorValue("KVMProfile")
public class KVMProfile extends AbstractKVMProfile {

    /** The domain's default profile, or null. */
    public static KVMProfile getDefaultProfile(long domainId) throws SQLException {
        return find(transaction, "o.domainId = ?1 and o.defaultProfile = ?2", new Object[] { domainId, Boolean.TRUE });
    }

    /** The default profile of the domain that the thread's user works in. */
    public static KVMProfile getDefaultProfileA() throws SQLException {
        return getDefaultProfile(User.getThreadUser().getActiveDomainId());
    }

    /** Makes and saves the domain's default profile. */
    public static KVMProfile createDefaultProfile(long domainId) throws SQLException {
        KVMProfile profile = new KVMProfile();
        profile.setDomainId(domainId);
        profile.setDefaultProfile(true);
        profile.save(transaction);
        return profile;
    }
}
