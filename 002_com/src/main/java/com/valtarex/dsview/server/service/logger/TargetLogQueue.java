/*
 * Every method that touches the file or the pending list holds the queue's own lock, so packets
 * can be queued while another thread writes or closes. The file is opened on the first write and
 * registered with the file manager while it is open. After a close, the next packet starts a new
 * file under a new name. The first packet is kept because the record written at each close takes
 * the target name, server, domain and unit oids from it.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.dsview.server.service.file.SyslogFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The data log of one target: its packets queue up and are appended to the
 * target's open log file; the file is closed and recorded when the target
 * has sent nothing for the expiry time, or when it is archived or cleaned up.
 */
class TargetLogQueue
{
    /** how long a target may be silent before its file is closed, in milliseconds */
    private static final long EXPIRY = Long.getLong("dsview.syslog.expiry", 600000L).longValue();

    private final DataLogHndlr handler;

    private final String targetId;

    private final TargetEvent target;

    /**
     * Gives the record's fields at every close, for the later files of this queue as well.
     */
    private final LogPacket first;

    private final List<LogPacket> pending = new ArrayList<LogPacket>();

    private File file;

    private Writer out;

    private Date createdAt;

    /**
     * A queue that never gets another packet expires one EXPIRY after its first packet, once that
     * packet is written.
     */
    private long lastPacket = System.currentTimeMillis();

    private int state = 1;

    TargetLogQueue(DataLogHndlr handler, LogPacket packet, Map settings)
    {
        this.handler = handler;
        this.first = packet;
        this.targetId = packet.getTargetId();
        this.target = new TargetEvent(packet.m_szLogType, packet.m_szIP, packet.m_nPid);
        assignPkt(packet);
    }

    /**
     * Sets the state under the queue's lock; with notify it also wakes threads waiting on the
     * queue.
     */
    static void setState(TargetLogQueue queue, int state, boolean notify)
    {
        synchronized (queue)
        {
            queue.state = state;
            if (notify)
            {
                queue.notifyAll();
            }
        }
    }

    String getTargetId()
    {
        return targetId;
    }

    TargetEvent getEvent()
    {
        return target;
    }

    synchronized void assignPkt(LogPacket packet)
    {
        pending.add(packet);
        lastPacket = System.currentTimeMillis();
    }

    synchronized boolean isExpired()
    {
        // Expired only when nothing is left to write and the target has been silent longer than
        // EXPIRY: with the default of 600,000 ms, a queue last fed at t is expired at t + 600,001
        // if it is empty by then.
        return pending.isEmpty() && System.currentTimeMillis() - lastPacket > EXPIRY;
    }

    synchronized void processPackets() throws SysLogException
    {
        if (pending.isEmpty())
        {
            return;
        }
        try
        {
            if (out == null)
            {
                createdAt = new Date();
                // Characters other than letters, digits, dot, underscore and hyphen become
                // underscores: target id "a/b" at time 5 gives "a_b_5.log".
                String name = (targetId + "_" + createdAt.getTime()).replaceAll("[^A-Za-z0-9._-]", "_") + ".log";
                file = new File(handler.getManager().getLogDirectory(), name);
                // Opened for appending, in UTF-8; the name is registered so that an archive
                // request for the record can reach this target.
                out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
                handler.getManager().fileOpened(file.getName(), target);
            }
            for (LogPacket packet : pending)
            {
                out.write(packet.m_szOutText);
            }
            // Cleared only after every packet was written; after an IOException the list stays,
            // and the next call tries again.
            pending.clear();
            out.flush();
        }
        catch (IOException e)
        {
            throw new SysLogException(targetId, SysLogException.SLS_FILE_ERROR, e);
        }
    }

    synchronized void viewEvent() throws SysLogException
    {
        processPackets();
    }

    /** Writes what is queued, then closes and records the file. */
    synchronized void archiveEvent() throws SysLogException
    {
        processPackets();
        close();
    }

    synchronized void cleanUp()
    {
        try
        {
            archiveEvent();
        }
        catch (SysLogException e)
        {
            // Errors are handed to the handler, which logs them, and are not thrown.
            handler.errorEvent(e);
        }
    }

    private void close() throws SysLogException
    {
        if (out == null)
        {
            return;
        }
        try
        {
            out.close();
        }
        catch (IOException e)
        {
            throw new SysLogException(targetId, SysLogException.SLS_FILE_ERROR, e);
        }
        finally
        {
            // Runs even when closing fails, so the manager holds no name for a stream that is
            // gone, and the next write opens a new file.
            out = null;
            handler.getManager().fileClosed(file.getName());
        }
        // Reached only when the stream closed without error. The record gets the file's hash and
        // size, type 0, oid -1 so that it is found by name, and local true so that it is passed on
        // to the other servers.
        handler.getManager().updateSyslogFileRecord(file.getName(), first.m_szTargetName,
                SyslogFileHelper.hash(file), first.m_lServerId, first.m_lDomainId, first.m_lUCOid, first.m_lSrcOid,
                first.m_lTgtOid, file.length(), 0, createdAt, new Date(), -1, true);
    }
}
