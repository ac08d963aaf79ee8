/*
 * Concrete entity for copied unit category mappings, stored under discriminator value
 * UnitCategoryMappings.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("UnitCategoryMappings")
public class RPMTempUnitCategoryMappings extends AbstractRPMTempUnitCategoryMappings {
}
