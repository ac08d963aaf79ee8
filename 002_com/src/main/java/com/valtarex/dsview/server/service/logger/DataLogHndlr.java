/*
 * Sits between the syslog server and the per-target queues. Packets and file events go to one
 * LogEventProcessor built with this handler, and the queues reach the file manager back through
 * getManager. handleLog never rethrows: its errors end in errorEvent, which only logs them.
 */
package com.valtarex.dsview.server.service.logger;

import com.valtarex.lib.debug.Trace;

import java.util.Map;

/**
 * Writes the data log packets to the log files: hands each packet to the
 * LogEventProcessor, whose TargetLogQueue of the packet's target writes it to
 * the target's file in the file manager's folder.
 */
class DataLogHndlr implements InterfaceLogHndlrL
{
    private final SyslogFileManager manager;

    private final LogEventProcessor processor;

    DataLogHndlr(SyslogFileManager manager)
    {
        this.manager = manager;
        this.processor = new LogEventProcessor(this);
    }

    SyslogFileManager getManager()
    {
        return manager;
    }

    @Override
    public void handleLog(LogPacket packet)
    {
        try
        {
            // A packet the processor rejects is logged and dropped; the syslog server never sees
            // the failure.
            processor.assignPkt(packet);
        }
        catch (SysLogException e)
        {
            errorEvent(e);
        }
    }

    @Override
    public void updateEvent(Map config) throws SysLogException
    {
        processor.updateEvent(config);
    }

    @Override
    public void statusEvent(int status, Map info)
    {
        Trace.logInfo(getClass().getName(), "status " + status);
    }

    @Override
    public void errorEvent(SysLogException exception)
    {
        Trace.logError(getClass().getName(), exception.getMessage(), exception);
    }

    @Override
    public void synchEvent()
    {
        // Reached on every SyslogFileManager.sync through synchEvent, so each sync also makes the
        // processor expire its queues at once.
        processor.expireNow();
    }

    @Override
    public void archiveEvent(TargetEvent event) throws SysLogException
    {
        // The target is turned into an id by type, IP and process id through
        // LogPacket.makeTargetId, the same helper that names a packet's target.
        processor.archiveEvent(LogPacket.makeTargetId(event.m_szType, event.m_szIp, event.m_nPid));
    }

    @Override
    public void viewEvent(TargetEvent event) throws SysLogException
    {
        processor.viewEvent(LogPacket.makeTargetId(event.m_szType, event.m_szIp, event.m_nPid));
    }

    @Override
    public void deleteEvent(TargetEvent event)
    {
    }

    void stop()
    {
        processor.stop();
    }
}
