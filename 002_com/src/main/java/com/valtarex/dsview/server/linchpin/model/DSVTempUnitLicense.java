/*
 * JPA entity stored with discriminator value UnitLicense; all state and behaviour come from
 * AbstractDSVTempUnitLicense.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity @DiscriminatorValue("UnitLicense")
public class DSVTempUnitLicense extends AbstractDSVTempUnitLicense {
 }
