package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * NmmDSViewServerMapping as it is persisted (see AbstractNmmDSViewServerMapping).
 */
@Entity
@DiscriminatorValue("NmmDSViewServerMapping")
public class NmmDSViewServerMapping extends AbstractNmmDSViewServerMapping {
}
