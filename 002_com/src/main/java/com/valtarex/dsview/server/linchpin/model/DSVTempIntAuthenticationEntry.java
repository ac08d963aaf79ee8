/*
 * JPA entity with no members of its own, whose rows carry the discriminator value
 * IntAuthenticationEntry.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue(value = "IntAuthenticationEntry")
public class DSVTempIntAuthenticationEntry extends AbstractDSVTempIntAuthenticationEntry {
}
