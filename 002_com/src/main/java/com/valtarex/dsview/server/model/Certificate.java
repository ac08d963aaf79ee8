package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Certificate as it is persisted (see AbstractCertificate).
 */
@Entity
@DiscriminatorValue("Certificate")
public class Certificate extends AbstractCertificate {
}
