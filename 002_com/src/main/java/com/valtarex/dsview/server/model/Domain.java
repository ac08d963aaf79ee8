package com.valtarex.dsview.server.model;

import com.valtarex.dsview.server.auth.AuthorizationTarget;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Domain as it is persisted (see AbstractDomain).
 */
@Entity
@DiscriminatorValue("Domain")
public class Domain extends AbstractDomain implements AuthorizationTarget {
}
