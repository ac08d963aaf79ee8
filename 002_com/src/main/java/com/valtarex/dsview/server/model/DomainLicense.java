package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * DomainLicense as it is persisted (see AbstractDomainLicense).
 */
@Entity
@DiscriminatorValue("DomainLicense")
public class DomainLicense extends AbstractDomainLicense {
}
