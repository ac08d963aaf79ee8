package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.auth.AuthorizationTarget;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UnitGroup as it is persisted (see AbstractUnitGroup).
 */
@Entity
@DiscriminatorValue("UnitGroup")
public class UnitGroup extends AbstractUnitGroup implements AuthorizationTarget {
}
