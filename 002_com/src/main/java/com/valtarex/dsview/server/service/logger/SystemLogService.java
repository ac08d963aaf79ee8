/*
 * getInstance builds the service and starts it under the class lock, so the syslog server and the
 * first offline sync are set up once for each instance. The static file helpers look names up
 * inside LOG_DIRECTORY by their last path element only. After shutdownService, the next
 * getInstance builds a fresh service with a file manager of its own.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.service.file.SyslogFileHelper;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data logging of this server: the syslog server that the appliances send
 * their targets' logs to (on DEFAULT_PORT), and the file manager (w) of the
 * log files it writes (in the folder of the system property
 * dsview.syslog.dir, "syslog" by default, archives in its archive folder).
 * Made on first use (the Startup task uses it), ended by shutdownService.
 */
public class SystemLogService
{
    /**
     * The standard syslog port.
     */
    public static final int DEFAULT_PORT = 514;

    /** the config key of the syslog server's port */
    static final String PORT = "port";

    /**
     * With no property set, the relative default is resolved against the process's working
     * directory.
     */
    private static final File LOG_DIRECTORY = new File(System.getProperty("dsview.syslog.dir", "syslog"));

    private static SystemLogService instance;

    final SyslogFileManager w;

    private SystemLogServer server;

    private SystemLogService()
    {
        w = new SyslogFileManager(LOG_DIRECTORY, new File(LOG_DIRECTORY, "archive"));
    }

    public static synchronized SystemLogService getInstance()
    {
        if (instance == null)
        {
            instance = new SystemLogService();
            instance.start();
        }
        return instance;
    }

    private void start()
    {
        Map config = new HashMap();
        config.put(PORT, Integer.valueOf(DEFAULT_PORT));
        try
        {
            server = new SystemLogServer(config);
        }
        catch (Exception e)
        {
            // A server that fails to start is only logged; the offline sync below still runs, so
            // the records are still checked against the folders.
            Trace.logError(SystemLogService.class.getName(), "syslog server not started", e);
        }
        w.sync(0);
    }

    static synchronized void shutdownService()
    {
        if (instance != null)
        {
            if (instance.server != null)
            {
                instance.server.stop();
            }
            // Only the syslog server is stopped before the instance is dropped.
            instance = null;
        }
    }

    /**
     * Archives the records (type 1) or marks them with the given type.
     */
    public static void updateSysLogFile(List recordIds, int type) throws SysLogException
    {
        SyslogFileManager manager = getInstance().w;
        // getInstance starts the service if it is not running yet; the archiver gets this manager
        // and the archive folder's path and is not kept.
        new SyslogFileArchiver(manager, recordIds, type, SyslogFileManager.getArchiveDirectory(manager), null, null);
    }

    public static InputStream getFileInputStream(String fileName) throws IOException
    {
        // Only the last path element is used, so "a/b/x.log" opens x.log in the log folder; the
        // caller must close the stream.
        return new FileInputStream(new File(LOG_DIRECTORY, new File(fileName).getName()));
    }

    /**
     * Whether the log file is as it was recorded: its hash is the record's.
     */
    public static boolean verifySyslogFileSign(String fileName)
    {
        try
        {
            // The record is found by file name alone, whichever server it belongs to, while the
            // file is looked up by its last path element.
            SyslogFileRecord record = SyslogFileRecord.find("o.fileName = ?1", fileName);
            File file = new File(LOG_DIRECTORY, new File(fileName).getName());
            // False when the record or the file is missing or the hashes differ; a database error
            // also gives false.
            return record != null && file.exists() && SyslogFileHelper.hash(file).equals(record.getHashCode());
        }
        catch (SQLException e)
        {
            Trace.logError(SystemLogService.class.getName(), fileName, e);
            return false;
        }
    }
}
