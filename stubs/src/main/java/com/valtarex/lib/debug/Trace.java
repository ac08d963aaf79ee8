/*
 * Stand-in for the maker's trace library (not served by any registry): the calls the files make,
 * handed on to java.util.logging.
 */
package com.valtarex.lib.debug;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Trace
{
    private static final Logger LOG = Logger.getLogger("com.valtarex.dsview");

    private Trace()
    {
    }

    /** Sets the log level from the property "trace.level" (a java.util.logging level name), if given. */
    public static void startLogging(Properties properties)
    {
        if (properties != null && properties.getProperty("trace.level") != null)
        {
            LOG.setLevel(Level.parse(properties.getProperty("trace.level")));
        }
    }

    public static boolean isTraceEnabled()
    {
        return LOG.isLoggable(Level.FINE);
    }

    public static void logInfo(Object source, String message)
    {
        log(Level.INFO, source, message, null);
    }

    public static void logInfo(Object source, String message, Throwable thrown)
    {
        log(Level.INFO, source, message, thrown);
    }

    public static void logError(Object source, String message)
    {
        log(Level.SEVERE, source, message, null);
    }

    public static void logError(Object source, String message, Throwable thrown)
    {
        log(Level.SEVERE, source, message, thrown);
    }

    public static void logFine(Object source, String message)
    {
        log(Level.FINE, source, message, null);
    }

    public static void logFine(Object source, Object message)
    {
        log(Level.FINE, source, String.valueOf(message), null);
    }

    public static void logDebug(Object source, String message)
    {
        log(Level.FINER, source, message, null);
    }

    private static void log(Level level, Object source, String message, Throwable thrown)
    {
        if (LOG.isLoggable(level))
        {
            String name = source instanceof Class ? ((Class<?>) source).getName() : String.valueOf(source);
            LOG.log(level, name + ": " + message, thrown);
        }
    }
}
