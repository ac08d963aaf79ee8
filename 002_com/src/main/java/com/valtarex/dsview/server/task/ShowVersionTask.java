package com.valtarex.dsview.server.task;

import java.util.Properties;

/**
 * A task that fetches versions from the unit, i.e. boot code and app. version.
 */
public class ShowVersionTask extends UnitProcessingTask
{
    public static final String TASK_NAME;
    // default to 1 thread unless overridden by a system property
    final private static int SHOW_VERSION_MAX_WORKERS;
    static final long serialVersionUID = 6854206971177599984L;

    public final static String BOOT_VERSION;
    public final static String APP_VERSION;
    private static final String[] strings;

    static
    {
        String[] decoded = new String[9];
        TASK_NAME = decode(prepare(""));
        BOOT_VERSION = decode(prepare(""));
        APP_VERSION = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        decoded[2] = decode(prepare(""));
        decoded[3] = decode(prepare(""));
        decoded[4] = decode(prepare(""));
        decoded[5] = decode(prepare(""));
        decoded[6] = decode(prepare(""));
        decoded[7] = decode(prepare(""));
        decoded[8] = decode(prepare(""));
        strings = decoded;
        SHOW_VERSION_MAX_WORKERS = Integer.parseInt(System.getProperty(decode(prepare("")), Integer
                .toString(1)));
    }

    public ShowVersionTask()
    {
        super();
        setMaxWorkerLimit(SHOW_VERSION_MAX_WORKERS);
        // hard-coded limit on the number of threads
        setMaxWorkerLimit(5);
    }

    @Override
    protected String getDelegateName()
    {
        return strings[0];
    }

    @Override
    protected Properties getNonUnitProperties()
    {
        // there aren't any non-unit properties at the moment, but we need to return
        // something indicating as much
        return new Properties();
    }

    @Override
    public String resourceOverride(String key)
    {
        if (key.equals(strings[4]))
            return strings[1];
        else if (key.equals(strings[6]))
            return strings[2];
        else if (key.equals(strings[7]))
            return strings[3];
        else if (key.equals(strings[5]))
            return strings[8];
        else
            return key;
    }

    // First step of decoding the obfuscated string constants.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
