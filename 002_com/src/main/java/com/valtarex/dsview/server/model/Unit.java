/*
 * Adds behaviour to the persisted unit. It finds the plug-in that manages the unit, choosing among
 * the owners of its type the one that is primary for its serial number. It also answers category
 * checks, reports a secure mode and decides whether the server polls the unit. For rediscovery it
 * merges another unit's data, taking only values this unit lacks, and it finds a unit by address
 * with a DNS fallback. Plug-in lookups use the shared static transaction manager; a failed lookup
 * is logged and treated as no plug-in.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.common.TransactionManager;
import com.valtarex.dsview.server.auth.AuthorizationTarget;
import com.valtarex.dsview.server.service.nmm.Nmm;
import com.valtarex.dsview.server.service.nmm.NmmFactory;
import com.valtarex.dsview.server.util.DSViewI18n;
import com.valtarex.dsview.server.util.nmm.TypeUtil;
import com.valtarex.lib.debug.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

/**
 * Unit as it is persisted (see AbstractUnit). The plug-ins (NMMs) that manage a unit are those that own its
 * unit type.
 */
@Entity
@DiscriminatorValue("Unit")
public class Unit extends AbstractUnit implements AuthorizationTarget {

    /** DSView's own unit types: each row the internal value (Integer) and the external value (String). */
    public static final Object[][] InternalExternalMapping = new Object[0][];

    /** The unit type of the generic target devices (those no plug-in describes). */
    public static final int GENERIC_TARGET_DEVICE_TYPE = 27;

    /** Set while the unit is discovered again (resynchronized) rather than added; the discovery is told. */
    @Transient
    public boolean isFromResync;

    /** The category of the units that no plug-in manages. */
    public static final int CATEGORY_UNMANAGED = 100;

    /** The plug-ins that own the unit's type; empty if none does. */
    public Nmm[] getNmms() {
        try {
            // The owners of unitType are queried on every call, so getNmm and getControllingNmm go
            // to the database each time.
            List nmms = TypeUtil.getOwnerNmms(transaction, 0, unitType);
            return (Nmm[]) nmms.toArray(new Nmm[nmms.size()]);
        } catch (SQLException e) {
            // A database failure is logged and read as no owners, so getNmm returns null instead
            // of throwing.
            Trace.logError(Unit.class.getName(), e.getMessage(), e);
            return new Nmm[0];
        }
    }

    /** The plug-in that is primary for this unit (by its serial number) among those of its type; else null. */
    public Nmm getPrimaryNmm() {
        Nmm[] nmms = getNmms();
        for (int i = 0; i < nmms.length; i++) {
            // The first plug-in that NmmFactory reports as primary for the serial number wins, in
            // the order of the owner list.
            if (NmmFactory.isPrimaryNmm(nmms[i], serialNumber))
                return nmms[i];
        }
        return null;
    }

    /** The plug-in that manages this unit: the primary one, else the first of its type; null if none. */
    public Nmm getNmm() {
        // When no primary plug-in is found, the owner list is queried twice: once inside
        // getPrimaryNmm and once more below.
        Nmm primary = getPrimaryNmm();
        if (primary != null)
            return primary;
        Nmm[] nmms = getNmms();
        return nmms.length == 0 ? null : nmms[0];
    }

    /** The label of the unit's type. */
    public String getDisplayType() {
        return TypeUtil.getUnitDisplayType(String.valueOf(unitType), true);
    }

    public boolean isGenericTargetDevice() {
        return unitType == GENERIC_TARGET_DEVICE_TYPE;
    }

    /** The category of the (computer) chassis: the one after the cascade devices, as the plug-in API lists them. */
    public static final int CATEGORY_CHASSIS = 4;

    public boolean isComputerChassis() throws SQLException {
        return findCategory(CATEGORY_CHASSIS);
    }

    public boolean isUnManaged() throws SQLException {
        return findCategory(CATEGORY_UNMANAGED);
    }

    /** Whether the user of this thread has hidden the unit. */
    public boolean isHidden() throws SQLException {
        User user = User.getThreadUser();
        // With no user on the thread, the unit counts as visible.
        return user != null && HiddenUnitMapping.isHidden(user, this);
    }

    /** 0 if no plug-in manages the unit, 1 if it is enrolled (it has a certificate), else 2. */
    public int getSecureMode() throws SQLException {
        // A unit without a plug-in reports 0 even if it has a stored certificate; the certificate
        // is checked only after a plug-in is found.
        if (getNmm() == null)
            return 0;
        return getCertificate() != null ? 1 : 2;
    }

    public int getSecureMode(boolean reread) throws SQLException {
        // With reread, the row is first reloaded through the shared transaction manager, so the
        // mode is computed from the stored row rather than from this object's fields.
        if (reread)
            refresh(transaction);
        return getSecureMode();
    }

    /** Takes the candidate's address when this unit has none. */
    public void mergeIpAddress(TransactionManager tm, Unit candidate) throws SQLException {
        // A null or empty address counts as missing. The candidate's value is taken even when it
        // is itself null or empty.
        if (isEmpty(ipAddress))
            ipAddress = candidate.getIpAddress();
    }

