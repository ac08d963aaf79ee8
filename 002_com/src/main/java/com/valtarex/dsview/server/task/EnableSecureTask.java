/*
 * Defines the unit-processing task that enables secure mode, in the same pattern as the disable
 * task. The worker cap comes from a system property read at class load, the constructor applies
 * it, getDelegateName names the delegate that handles each unit, and resourceOverride replaces
 * four resource keys. No task-wide properties are passed on.
 */
package com.valtarex.dsview.server.task;

import java.util.Properties;

public class EnableSecureTask extends UnitProcessingTask
{
    public static final String TASK_NAME;
    private static final String[] strings;

    private static final int ENABLE_MAX_WORKERS;

    /**
     * Generated serial version UID
     */
    static final long serialVersionUID = 6854206971177599984L;

    /**
     * Public constructor - applies the configured worker limit
     */
    public EnableSecureTask()
    {
        // The static block has already parsed the cap, so each new task gets the same limit.
        setMaxWorkerLimit(ENABLE_MAX_WORKERS);
    }

    @Override
    protected String getDelegateName()
    {
        return strings[0];
    }

    @Override
    protected Properties getNonUnitProperties()
    {
        // Returns a fresh empty Properties each time, so there are no task-level settings.
        return (new Properties());
    }

    @Override
    public String resourceOverride(String key)
    {
        // Keys are compared in this order and the first match wins; unknown keys are returned as
        // given, and a null key throws NullPointerException.
        if (key.equals(strings[1]))
        {
            return strings[2];
        }
        else if (key.equals(strings[3]))
        {
            return strings[5];
        }
        else if (key.equals(strings[6]))
        {
            return strings[4];
        }
        else if (key.equals(strings[8]))
        {
            return strings[7];
        }
        return key;
    }
    static
    {
        String decodedStrings[] = new String[9];
        TASK_NAME = decodeString(toChars(""));
        decodedStrings[0] = decodeString(toChars(""));
        decodedStrings[1] = decodeString(toChars(""));
        decodedStrings[2] = decodeString(toChars(""));
        decodedStrings[3] = decodeString(toChars(""));
        decodedStrings[4] = decodeString(toChars(""));
        decodedStrings[5] = decodeString(toChars(""));
        decodedStrings[6] = decodeString(toChars(""));
        decodedStrings[7] = decodeString(toChars(""));
        decodedStrings[8] = decodeString(toChars(""));
        strings=decodedStrings;
        // Falls back to 1 when the property is unset; parseInt throws on a non-numeric value,
        // which aborts class initialization.
        ENABLE_MAX_WORKERS = Integer
                .parseInt(System.getProperty(decodeString(toChars("")), Integer.toString(1)));
    }

    /*
     * Methods for string encoding/decoding
     */
    private static char[] toChars(String string)
    {
        char[] dst = string.toCharArray();
        if (dst.length < 2)
        {
            dst[0] ^= 109;
        }
        return dst;
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        // Each character is XORed with one of five keys picked by index modulo 5, so indices 1, 6
        // and 11 share a key.
        for (int i = 0; i < length; i++)
            chars[i] ^= (i % 5) == 0 ? 26 : ((i % 5) == 1 ? 8 : ((i % 5) == 2 ? 72 : ((i % 5) == 3 ? 98 : 109)));
        return new String(chars).intern();
    }

}
