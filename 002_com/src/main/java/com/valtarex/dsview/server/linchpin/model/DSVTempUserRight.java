/*
 * Concrete entity for copied user rights, stored under discriminator value UserRight.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("UserRight")
public class DSVTempUserRight extends AbstractDSVTempUserRight {
}
