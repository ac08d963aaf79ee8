/*
 * Two paths meet here. Each TargetLogQueue reports its file as opened and closed, and at close
 * records it through updateSyslogFileRecord; records that other servers change arrive at the same
 * method from SyslogFileSync. Archiving a record goes through the static a, which finds the open
 * file by name and has the listeners close it first. The offline sync runs on a thread of its own,
 * one at a time, guarded by syncRunning.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.model.DSViewServer;
import com.valtarex.dsview.server.model.SyslogFileRecord;
import com.valtarex.dsview.server.model.Unit;
import com.valtarex.dsview.server.service.GlobalInjectService;
import com.valtarex.dsview.server.service.audit.AuditEvent;
import com.valtarex.dsview.server.service.audit.AuditLogService;
import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data log files of this server: the folder the targets' logs are written
 * to and the archive folder, the file records (its own, and those other
 * servers report through SyslogFileSync), the log files now open (so that a
 * record is closed before it is archived), and the offline sync that brings
 * the records in line with the folders.
 */
public class SyslogFileManager implements InterfaceSysLogFileMgr
{
    /** how long the offline sync waits before it starts, in milliseconds */
    private static final long SYNC_DELAY = Long.getLong("dsview.syslog.syncDelay", 60000L).longValue();

    private final File logDirectory;

    private final File archiveDirectory;

    /**
     * Copy-on-write, so the loops in sync and a run over a snapshot, and a listener added or
     * removed meanwhile does not disturb them.
     */
    private final List<InterfaceSysLogFileMgrEventL> listeners = new CopyOnWriteArrayList<InterfaceSysLogFileMgrEventL>();

    /**
     * Maps the bare file name, the same name the record stores, to its target. This is how an
     * archive request for a record finds the queue that still holds the file open.
     */
    private final Map<String, TargetEvent> openFiles = new ConcurrentHashMap<String, TargetEvent>();

    /**
     * Volatile because setSyncRunning clears it without taking the lock that sync holds.
     */
    private volatile boolean syncRunning;

    /**
     * Written only inside sync, before the task thread is started; Thread.start makes the write
     * visible to the task.
     */
    private int syncMode;

    SyslogFileManager(File logDirectory, File archiveDirectory)
    {
        this.logDirectory = logDirectory;
        this.archiveDirectory = archiveDirectory;
        logDirectory.mkdirs();
        archiveDirectory.mkdirs();
        // From here on, records changed on other servers reach updateSyslogFileRecord; the manager
        // registers itself before any sync starts.
        SyslogFileSync.addListener(this);
    }

    void addEventListener(InterfaceSysLogFileMgrEventL listener)
    {
        listeners.add(listener);
    }

    void removeEventListener(InterfaceSysLogFileMgrEventL listener)
    {
        listeners.remove(listener);
    }

    File getLogDirectory()
    {
        return logDirectory;
    }

    static long getSyncDelay()
    {
        return SYNC_DELAY;
    }

    static String getLogDirectory(SyslogFileManager manager)
    {
        return manager.logDirectory.getPath();
    }

    static String getArchiveDirectory(SyslogFileManager manager)
    {
        return manager.archiveDirectory.getPath();
    }

    /** The file records of this server. */
    static List getFileRecords(SyslogFileManager manager) throws SQLException
    {
        // Only rows whose server id is this server's oid, so records reported by other servers are
        // left out.
        return SyslogFileRecord.findAll("o.dsviewServerId = ?1",
                Long.valueOf(DSViewServer.getThisServer().getOid()));
    }

    static int getSyncMode(SyslogFileManager manager)
    {
        return manager.syncMode;
    }

    static void setSyncRunning(SyslogFileManager manager, boolean running)
    {
        manager.syncRunning = running;
    }

