package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Unit as it is persisted (see AbstractUnit).
 */
@Entity
@DiscriminatorValue("Unit")
public class Unit extends AbstractUnit {
}
