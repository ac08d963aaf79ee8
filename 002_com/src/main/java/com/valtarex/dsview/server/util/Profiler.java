/*
 * Times a span in microseconds, from construction to each later duration query. It reports the
 * start, the duration and optionally the current call stack to standard output, the Trace log, or
 * both. A system property read once at class load can turn the whole class off. Then every method
 * returns at once and getDuration returns 0. The output mode set in the constructor controls both
 * the messages and the stack dump.
 */
package com.valtarex.dsview.server.util;

import com.valtarex.lib.debug.Trace;

public class Profiler
{

    private static String traceName = decodeString(stringToChars(""));
    /**
     * Boolean.parseBoolean with a default of "true": an unset property leaves profiling on, and
     * any value other than a case-insensitive "true" turns it off.
     */
    private static final boolean enabled;
    private String name;
    private long startTime;
    private long endTime;

    public final static int OUTPUT_STANDARD = 1;
    public final static int OUTPUT_LOG_FILE = 2;
    public final static int OUTPUT_STANDARD_AND_LOG_FILE = 3;

    /**
     * This default is replaced only when profiling is enabled, because the constructor returns
     * before assigning anything otherwise.
     */
    private int outputMode = OUTPUT_LOG_FILE;

    private static final String[] strings = new String[] {
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")),
            decodeString(stringToChars("")) };

    static
    {
        enabled = Boolean.parseBoolean(System.getProperty(decodeString(stringToChars("")),
                Boolean.TRUE.toString()));
    }

    /**
     * Start a new profiler timer
     *
     * @params name, arbitrary name associated with the profiler
     * @params outputMode
     */
    public Profiler(String name, int outputMode)
    {
        if (!enabled)
        {
            return;
        }
        this.name = name;
        this.outputMode = outputMode;
        print(strings[0] + this.name);
        // The start time is taken after the start message is printed, so the cost of printing is
        // not counted. Dividing nanoTime by 1000 gives microseconds.
        startTime = System.nanoTime() / 1000L;
    }

    /**
     * Get the timer duration
     *
     * @return timer duration in microsecond.
     */
    public long getDuration()
    {
        if (!enabled)
        {
            return 0;
        }
        // endTime is overwritten on every call, so each call measures from construction to now,
        // and repeated calls return growing values.
        endTime = System.nanoTime() / 1000L;
        return endTime - startTime;
    }

    /**
     * Display the timer duration
     */
    public void displayDuration()
    {
        if (!enabled)
        {
            return;
        }
        displayDuration(false);
    }

    /**
     * Display the timer duration and the execution stack
     */
    public void displayDuration(boolean displayStack)
    {
        if (!enabled)
        {
            return;
        }
        String prefix = strings[7] + name;

        //get duration time
        long duration = getDuration();
        String datedBuff = "";
        // Under one million microseconds (one second), the value is shown as whole thousands of
        // microseconds plus the remainder: 12345 gives secondsPart 12 and fractionsPart 345.
        // Longer spans are converted to milliseconds and formatted by CalendarHelper.
        if (duration < 1000000L)
        {
            long secondsPart = (duration - (duration % 1000L)) / 1000L;
            long fractionsPart = duration % 1000L;
            datedBuff = prefix + strings[8]
                + secondsPart + "" + fractionsPart + strings[1];
        } else
        {
            String durationString = CalendarHelper.getFormattedDuration(1, duration / 1000L);
            datedBuff = prefix + strings[4] + durationString;
        }
        //print duration time
        print(datedBuff);

        //print call stack
        if (displayStack)
        {
            switch (outputMode)
            {
            case OUTPUT_LOG_FILE:
                // The stack array lists the innermost frame first, so the profiler's own frames
                // appear before the caller's.
                StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
                for (int i = 0; i < stackElements.length; i++)
                {
                    Trace.logInfo(traceName, strings[2] + stackElements[i].toString());
                }
                break;
            case OUTPUT_STANDARD:
                stackElements = Thread.currentThread().getStackTrace();
                for (int i = 0; i < stackElements.length; i++)
                {
                    System.out.println(strings[5] + stackElements[i].toString());
                }
                break;
            case OUTPUT_STANDARD_AND_LOG_FILE:
                stackElements = Thread.currentThread().getStackTrace();
                for (int i = 0; i < stackElements.length; i++)
                {
                    System.out.println(strings[3] + stackElements[i].toString());
                    Trace.logInfo(traceName, strings[6] + stackElements[i].toString());
                }
                break;
            default:
                break;
            }

        }

    }

    /**
     * An outputMode that matches none of the three constants prints nothing.
     */
    private void print(String content)
    {
        switch (outputMode)
        {
        case OUTPUT_LOG_FILE:
            Trace.logInfo(traceName, content);
            break;
        case OUTPUT_STANDARD:
            System.out.println(content);
            break;
        case OUTPUT_STANDARD_AND_LOG_FILE:
            System.out.println(content);
            Trace.logInfo(traceName, content);
            break;
        default:
            break;
        }
    }

    /**
     * Only an array shorter than two chars is changed, by XORing its first char with 5.
     */
    private static char[] stringToChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ 5);
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // The key is cycled by index: index 4 uses keys[4], the value 5, and index 5 wraps back to
        // keys[0], which is '?'.
        final char[] keys = new char[] { '?', '+', '4', 't', 5 };
        for (int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        }
        return new String(chars).intern();
    }
}
