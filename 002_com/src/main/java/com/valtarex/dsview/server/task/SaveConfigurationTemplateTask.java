/*
 * Describes a unit-processing task that saves configuration templates and carries a template type.
 * The constructor caps the number of parallel workers with a value read from a system property.
 * getNonUnitProperties passes the template type on as a property, and getDelegateName names the
 * delegate that runs per unit. resourceOverride swaps four resource keys for alternatives that
 * depend on the template type.
 */
package com.valtarex.dsview.server.task;

import com.valtarex.lib.debug.Trace;

import java.util.Properties;

public class SaveConfigurationTemplateTask extends UnitProcessingTask {

    static final long serialVersionUID = 6854206971177599984L;
    public static final String TASK_NAME = decodeString(toXorChars(""));
    public static final String LAST_KNOWN_GOOD = decodeString(toXorChars(""));
    public static final String TEMPLATE_TYPE_INDICATOR = decodeString(toXorChars(""));
    public static final String CURRENT = decodeString(toXorChars(""));
    /**
     * This is an instance field, so it reads strings only at construction, after the static
     * initialisation has filled the array.
     */
    private String m_szTemplateType = strings[0];

    public SaveConfigurationTemplateTask() {
        this.setMaxWorkerLimit(SAVE_CONFIGURATION_TEMPLATE_MAX_WORKERS);
    }

    public String getTemplateType() {
        return this.m_szTemplateType;
    }

    public void setTemplateType(String szTemplateType) {
        Trace.logInfo(strings[5], strings[4]
                + szTemplateType);
        this.m_szTemplateType = szTemplateType;
    }

    @Override
    protected String getDelegateName() {
        return strings[6];
    }

    @Override
    protected Properties getNonUnitProperties() {
        Properties properties = new Properties();
        // setTemplateType must be called before this point, because the type is copied into a
        // fresh Properties object on each call.
        properties.setProperty(strings[1], this.m_szTemplateType);
        Trace.logInfo(strings[3], strings[2]
                + this.m_szTemplateType);
        return properties;
    }

    @Override
    public String resourceOverride(String szResourceKey) {
        // compareTo returning 0 means an exact match with the type. Each of the four known keys
        // maps to one of two replacements, and any other key is returned unchanged.
        if (szResourceKey.equals(strings[16])) {
            if (m_szTemplateType.compareTo(strings[12]) == 0) {
                return strings[17];
            } else {
                return strings[13];
            }
        } else if (szResourceKey.equals(strings[14])) {
            if (m_szTemplateType.compareTo(strings[19]) == 0) {
                return strings[20];
            } else {
                return strings[8];
            }
        } else if (szResourceKey.equals(strings[21])) {
            if (m_szTemplateType.compareTo(strings[7]) == 0) {
                return strings[9];
            } else {
                return strings[10];
            }
        } else if (szResourceKey.equals(strings[18])) {
            if (m_szTemplateType.compareTo(strings[11]) == 0) {
                return strings[22];
            } else {
                return strings[15];
            }
        }

        return szResourceKey;
    }

    /**
     * When the property is unset, the default "1" gives one worker. A non-numeric value makes
     * parseInt throw during class initialisation.
     */
    private static final int SAVE_CONFIGURATION_TEMPLATE_MAX_WORKERS = Integer
            .parseInt(System.getProperty(decodeString(toXorChars("")),
                    Integer.toString(1)));

    /**
     * A single-character input is XORed with 75. Longer input is returned unchanged.
     */
    private static char[] toXorChars(String toChars) {
        char[] xorChars = toChars.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 75);
            return xorChars;
        }
        return xorChars;
    }

    private static String decodeString(char[] fromChars) {
        // This uses the same scheme as the delegate with a different key; for example, index 9
        // gives 9 % 5 = 4, which selects 75.
        for (int i = 0, len = fromChars.length; i < len; i++) {
            fromChars[i] = (char) (fromChars[i] ^ switch (i % 5) {
                case 0:
                    yield 20;
                case 1:
                    yield 86;
                case 2:
                    yield 57;
                case 3:
                    yield 46;
                default:
                    yield 75;
            });
        }
        return new String(fromChars).intern();
    }

    /**
     * This array is declared last among the statics, and no static initializer above it reads it;
     * only instance code and methods do.
     */
    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
}
