/*
 * Static entry point for importing: builds and returns a DSView2xArchive from the given file and
 * options, and its private constructor keeps the class from being instantiated.
 */
package com.valtarex.dsview.server.service.importer;

import com.valtarex.dsview.server.service.importer.dsview2x.DSView2xArchive;

import java.io.File;
import java.util.Properties;

public class ImportService {

    private ImportService(){}

    public static DSView2xArchive importDSView2xArchive(File archive, Properties options)
        throws Exception {
        DSView2xArchive ds2xArchive = new DSView2xArchive(archive, options);
        return ds2xArchive;
    }
}
