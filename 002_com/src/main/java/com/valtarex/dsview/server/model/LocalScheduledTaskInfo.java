package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * LocalScheduledTaskInfo as it is persisted (see AbstractLocalScheduledTaskInfo).
 */
@Entity
@DiscriminatorValue("LocalScheduledTaskInfo")
public class LocalScheduledTaskInfo extends AbstractLocalScheduledTaskInfo {
}
