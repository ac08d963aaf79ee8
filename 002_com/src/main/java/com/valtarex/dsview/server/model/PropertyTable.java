package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * PropertyTable as it is persisted (see AbstractPropertyTable).
 */
@Entity
@DiscriminatorValue("PropertyTable")
public class PropertyTable extends AbstractPropertyTable {
}
