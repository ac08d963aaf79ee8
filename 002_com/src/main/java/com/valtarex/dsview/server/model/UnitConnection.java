package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UnitConnection as it is persisted (see AbstractUnitConnection).
 */
@Entity
@DiscriminatorValue("UnitConnection")
public class UnitConnection extends AbstractUnitConnection {
}
