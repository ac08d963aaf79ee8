package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * TypeMapping as it is persisted (see AbstractTypeMapping).
 */
@Entity
@DiscriminatorValue("TypeMapping")
public class TypeMapping extends AbstractTypeMapping {
}
