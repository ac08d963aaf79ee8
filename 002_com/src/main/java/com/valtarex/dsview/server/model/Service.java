package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Service as it is persisted (see AbstractService).
 */
@Entity
@DiscriminatorValue("Service")
public class Service extends AbstractService {
}
