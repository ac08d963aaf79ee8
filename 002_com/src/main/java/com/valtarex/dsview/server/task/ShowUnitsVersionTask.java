/*
 * Sets up a unit-processing task whose work is done by a delegate named in a nine-entry string
 * table. The static initializer builds every constant through decode(prepare(...)), fills the
 * table and then reads the worker limit from a system property. The task hands its options over as
 * the non-unit properties and maps four resource keys to other table entries.
 */
package com.valtarex.dsview.server.task;

import java.util.Properties;

public class ShowUnitsVersionTask extends UnitProcessingTask
{
    public static final String TASK_NAME;
    /**
     * Starts as an empty Properties, so getNonUnitProperties returns a usable object until
     * setOptions replaces it.
     */
    private Properties m_propOptions = new Properties();
    private Boolean TaskName = true;

    public void setTaskName(Boolean TaskName) {
        this.TaskName = TaskName;
    }

    public Boolean getTaskName() {
        return TaskName;
    }

    // default to 1 thread unless overridden by a system property
    final private static int SHOW_UNITS_VERSION_MAX_WORKERS;
    public final static String APP_VERSION;
    private static final String[] strings;

    /**
     * The table is assigned before the worker limit is read. If the property is missing, the
     * default of 1 is used; a non-numeric value makes Integer.parseInt throw, which fails class
     * initialization.
     */
    static
    {
        String[] decoded = new String[9];
        TASK_NAME = decode(prepare(""));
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
        SHOW_UNITS_VERSION_MAX_WORKERS = Integer.parseInt(System.getProperty(decode(prepare("")),
                Integer.toString(1)));
    }

    public ShowUnitsVersionTask()
    {
        super();
        setMaxWorkerLimit(SHOW_UNITS_VERSION_MAX_WORKERS);
        setMaxWorkerLimit(30);
    }

    public Properties getOptions() {
        return m_propOptions;
    }

    public void setOptions(Properties propOptions)
    {
        m_propOptions = propOptions;
    }

    @Override
    protected Properties getNonUnitProperties()
    {
        return m_propOptions;
    }

    @Override
    protected String getDelegateName()
    {
        // The delegate name is the table's last entry, index 8.
        return strings[8];
    }

    @Override
    public String resourceOverride(String key)
    {
        // The key must be non-null because equals is called on it; entries 3, 6, 0 and 1 map to 4,
        // 7, 2 and 5, and any other key comes back unchanged.
        if (key.equals(strings[3]))
            return strings[4];
        else if (key.equals(strings[6]))
            return strings[7];
        else if (key.equals(strings[0]))
            return strings[2];
        else if (key.equals(strings[1]))
            return strings[5];
        else
            return key;
    }

    // First step of decoding the obfuscated string constants.
    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            // Only a one-character input is changed here, XORed with 0x47; decode then XORs it
            // again with 122 for position 0.
            chars[0] ^= 0x47;
        }
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles every five positions: index 7 gives 7 % 5 = 2 and so key 20, and
            // index 10 wraps back to 122.
            switch (i % 5)
            {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
