/*
 * JPA entity stored under discriminator UnitLicense, adding nothing to its superclass.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@SuppressWarnings("serial")
@Entity
@DiscriminatorValue("UnitLicense")
public class RPMTempUnitLicense extends AbstractRPMTempUnitLicense {

}
