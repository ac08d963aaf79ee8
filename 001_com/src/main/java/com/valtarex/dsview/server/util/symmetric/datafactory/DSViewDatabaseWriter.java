/*
 * A DatabaseWriter built from a database platform, a conflict resolver and DSView's writer
 * settings, all passed unchanged to the superclass constructor; DSViewDataLoaderFactory creates
 * one for each load.
 */
package com.valtarex.dsview.server.util.symmetric.datafactory;

import org.jumpmind.db.platform.IDatabasePlatform;
import org.jumpmind.symmetric.io.data.CsvData;
import org.jumpmind.symmetric.io.data.writer.DatabaseWriter;
import org.jumpmind.symmetric.io.data.writer.IDatabaseWriterConflictResolver;

/**
 * The database writer of DSView's data loader: it lets DSViewTransformWriterConflictResolver
 * retry a conflicting delete.
 */
public class DSViewDatabaseWriter extends DatabaseWriter {

    public DSViewDatabaseWriter(IDatabasePlatform platform,
            IDatabaseWriterConflictResolver conflictResolver,
            DSViewDatabaseWriterSettings settings) {
        super(platform, conflictResolver, settings);
    }

    @Override
    public LoadStatus delete(CsvData data, boolean useConflictDetection) {
        return super.delete(data, useConflictDetection);
    }
}
