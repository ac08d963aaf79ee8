/*
 * JPA entity for rows whose discriminator is IntAuthenticationEntry; all mapping is inherited from
 * its parent.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("IntAuthenticationEntry")
public class RPMTempIntAuthenticationEntry extends AbstractRPMTempIntAuthenticationEntry {

}
