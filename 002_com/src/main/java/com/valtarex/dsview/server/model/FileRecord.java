package com.valtarex.dsview.server.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * FileRecord as it is persisted (see AbstractFileRecord).
 */
@Entity
@DiscriminatorValue("FileRecord")
public class FileRecord extends AbstractFileRecord {
}
