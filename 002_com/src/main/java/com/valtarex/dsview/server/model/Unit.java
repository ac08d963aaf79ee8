package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.auth.AuthorizationTarget;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Unit as it is persisted (see AbstractUnit).
 */
@Entity
@DiscriminatorValue("Unit")
public class Unit extends AbstractUnit implements AuthorizationTarget {
}
