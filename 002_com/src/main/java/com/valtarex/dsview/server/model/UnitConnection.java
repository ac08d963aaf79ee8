/*
 * A persisted connection between a user-side (A-end) unit and a target-side (Z-end) unit. A static
 * block gives each relationship type an internal integer, its ordinal, and maps that integer to
 * the plug-in API word for each end, so both ends describe the same relationship in their own
 * terms. A connection can also say whether it is a KVM link to a cascade device, and power
 * connections can be listed filtered by target name.
 */
package com.valtarex.dsview.server.model;

import com.valtarex.dsview.external.nmmapi.DSViewConstantsInterface;
import com.valtarex.dsview.server.service.nmm.NmmOperationException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UnitConnection as it is persisted (see AbstractUnitConnection).
 */
@Entity
@DiscriminatorValue("UnitConnection")
public class UnitConnection extends AbstractUnitConnection {

    /**
     * How the target-side (Z-end) unit of a connection relates to the user-side one; the internal value of
     * each (the relationship type columns) is its ordinal (a discovered connection's default is CONNECTED_TO).
     */
    public enum RelationshipType {
        /**
         * Reordering these constants changes the meaning of every stored internal value, because
         * the value is the ordinal.
         */
        RUNS_ON, CONNECTED_TO, ACTIVATED_BY, INSTALLED_ON, SUPPORTED_BY, MANAGED_BY
    }

    /** The internal value of each relationship type. */
    public static final Map<RelationshipType, Integer> internConnRelationshipMap =
            new EnumMap<RelationshipType, Integer>(RelationshipType.class);

    /** The plug-in interface's (external) value of each internal target-side (Z-end) relationship value. */
    public static final Map<Integer, String> TARGET_SIDE_INTERN_TO_EXTERN_RELATIONSHIP_MAP = new HashMap<Integer, String>();

    /** The external value of each internal user-side (A-end) relationship value. */
    public static final Map<Integer, String> USER_SIDE_INTERN_TO_EXTERN_RELATIONSHIP_MAP = new HashMap<Integer, String>();

    static {
        // Both arrays are indexed by ordinal, so their order must match the enum's. Adding a
        // constant without an entry in both arrays makes the static block throw
        // ArrayIndexOutOfBoundsException.
        String[] zEnd = { DSViewConstantsInterface.CONNECTION_RELATIONSHIP_RUNS_ON,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_CONNECTED_TO,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_ACTIVATED_BY,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_INSTALLED_ON,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_SUPPORTED_BY,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_MANAGED_BY };
        String[] aEnd = { DSViewConstantsInterface.CONNECTION_RELATIONSHIP_RUNS,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_CONNECTS_TO,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_ACTIVATES,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_CONTAINS,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_SUPPORTS,
                DSViewConstantsInterface.CONNECTION_RELATIONSHIP_MANAGES };
        for (RelationshipType type : RelationshipType.values()) {
            Integer value = Integer.valueOf(type.ordinal());
            internConnRelationshipMap.put(type, value);
            // For example, CONNECTED_TO has ordinal 1, so internal value 1 maps to
            // CONNECTION_RELATIONSHIP_CONNECTED_TO on the target side and to
            // CONNECTION_RELATIONSHIP_CONNECTS_TO on the user side.
            TARGET_SIDE_INTERN_TO_EXTERN_RELATIONSHIP_MAP.put(value, zEnd[type.ordinal()]);
            USER_SIDE_INTERN_TO_EXTERN_RELATIONSHIP_MAP.put(value, aEnd[type.ordinal()]);
        }
    }

    /** Sets both sides' relationship values to the type's. */
    public void setConnectionRelationshipType(RelationshipType type) throws NmmOperationException {
        // Null is rejected up front because EnumMap.get would return null and unboxing it would
        // throw a NullPointerException.
        if (type == null)
            throw new NmmOperationException("no relationship type");
        int value = internConnRelationshipMap.get(type).intValue();
        // Both sides store the same internal value; each side's map turns it into that side's
        // external word.
        setUserSideRelationshipType(value);
        setTargetSideRelationshipType(value);
    }

    /** A KVM connection (type 1) to a cascade device (category 3), as a discovered connection's. */
    public boolean isCascadeKvmConnection() {
        if (getType() != 1) {
            return false;
        }
        // A failed unit lookup counts as "not a cascade connection" rather than as an error.
        try {
            Unit target = getTargetSideUnit();
            return target != null && target.isCascadeDevice();
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * The power connections (type 3) whose target-side unit's name holds the filter, case aside;
     * all of them when the filter is null or empty.
     */
    public static List<UnitConnection> findPowerList(String filter) throws SQLException {
        List<UnitConnection> found = new ArrayList<UnitConnection>();
        // The filter is lowercased once and matched as a substring; for example, "ups" matches a
        // target named "Rack UPS 2".
        String part = filter == null ? "" : filter.toLowerCase();
        for (UnitConnection connection : findAll("o.type = ?1", new Object[] { Integer.valueOf(3) })) {
            Unit target = connection.getTargetSideUnit();
            // With a filter, connections that have no target unit or no target name are left out;
            // with no filter, all of them are kept.
            if (part.length() == 0 || (target != null && target.getName() != null
                    && target.getName().toLowerCase().indexOf(part) >= 0)) {
                found.add(connection);
            }
        }
        return found;
    }
}
