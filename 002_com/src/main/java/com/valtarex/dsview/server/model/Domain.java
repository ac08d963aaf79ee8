package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Domain as it is persisted (see AbstractDomain).
 */
@Entity
@DiscriminatorValue("Domain")
public class Domain extends AbstractDomain {
}
