package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Settings as it is persisted (see AbstractSettings).
 */
@Entity
@DiscriminatorValue("Settings")
public class Settings extends AbstractSettings {
}
