package com.valtarex.dsview.server.model;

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
}
