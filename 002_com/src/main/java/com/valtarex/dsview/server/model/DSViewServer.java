package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * DSViewServer as it is persisted (see AbstractDSViewServer).
 */
@Entity
@DiscriminatorValue("DSViewServer")
public class DSViewServer extends AbstractDSViewServer {
}
