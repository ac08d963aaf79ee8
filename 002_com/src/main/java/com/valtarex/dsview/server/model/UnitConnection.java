package com.valtarex.dsview.server.model;

import java.sql.SQLException;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UnitConnection as it is persisted (see AbstractUnitConnection).
 */
@Entity
@DiscriminatorValue("UnitConnection")
public class UnitConnection extends AbstractUnitConnection {

    /** How the units of a connection relate (a discovered connection's default is CONNECTED_TO). */
    public enum RelationshipType {
        CONNECTED_TO
    }

    /** A KVM connection (type 1) to a cascade device (category 3), as a discovered connection's. */
    public boolean isCascadeKvmConnection() {
        if (getType() != 1) {
            return false;
        }
        try {
            Unit target = getTargetSideUnit();
            return target != null && target.isCascadeDevice();
        } catch (SQLException e) {
            return false;
        }
    }
}
