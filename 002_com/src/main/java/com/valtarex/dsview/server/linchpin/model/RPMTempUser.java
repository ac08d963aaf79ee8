/*
 * JPA entity stored under discriminator User, adding nothing to its superclass.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@SuppressWarnings("serial")
@Entity
@DiscriminatorValue("User")
public class RPMTempUser extends AbstractRPMTempUser {
    
}