    /**
     * Starts the offline sync (in the given mode) unless one runs, and tells
     * the listeners.
     */
    synchronized void sync(int mode)
    {
        // A call made while a task runs starts no second task, and its mode is dropped; the
        // running task keeps the mode it started with.
        if (!syncRunning)
        {
            syncRunning = true;
            syncMode = mode;
            new Thread(new OfflineSyslogSyncTask(this), OfflineSyslogSyncTask.class.getSimpleName()).start();
        }
        // Sent on every call, whether or not a task was started; DataLogHndlr answers by having
        // its processor expire queues now.
        for (InterfaceSysLogFileMgrEventL listener : listeners)
        {
            listener.synchEvent();
        }
    }

    void fileOpened(String fileName, TargetEvent target)
    {
        openFiles.put(fileName, target);
    }

    void fileClosed(String fileName)
    {
        openFiles.remove(fileName);
    }

    /**
     * Closes the log file of the record if it is open, so that it can be archived.
     */
    static void a(SyslogFileManager manager, long recordId)
    {
        try
        {
            SyslogFileRecord record = SyslogFileRecord.find(recordId);
            // With no record, or a record whose file is not open, there is nothing to close and no
            // listener is told.
            TargetEvent target = record == null ? null : manager.openFiles.get(record.getFileName());
            if (target != null)
            {
                for (InterfaceSysLogFileMgrEventL listener : manager.listeners)
                {
                    // DataLogHndlr turns the target into its id and hands it to its processor's
                    // archiveEvent.
                    listener.archiveEvent(target);
                }
            }
        }
        catch (Exception e)
        {
            // One exception, from the lookup or from any listener, ends the loop: the listeners
            // after it are not told, and the error is only logged.
            Trace.logError(SyslogFileManager.class.getName(), e.getMessage(), e);
        }
    }

    static void a(SyslogFileManager manager, AuditEvent event, Unit unit, String[] params)
    {
        AuditLogService.logUnit(event, unit, params);
    }

    /**
     * Records a file in the database (a new record when the oid names none);
     * a local one is told to the other servers too.
     */
    @Override
    public void updateSyslogFileRecord(String fileName, String unitName, String hashCode, long server, long domainId,
            long connectionId, long userSideUnitId, long targetSideUnitId, long size, int type, Date createAt,
            Date modifiedAt, long oid, boolean local)
    {
        try
        {
            // Lookup order: by oid when it is positive, then by file name and server, then a new
            // record from GlobalInjectService. Example: TargetLogQueue passes oid -1, so its file
            // is found by name and server id, and a file never recorded before gets a new row.
            SyslogFileRecord record = oid > 0 ? SyslogFileRecord.find(oid) : null;
            if (record == null)
            {
                record = SyslogFileRecord.find("o.fileName = ?1 and o.dsviewServerId = ?2", fileName,
                        Long.valueOf(server));
            }
            if (record == null)
            {
                record = GlobalInjectService.getService(SyslogFileRecord.class);
            }
            // unitName is not stored on the record; it only travels on to SyslogFileSync.
            record.setFileName(fileName);
            record.setHashCode(hashCode);
            record.setDsviewServerId(server);
            record.setDomainId(domainId);
            record.setConnectionId(connectionId);
            record.setUserSideUnitId(userSideUnitId);
            record.setTargetSideUnitId(targetSideUnitId);
            record.setSize(size);
            record.setType(type);
            record.setCreateDateTime(createAt);
            record.setModifiedDateTime(modifiedAt);
            record.save();
            if (local)
            {
                // Only a local change is passed on, together with the oid the save gave the
                // record.
                SyslogFileSync.updateSyslogFile(fileName, unitName, hashCode, server, domainId, connectionId,
                        userSideUnitId, targetSideUnitId, size, type, createAt, modifiedAt, record.getOid());
            }
        }
        catch (Exception e)
        {
            // Any failure is logged with the file name and swallowed, so a caller such as
            // TargetLogQueue.close never learns the record was not saved.
            Trace.logError(SyslogFileManager.class.getName(), fileName, e);
        }
    }

    /** The open files' names. */
    List<String> getOpenFiles()
    {
        // A copy, so files opened or closed afterwards do not change the returned list.
        return new ArrayList<String>(openFiles.keySet());
    }
}
