/*
 * JPA entity distinguished by discriminator value HiddenUnitMapping; all fields come from its
 * parent.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("HiddenUnitMapping")
public class RPMTempHiddenUnitMapping extends AbstractRPMTempHiddenUnitMapping {

}
