package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * ScheduledTask as it is persisted (see AbstractScheduledTask).
 */
@Entity
@DiscriminatorValue("ScheduledTask")
public class ScheduledTask extends AbstractScheduledTask {
}
