/*
 * Defines the unit-processing task that disables secure mode, with a cap on concurrent workers
 * read from a system property when the class loads. The constructor applies that cap,
 * getDelegateName gives the name of the delegate that does the per-unit work, and resourceOverride
 * swaps four resource keys for task-specific ones. No task-wide properties are supplied.
 */
package com.valtarex.dsview.server.task;

import java.util.Properties;

public class DisableSecureTask extends UnitProcessingTask
{
    public static final String TASK_NAME;
    private static final String[] strings;

    private static final int DISABLE_MAX_WORKERS;

    /**
     * Generated serial version UID
     */
    static final long serialVersionUID = 6854206971177599984L;

    /**
     * Public constructor - applies the configured worker limit
     */
    public DisableSecureTask()
    {
        // The static block has already parsed the limit by the time any constructor runs.
        setMaxWorkerLimit(DISABLE_MAX_WORKERS);
    }

    @Override
    protected String getDelegateName()
    {
        return strings[8];
    }

    @Override
    protected Properties getNonUnitProperties()
    {
        // Returns a new empty Properties on every call, so callers cannot share or change
        // task-wide state through it.
        return (new Properties());
    }

    @Override
    public String resourceOverride(String key)
    {
        // Keys are checked in this order and the first match wins; any other key comes back
        // unchanged, and a null key throws NullPointerException from equals.
        if (key.equals(strings[5]))
        {
            return strings[2];
        }
        else if (key.equals(strings[6]))
        {
            return strings[3];
        }
        else if (key.equals(strings[1]))
        {
            return strings[0];
        }
        else if (key.equals(strings[4]))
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
        // Defaults to 1 when the property is absent; a non-numeric value makes parseInt throw
        // during class initialization, so the class fails to load.
        DISABLE_MAX_WORKERS = Integer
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
            dst[0] ^= 103;
        }
        return dst;
    }

    private static String decodeString(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
            chars[i] ^= (i % 5) == 0 ? 21 : ((i % 5) == 1 ? 104 : ((i % 5) == 2 ? 21 : ((i % 5) == 3 ? 38 : 103)));
        return new String(chars).intern();
    }

}
