package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * UnitCategoryMappings as it is persisted (see AbstractUnitCategoryMappings).
 */
@Entity
@DiscriminatorValue("UnitCategoryMappings")
public class UnitCategoryMappings extends AbstractUnitCategoryMappings {
}
