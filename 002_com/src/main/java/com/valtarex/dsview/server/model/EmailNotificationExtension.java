package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * EmailNotificationExtension as it is persisted (see AbstractEmailNotificationExtension).
 */
@Entity
@DiscriminatorValue("EmailNotificationExtension")
public class EmailNotificationExtension extends AbstractEmailNotificationExtension {
}
