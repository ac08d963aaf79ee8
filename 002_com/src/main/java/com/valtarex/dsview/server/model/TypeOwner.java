package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * TypeOwner as it is persisted (see AbstractTypeOwner).
 */
@Entity
@DiscriminatorValue("TypeOwner")
public class TypeOwner extends AbstractTypeOwner {
}
