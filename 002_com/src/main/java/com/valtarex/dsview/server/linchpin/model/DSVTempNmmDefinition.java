/*
 * JPA entity with no members of its own, stored under the discriminator value NmmDefinition.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "NmmDefinition")
public class DSVTempNmmDefinition extends AbstractDSVTempNmmDefinition {
}
