/*
 * Persists per-domain KVM session profiles, one of which is flagged as the domain's default, and
 * exposes their integer session settings. The settings live in one serialized Properties block:
 * getProperties parses it afresh on every call and setProperties replaces it whole, so each
 * Override getter reads the stored text through getIntSetting. The static finders take the domain
 * from the argument or from the thread user's active domain.
 */
package com.valtarex.dsview.server.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * KVMProfile as it is persisted (see AbstractKVMProfile). Its session settings are properties kept in
 * profile_data (in the form of Properties.store): a setting X that holds INHERIT_DEFAULT_INT_SETTING takes the
 * default profile's value; the value the profile sets for itself is kept as XOverride.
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
        // The thread user must be set; the domain is whichever one that user currently has active.
        return getDefaultProfile(User.getThreadUser().getActiveDomainId());
    }

    /** Makes and saves the domain's default profile. */
    public static KVMProfile createDefaultProfile(long domainId) throws SQLException {
        KVMProfile profile = new KVMProfile();
        profile.setDomainId(domainId);
        // This flag is what getDefaultProfile and getNonDefaultProfiles select on.
        profile.setDefaultProfile(true);
        profile.save(transaction);
        return profile;
    }

    /** The value of an int setting that takes the default profile's value. */
    public static final String INHERIT_DEFAULT_INT_SETTING = "-1";

    /** Whether the page must tell the user that absolute mouse synchronization is set (checkMouseSyncNotifyPopup). */
    @Transient
    private boolean mouseSyncNotifyPopup;

    /** The profiles of the active domain of the thread's user other than its default profile. */
    public static List<KVMProfile> getNonDefaultProfiles() throws SQLException {
        return findAll(transaction, "o.domainId = ?1 and o.defaultProfile = ?2",
                new Object[] { User.getThreadUser().getActiveDomainId(), Boolean.FALSE }, null);
    }

    public Properties getProperties() {
        Properties properties = new Properties();
        // A profile with no data yields empty properties, so every setting then reads as 0.
        if (profileData != null) {
            try {
                properties.load(new ByteArrayInputStream(profileData));
            } catch (IOException e) {
                // A read failure is rethrown unchecked, so callers of the getters need not handle
                // IOException.
                throw new IllegalStateException(e);
            }
        }
        return properties;
    }

    /**
     * To change a setting, read getProperties, edit that copy and pass it back here; edits to a
     * copy are not stored until then.
     */
    public void setProperties(Properties properties) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            properties.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        profileData = out.toByteArray();
    }

    /** The int value of the setting; 0 if it is not set or not a number. */
    private int getIntSetting(String name) {
        try {
            // E.g. " 5 " gives 5, the inherit marker "-1" gives -1, and a missing key or "abc"
            // gives 0.
            return Integer.parseInt(getProperties().getProperty(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Notes whether the profile sets absolute mouse synchronization, which the page tells the user of. */
    public void checkMouseSyncNotifyPopup() {
        // Any nonzero value, including the inherit marker -1, sets the flag; the flag is not
        // stored and stays false until this runs on the loaded profile.
        mouseSyncNotifyPopup = getAbsoluteMouseSynchronizationOverride() != 0;
    }

    public boolean isMouseSyncNotifyPopup() {
        return mouseSyncNotifyPopup;
    }

    public int getLocalCursorTypeOverride() {
        // Each getter reads the setting named after it with the suffix Override; the key must
        // match the stored text exactly, since Properties lookups are case-sensitive.
        return getIntSetting("LocalCursorTypeOverride");
    }

    public int getSingleCursorModeOverride() {
        return getIntSetting("SingleCursorModeOverride");
    }

    public int getSingleCursorTerminateKeyOverride() {
        return getIntSetting("SingleCursorTerminateKeyOverride");
    }

    public int getAbsoluteMouseSynchronizationOverride() {
        return getIntSetting("AbsoluteMouseSynchronizationOverride");
    }

    public int getDefaultMacroGroupOverride() {
        return getIntSetting("DefaultMacroGroupOverride");
    }

    public int getKeyboardPassthroughModeOverride() {
        return getIntSetting("KeyboardPassthroughModeOverride");
    }

    public int getMenuActivationKeyOverride() {
        return getIntSetting("MenuActivationKeyOverride");
    }

    public int getToolbarHideDelayOverride() {
        return getIntSetting("ToolbarHideDelayOverride");
    }

    public int getDefaultToolbarOverride() {
        return getIntSetting("DefaultToolbarOverride");
    }

    public int getBackgroundRefreshOverride() {
        return getIntSetting("BackgroundRefreshOverride");
    }

    public int getDvcColorDepthOverride() {
        return getIntSetting("DvcColorDepthOverride");
    }

    public int getVideoScalingOverride() {
        return getIntSetting("VideoScalingOverride");
    }
}
