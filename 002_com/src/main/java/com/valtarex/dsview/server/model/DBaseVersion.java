package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * DBaseVersion as it is persisted (see AbstractDBaseVersion).
 */
@Entity
@DiscriminatorValue("DBaseVersion")
public class DBaseVersion extends AbstractDBaseVersion {
}
