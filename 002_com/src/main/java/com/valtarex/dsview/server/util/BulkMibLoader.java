/*
 * Runs once as a task: lists the entries of the given directory, writes an info line naming each
 * regular file as not compiled, and skips subdirectories. A null directory, or one that can't be
 * listed, is logged as an error and ends the run.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;

/**
 * Loads the MIB modules that the server ships (the files of a directory) at start-up. Parsing a
 * module into the MIB tree is the work of the SNMP library, whose stand-in (stubs/, MibNode) has no
 * MIB compiler: the loader finds the modules and logs each one it can't hand on.
 */
public class BulkMibLoader implements Runnable
{
    private final String directory;

    public BulkMibLoader(String directory)
    {
        this.directory = directory;
    }

    public void run()
    {
        // listFiles gives null when the path is not a directory or can't be read, so both cases
        // join the null directory in the error branch below.
        File[] modules = directory == null ? null : new File(directory).listFiles();
        if (modules == null)
        {
            Trace.logError(BulkMibLoader.class.getName(), "no MIB directory " + directory);
            return;
        }
        for (File module : modules)
        {
            if (module.isFile())
            {
                Trace.logInfo(BulkMibLoader.class.getName(), "MIB module not compiled: " + module.getName());
            }
        }
    }
}
