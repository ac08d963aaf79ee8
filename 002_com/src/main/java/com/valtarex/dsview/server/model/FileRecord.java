package com.valtarex.dsview.server.model;

import java.io.File;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * FileRecord as it is persisted (see AbstractFileRecord).
 */
@Entity
@DiscriminatorValue("FileRecord")
public class FileRecord extends AbstractFileRecord {
    /** Where file contents are kept outside the database (system property dsview.offline.dir), with a trailing separator. */
    public static final String OFFLINE_FILE_DIRECTORY = System.getProperty("dsview.offline.dir", "offline") + File.separator;
}
