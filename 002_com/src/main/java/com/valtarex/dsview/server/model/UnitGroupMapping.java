package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UnitGroupMapping as it is persisted (see AbstractUnitGroupMapping).
 */
@Entity
@DiscriminatorValue("UnitGroupMapping")
public class UnitGroupMapping extends AbstractUnitGroupMapping {
}
