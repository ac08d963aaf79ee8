/*
 * Sends log records to the standard output through a StreamHandler. Every record is flushed at
 * once, and closing the handler leaves the stream open.
 */
package com.valtarex.dsview.server.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Writes log records to the standard output in the {@link DsConsoleFormatter} layout; the
 * logger's level decides what is written.
 */
public class DsConsoleHandler extends StreamHandler
{
    public DsConsoleHandler()
    {
        super(System.out, new DsConsoleFormatter());
        // With the handler at ALL, it never filters anything, so only the logger's own level
        // decides what gets through.
        setLevel(Level.ALL);
    }

    @Override
    public synchronized void publish(LogRecord record)
    {
        super.publish(record);
        // Flushing after each record makes it visible at once rather than when the StreamHandler's
        // buffer fills.
        flush();
    }

    /** Flushes; the standard output stays open. */
    @Override
    public synchronized void close()
    {
        // StreamHandler.close would also close System.out for everyone else, so only a flush is
        // done here.
        flush();
    }
}
