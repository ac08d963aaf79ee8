/*
 * Defines a task that carries one integer control value for a unit-processing delegate. The
 * constructor caps worker threads from a system property. setIpmiControl stores the value, and
 * getNonUnitProperties later copies it as decimal text into the Properties the base task passes
 * on. getDelegateName names the delegate, and resourceOverride swaps four resource keys for
 * replacements. All string constants are built at class load by running char arrays through
 * toCodeChars and decodeString.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

public class IpmiControlTask extends UnitProcessingTask {
    public static final String TASK_NAME = decodeString(toCodeChars(""));

    public static final String IPMI_CONTROL_CMD = decodeString(toCodeChars(""));

    /**
     * Read once at class load; an unset property gives the default of 1, and a non-numeric value
     * makes Integer.parseInt throw, which fails class initialization.
     */
    private static final int IPMI_CONTROL_MAX_WORKERS = Integer.parseInt(System.getProperty(decodeString(toCodeChars("")),
            String.valueOf((1))));

    static final long serialVersionUID = 6854206971177599984L;

    private int m_nIpmiControl = 0;

    public IpmiControlTask() {
        // Hands the class-wide cap to the superclass, so every instance gets the same limit.
        setMaxWorkerLimit(IPMI_CONTROL_MAX_WORKERS);
    }

    public int getIpmiControl() {
        return m_nIpmiControl;
    }

    public void setIpmiControl(int nIpmiControl) {
        // Logs the incoming value before storing it, so the log shows each value set, including
        // repeats.
        Trace.logInfo(stringTable[1], stringTable[0] + nIpmiControl);
        m_nIpmiControl = nIpmiControl;
    }

    /**
     * @see com.valtarex.dsview.server.task.UnitProcessingTask#getDelegateName()
     */
    protected String getDelegateName() {
        return stringTable[2];
    }

    /**
     * @see com.valtarex.dsview.server.task.UnitProcessingTask#getNonUnitProperties()
     */
    protected Properties getNonUnitProperties() {
        Properties props = new Properties();
        // The value is stored as decimal text, e.g. 3 becomes "3", so the receiving side must
        // parse it back to an int.
        props.setProperty(stringTable[3], String.valueOf(m_nIpmiControl));
        Trace.logInfo(stringTable[4], stringTable[5]
                + m_nIpmiControl);
        return props;
    }

    /**
     * @see com.valtarex.dsview.server.task.UnitProcessingTask#resourceOverride(java.lang.String)
     */
    public String resourceOverride(String resource) {
        // resource must be non-null, or equals throws NullPointerException. Checks run in order
        // and the first match wins; anything unmatched is returned unchanged.
        if (resource.equals(stringTable[9])) {
            return stringTable[6];
        } else if (resource.equals(stringTable[11])) {
            return stringTable[10];
        } else if (resource.equals(stringTable[13])) {
            return stringTable[8];
        } else if (resource.equals(stringTable[7])) {
            return stringTable[12];
        }
        return resource;
    }

    /**
     * Arrays shorter than two chars get their first char XORed with 72 before decoding; longer
     * arrays pass through as they are.
     */
    private static char[] toCodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < (2)) {
            arr[(0)] ^= (72);
        }
        return arr;
    }

    /**
     * XORs each char with a value picked by its index mod 5, e.g. index 7 gives 7 % 5 = 2 and so
     * 90. The result is interned, so equal constants share one String instance.
     */
    private static String decodeString(final char[] arr) {
        int size = arr.length;
        for (int $i = 0; size > $i; $i++) {
            int num = 0;
            switch ($i % (5)) {
            case 0:
                num = 16;
                break;
            case 1:
                num = 96;
                break;
            case 2:
                num = 90;
                break;
            case 3:
                num = 58;
                break;
            default:
                num = 72;
            }
            arr[$i] = (char) (arr[$i] ^ num);
        }
        return new String(arr).intern();
    }

    /**
     * Filled out of index order by the static block below; all 14 slots are set before any
     * instance method can read them.
     */
    private static final String[] stringTable = new String[(14)];
    static {
        stringTable[3] = decodeString(toCodeChars(""));
        stringTable[1] = decodeString(toCodeChars(""));
        stringTable[2] = decodeString(toCodeChars(""));
        stringTable[5] = decodeString(toCodeChars(""));
        stringTable[6] = decodeString(toCodeChars(""));
        stringTable[10] = decodeString(toCodeChars(""));
        stringTable[8] = decodeString(toCodeChars(""));
        stringTable[12] = decodeString(toCodeChars(""));
        stringTable[0] = decodeString(toCodeChars(""));
        stringTable[4] = decodeString(toCodeChars(""));
        stringTable[7] = decodeString(toCodeChars(""));
        stringTable[9] = decodeString(toCodeChars(""));
        stringTable[11] = decodeString(toCodeChars(""));
        stringTable[13] = decodeString(toCodeChars(""));
    }
}
