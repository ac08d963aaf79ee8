/*
 * JPA entity for rows whose discriminator is Service; fields and mapping come from the parent.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("Service")
public class RPMTempService extends AbstractRPMTempService {

}