    /** Takes each descriptive property of the candidate that this unit leaves empty. */
    public void mergeProperties(TransactionManager tm, Unit candidate) throws SQLException {
        // pick keeps this unit's value unless it is null or empty. For example, a description of
        // "" with a candidate's "rack 4" becomes "rack 4", while "a" stays "a". Fields change only
        // in memory here; nothing is saved.
        description = pick(description, candidate.description);
        firstContactName = pick(firstContactName, candidate.firstContactName);
        firstContactPhone = pick(firstContactPhone, candidate.firstContactPhone);
        secondContactName = pick(secondContactName, candidate.secondContactName);
        secondContactPhone = pick(secondContactPhone, candidate.secondContactPhone);
        partNumber = pick(partNumber, candidate.partNumber);
        serialNumber = pick(serialNumber, candidate.serialNumber);
        modelNumber = pick(modelNumber, candidate.modelNumber);
        assetTagNumber = pick(assetTagNumber, candidate.assetTagNumber);
        custom0 = pick(custom0, candidate.custom0);
        custom1 = pick(custom1, candidate.custom1);
        custom2 = pick(custom2, candidate.custom2);
        custom3 = pick(custom3, candidate.custom3);
        custom4 = pick(custom4, candidate.custom4);
        custom5 = pick(custom5, candidate.custom5);
        custom6 = pick(custom6, candidate.custom6);
        custom7 = pick(custom7, candidate.custom7);
        custom8 = pick(custom8, candidate.custom8);
        custom9 = pick(custom9, candidate.custom9);
        notes = pick(notes, candidate.notes);
    }

    /** Moves to this unit each settings row of the candidate whose name this unit has none of. */
    public void mergeExtendedProperties(TransactionManager tm, Unit candidate) throws SQLException {
        // Names already present on this unit win: a candidate row whose name exists here stays
        // with the candidate. Moved rows are saved one at a time, so a failure partway through
        // leaves only some of them moved.
        for (Iterator i = Settings.findAll(tm, "o.ownerId = ?1", new Object[] { candidate.getOid() }, null)
                .iterator(); i.hasNext();) {
            Settings settings = (Settings) i.next();
            if (Settings.find(tm, "o.ownerId = ?1 and o.name = ?2", new Object[] { oid, settings.getName() }) == null) {
                settings.setOwnerId(oid);
                settings.save(tm);
            }
        }
    }

    /** The first action the unit offers (see ToolAction.getActions); null if it offers none. */
    public ToolAction getDefaultAction() throws SQLException {
        List actions = ToolAction.getActions(this);
        // getActions lists launchable services first, so a unit with any such service defaults to
        // its first service session.
        return actions.isEmpty() ? null : (ToolAction) actions.get(0);
    }

    /** Whether the unit has an address it can be scanned at. */
    public boolean isScanable() {
        return !isEmpty(ipAddress);
    }

    /**
     * The unit of the address; when none has it, the unit whose address is the name the address resolves to,
     * or the numeric address of the name given.
     */
    public static Unit findByIpAddressWithDnsLookup(String address) throws SQLException {
        // An exact match is tried first. A null or empty address stops here without a DNS call.
        Unit unit = findByIpAddress(address);
        if (unit != null || isEmpty(address))
            return unit;
        try {
            // getByName accepts either a host name or a numeric address. For a numeric address,
            // getHostName may do a reverse lookup, so a unit stored under its name can still
            // match; the resolved numeric form is tried second.
            InetAddress inet = InetAddress.getByName(address);
            unit = findByIpAddress(inet.getHostName());
            return unit != null ? unit : findByIpAddress(inet.getHostAddress());
        } catch (UnknownHostException e) {
            // A name that does not resolve yields null, the same result as finding no matching
            // unit.
            return null;
        }
    }

    /**
     * The plug-in that controls the unit: for a unit that some appliance reaches (a target device), that of
     * the appliance on the user side of its first connection; else its own.
     */
    public Nmm getControllingNmm() {
        try {
            // Connections in which this unit is on the target side are tried in order. The first
            // one whose user-side unit is another unit decides the result, even when that unit has
            // no plug-in, in which case null is returned.
            for (Iterator i = getTargetSideUnitMappings().iterator(); i.hasNext();) {
                Unit controller = ((UnitConnection) i.next()).getUserSideUnit(transaction);
                if (controller != null && controller.getOid() != oid)
                    return controller.getNmm();
            }
        } catch (SQLException e) {
            // A database error is logged, and the unit's own plug-in is used instead.
            Trace.logError(Unit.class.getName(), e.getMessage(), e);
        }
        return getNmm();
    }

    /** How the server talks to the unit: in the background (status polls) only when it is managed and has an address. */
    public CommunicationProperties getCommunicationProperties() {
        boolean background;
        try {
            // isScanable is checked first, so a unit without an address needs no category query. A
            // failed category query turns background work off.
            background = isScanable() && !isUnManaged();
        } catch (SQLException e) {
            background = false;
        }
        return new CommunicationProperties(background);
    }

    /**
     * This holder is immutable, and because its constructor is package-private, only code in this
     * package can create it.
     */
    public static class CommunicationProperties {
        private final boolean backgroundEnabled;

        CommunicationProperties(boolean backgroundEnabled) {
            this.backgroundEnabled = backgroundEnabled;
        }

        public boolean isBackgroundEnabled() {
            return backgroundEnabled;
        }
    }

    private static boolean isEmpty(String value) {
        // Null and "" count as empty; a blank string such as " " does not.
        return value == null || value.length() == 0;
    }

    private static String pick(String own, String other) {
        return isEmpty(own) ? other : own;
    }

    /** The label of the unit's status (the resource key prefix is a plain name of our own: the original is hidden). */
    public String getStatusName() {
        return DSViewI18n.getStringOrKey(DSViewI18n.getResourceBundle(), "unit.status." + getStatus());
    }
}
