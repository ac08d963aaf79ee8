/*
 * JPA entity stored with discriminator value User, adding nothing to AbstractDSVTempUser.
 */
package com.valtarex.dsview.server.linchpin.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity @DiscriminatorValue("User")
public class DSVTempUser extends AbstractDSVTempUser{

}
