package com.valtarex.dsview.server.model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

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

    /** The file's content as it is stored in the record. */
    public InputStream readFileRecord() throws SQLException, IOException {
        return new ByteArrayInputStream(getData() == null ? new byte[0] : getData());
    }
}
